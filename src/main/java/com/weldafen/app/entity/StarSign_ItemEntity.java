/*
 * Record of one star sign with a local _id key, the server's ID and Name, and two whole-number
 * bounds. It is stored in the afinal table StarSign and filled by Jackson from its private fields.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 星座实体类
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "StarSign")
public class StarSign_ItemEntity implements Serializable {
	@Id(column = "_id")
	private int _id;
	private String ID;
	private String Name;
	/**
	 * Primitive ints, so a reply without these keys leaves them at 0.
	 */
	private int BeginDate;
	private int EndDate;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(int beginDate) {
		BeginDate = beginDate;
	}

	public int getEndDate() {
		return EndDate;
	}

	public void setEndDate(int endDate) {
		EndDate = endDate;
	}

	public void setID(String id) {
		this.ID = id;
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
		// Name and BeginDate are joined with no space between them, so Name "A" with BeginDate 5
		// prints as "A5".
		return " ID: " + ID + " name: " + Name + BeginDate + " " + EndDate;
	}
}
