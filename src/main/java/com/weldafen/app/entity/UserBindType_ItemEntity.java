/*
 * Names one binding type by a text ID and a Name, and is mapped by afinal to the UserBindType
 * table with _id as the key column.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserBindType")
public class UserBindType_ItemEntity implements Serializable {
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Id(column = "_id")
	private int _id;
	private String ID;
	private String Name;

	public void setID(String iD) {
		ID = iD;
	}
	
	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * For ID "3" and Name "x" this gives " ID: 3 name: x"; null fields print as "null".
	 */
	public String toString() {
		String str = " ID: " + ID+" name: "+Name;
		return str;
	}

}
