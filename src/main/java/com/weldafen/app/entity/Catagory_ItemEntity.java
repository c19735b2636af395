/*
 * Holds a category entry with ID, Name, Parent, an int Level and an int Orderly, mapped to the
 * SQLite table Catagory under key _id and bound to JSON through its fields.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Catagory")
public class Catagory_ItemEntity implements Serializable {

	private String ID;
	private String Name;
	private String Parent;
	private int Level;
	/**
	 * Package-private while the other fields are private; Jackson still binds it because field
	 * visibility is ANY.
	 */
	int Orderly;
	@Id(column = "_id")
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getParent() {
		return Parent;
	}

	public void setParent(String parent) {
		this.Parent = parent;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		this.Level = level;
	}

	public int getOrderly() {
		return Orderly;
	}

	public void setOrderly(int orderly) {
		this.Orderly = orderly;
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
	 * Labels are joined exactly as written: ID 3, Name A, Parent 1, Level 2, Orderly 4 give " ID:
	 * 3 name: A Parent1Level:2 Orderly4".
	 */
	public String toString() {
		String ret = " ID: " + ID + " name: " + Name + " Parent" + Parent
				+ "Level:" + Level + " Orderly" + Orderly;
		return ret;
	}
}
