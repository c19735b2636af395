/*
 * Holds one red paper type, its ID and Name, which Jackson fills straight into fields and afinal
 * maps to the SQLite table RedPaperType, keyed by _id.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "RedPaperType")
public class RedPaperType_ItemEntity implements Serializable {
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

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
     * Shows only ID and Name with a leading space, e.g. " ID: 3 name: x"; a null field prints as
     * "null".
     */
    public String toString(){
    	return " ID: "+ID+" name: "+Name;
    }
}
