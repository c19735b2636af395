/*
 * Maps one withdrawal status, an ID and a Name, for JSON binding and the afinal WithdrawStatus
 * table. It does not extend Common_Entity, so it has no processResult and only holds data.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "WithdrawStatus")
public class WithdrawStatus_ItemEntity implements Serializable{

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

	public void setID(String _ID) {
		this.ID = _ID;
	}

	/**
	 * @return the _ID
	 */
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
		// With ID 2 and Name Done this returns " ID: 2 name: Done", including the leading space.
		return " ID: " + ID + " name: " + Name;
	}

}
