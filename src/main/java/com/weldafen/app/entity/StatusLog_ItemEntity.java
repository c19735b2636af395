/*
 * Status log entry whose fields can also carry one entry of the same type in row or several in
 * rows, next to its own status and time. Jackson fills all of these from fields, the
 * package-private ones included, and afinal stores entries in StatusLogTable keyed by _id.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 状态日志
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "StatusLogTable")
public class StatusLog_ItemEntity extends Common_Entity implements Serializable {
	private static final long serialVersionUID = -1172215226453278516L;
	@Id(column = "_id")
	private int _id;
	StatusLog_ItemEntity row;
	List<StatusLog_ItemEntity> rows;
	String status;
	String time;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public StatusLog_ItemEntity getRow() {
		return row;
	}

	public void setRow(StatusLog_ItemEntity row) {
		this.row = row;
	}

	public List<StatusLog_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<StatusLog_ItemEntity> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		// Goes through the getters, so a null status or time prints as the word null.
		return "Status:" + getStatus() + " Time:" + getTime();
	}
}
