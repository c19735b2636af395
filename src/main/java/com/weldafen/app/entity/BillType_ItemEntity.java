/*
 * Holds a bill type of ID and Name, mapped to the SQLite table BillType with _id as key; Jackson
 * binds it through fields, not getters.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "BillType")
public class BillType_ItemEntity implements Serializable {

	private String ID;
	private String Name;

	@Id(column = "_id")
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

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
	 * _id is left out: ID 4 and Name C give " ID: 4 name: C".
	 */
	public String toString() {
		String ret = " ID: " + ID + " name: " + Name;
		return ret;
	}
}
