/*
 * Holds one record for the ServiceDate table: a string ID, seven string lists Day1 to Day7, and an
 * update time. Jackson binds the fields directly, because fields of any visibility are detected
 * and getters are not. The same type also wraps a server response: row carries one nested record
 * and rows a list of them. processResult first runs the base class handling and then passes the
 * nested row of the given object to ServiceDateMode.setInstance.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.ServiceDateMode;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "ServiceDate")
public class ServiceDate_ItemEntity extends Common_Entity implements Serializable{
	private static final long serialVersionUID = 102197810252226198L;
	/**
	 * Local key stored in the _id column, kept apart from the string ID field.
	 */
	@Id(column = "_id")
	private int _id;
	private String ID;
	/**
	 * One string list per day, Day1 to Day7; each list stays null until it is set or bound.
	 */
	private List<String> Day1;
	private List<String> Day2;
	private List<String> Day3;
	private List<String> Day4;
	private List<String> Day5;
	private List<String> Day6;
	private List<String> Day7;
	private String UpdateTime;
	
	/**
	 * row carries a single nested record from a response and rows a list of them; processResult
	 * reads only row.
	 */
	ServiceDate_ItemEntity row;
	List<ServiceDate_ItemEntity> rows;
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
	public List<String> getDay1() {
		return Day1;
	}
	public void setDay1(List<String> day1) {
		Day1 = day1;
	}
	public List<String> getDay2() {
		return Day2;
	}
	public void setDay2(List<String> day2) {
		Day2 = day2;
	}
	public List<String> getDay3() {
		return Day3;
	}
	public void setDay3(List<String> day3) {
		Day3 = day3;
	}
	public List<String> getDay4() {
		return Day4;
	}
	public void setDay4(List<String> day4) {
		Day4 = day4;
	}
	public List<String> getDay5() {
		return Day5;
	}
	public void setDay5(List<String> day5) {
		Day5 = day5;
	}
	public List<String> getDay6() {
		return Day6;
	}
	public void setDay6(List<String> day6) {
		Day6 = day6;
	}
	public List<String> getDay7() {
		return Day7;
	}
	public void setDay7(List<String> day7) {
		Day7 = day7;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public ServiceDate_ItemEntity getRow() {
		return row;
	}
	public void setRow(ServiceDate_ItemEntity row) {
		this.row = row;
	}
	public List<ServiceDate_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<ServiceDate_ItemEntity> rows) {
		this.rows = rows;
	}
	@Override
	public void processResult(Common_Entity o) {
		super.processResult(o);
		// The cast throws ClassCastException unless o is a ServiceDate_ItemEntity; a null row is
		// passed on unchanged.
		ServiceDateMode.setInstance(((ServiceDate_ItemEntity)o).getRow());
	}
	@Override
	public String toString() {
		return " ID: "+ID;
	}

}
