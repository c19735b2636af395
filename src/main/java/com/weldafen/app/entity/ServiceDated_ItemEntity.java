/*
 * Maps a record made of an ID, a service, a date and an hour, all strings, to the ServiceStat
 * table and to JSON. Jackson detects fields of any visibility and no getters. The same type can
 * also wrap a response through row and rows, and processResult passes the nested row to
 * ServiceDatedMode.setInstance after the base handling.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.ServiceDatedMode;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@SuppressWarnings("serial")
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "ServiceStat")
public class ServiceDated_ItemEntity extends Common_Entity implements Serializable {
	@Id(column = "_id")
	private int _id;
	String ID;
	String Service;
	String Date;
	String Hour;
	ServiceDated_ItemEntity row;
	List<ServiceDated_ItemEntity> rows;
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
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getHour() {
		return Hour;
	}
	public void setHour(String hour) {
		Hour = hour;
	}
	public ServiceDated_ItemEntity getRow() {
		return row;
	}
	public void setRow(ServiceDated_ItemEntity row) {
		this.row = row;
	}
	public List<ServiceDated_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<ServiceDated_ItemEntity> rows) {
		this.rows = rows;
	}
	@Override
	public void processResult(Common_Entity o) {
		super.processResult(o);
		// o must be a ServiceDated_ItemEntity or the cast throws; the rows list is not used here.
		ServiceDatedMode.setInstance(((ServiceDated_ItemEntity)o).getRow());
	}
}
