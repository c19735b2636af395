/*
 * Holds one service date with a text ID, day and hour strings, and availDate typed as
 * java.sql.Date, mapped by afinal to the SverSimpleServiceDate table. Apart from ID and the Date
 * type it matches SverSimpleServiceDateCond_ItemEntity.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.sql.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "SverSimpleServiceDate")
public class SverSimpleServiceDate_ItemEntity implements Serializable{
	/**
	 * java.sql.Date extends java.util.Date, so a value from the Cond type's getAvailDate must be
	 * converted, for example new Date(d.getTime()).
	 */
	private Date availDate;
	public Date getAvailDate() {
		return availDate;
	}
	public void setAvailDate(Date availDate) {
		this.availDate = availDate;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	@Id(column = "_id")
	private int _id;
	/**
	 * A text value that is kept apart from the int _id key column.
	 */
	private String ID;
	private String day;
	private String hour;
	
	public void setID(String iD) {
		ID = iD;
	}
	
	public String getID() {
		return ID;
	}
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
}
