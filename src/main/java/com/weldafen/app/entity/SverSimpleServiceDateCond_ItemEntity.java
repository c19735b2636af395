/*
 * Holds one available slot: a java.util.Date plus day and hour strings, mapped by afinal to the
 * SverSimpleServiceDateCond table with _id as the key column. Jackson reads the private fields
 * directly because getters are hidden from detection.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "SverSimpleServiceDateCond")
public class SverSimpleServiceDateCond_ItemEntity implements Serializable{
	/**
	 * Typed as java.util.Date, so it can carry a time of day, unlike the java.sql.Date used by
	 * SverSimpleServiceDate_ItemEntity.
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
	private String day;
	private String hour;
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
