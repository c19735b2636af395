/*
 * Maps one message category from JSON, by field, and to the afinal SQLite table "MessageType",
 * whose primary key is the local _id column.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 消息类别
 */

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "MessageType")
public class MessageType_ItemEntity implements Serializable{
	/**数据库表的主键ID**/
	@Id(column = "_id")
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * The category's own identifier as text, separate from the local _id key.
	 */
	private String ID;
	private String Name;

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}


	@Override
	public String toString() {
		// Prints only ID and Name, after a leading space; ID "5" with no name gives " ID: 5 name:
		// null".
		return " ID: " + ID + " name: "
				+ Name;
	}
}
