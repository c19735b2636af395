/*
 * Maps a string ID and name to the ServiceMethod table and to JSON. Unlike the other entities here
 * it does not extend Common_Entity, so it has no processResult step. toString shows both values.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@SuppressWarnings("serial")
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "ServiceMethod")
public class ServiceMethod_ItemEntity implements Serializable {
	@Id(column = "_id")
	private int _id;
	private String ID;
	private String Name;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public void setID(String ID) {
		this.ID = ID;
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
	@Override
	public String toString() {
		return " ID: " + ID+" name: "+Name;
	}

}
