/*
 * Holds one service category, its ID, Name and Icon, which Jackson fills straight into fields and
 * afinal maps to the SQLite table Profession, keyed by _id.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 服务分类
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "Profession")
public class Profession_ItemEntity implements Serializable {
	/**
	 * Local afinal key, distinct from the server-side ID string.
	 */
	@Id(column = "_id")
	private int _id;
	
	private String ID;
    private String Name;
    private String Icon;
    public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
    
}
