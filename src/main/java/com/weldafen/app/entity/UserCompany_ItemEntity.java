/*
 * Holds one work-history entry for a user: company, position, begin and end year, description and
 * creation time, all as strings. It also serves as a reply wrapper through row and rows.
 * processResult runs the base handling and publishes both to the static holders in UserCompany.
 * Unlike the sibling entities it has no @Table annotation.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserCompany;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UserCompany_ItemEntity extends Common_Entity implements Serializable {
	
	private String ID;
	private String User;
	private String Company;
	private String Position;
	/**
	 * Years are strings, so any comparison must parse them first; a blank or non-numeric value
	 * would fail to parse.
	 */
	private String BeginYear;
	private String EndYear;
	private String Descr;
	private String CreateTime;
	
	/**
	 * Private, yet Jackson fills it because field visibility is ANY; it stays null unless the
	 * reply carries it.
	 */
	private UserCompany_ItemEntity row;
	private List<UserCompany_ItemEntity> rows;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUser() {
		return User;
	}
	public void setUser(String user) {
		User = user;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getBeginYear() {
		return BeginYear;
	}
	public void setBeginYear(String beginYear) {
		BeginYear = beginYear;
	}
	public String getEndYear() {
		return EndYear;
	}
	public void setEndYear(String endYear) {
		EndYear = endYear;
	}
	public String getDescr() {
		return Descr;
	}
	public void setDescr(String descr) {
		Descr = descr;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	
	public List<UserCompany_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<UserCompany_ItemEntity> rows) {
		this.rows = rows;
	}
	public UserCompany_ItemEntity getRow() {
		return row;
	}
	public void setRow(UserCompany_ItemEntity row) {
		this.row = row;
	}
	@Override
	public String toString() {
		// Leaves out row and rows, so printing a wrapper shows only its own fields.
		return "UserCompany_ItemEntity [ID=" + ID + ", User=" + User
				+ ", Company=" + Company + ", Position=" + Position
				+ ", BeginYear=" + BeginYear + ", EndYear=" + EndYear
				+ ", Descr=" + Descr + ", CreateTime=" + CreateTime + "]";
	}
	@Override
	public void processResult(Common_Entity newRes) {
		super.processResult(newRes);
		// newRes must be a UserCompany_ItemEntity, or the cast throws ClassCastException after
		// super.processResult.
		UserCompany_ItemEntity newResult = (UserCompany_ItemEntity) newRes;
		
		// Reads the fields directly and passes row first, then rows, with no null or empty check
		// on either.
		UserCompany.setInstance(newResult.row);

		UserCompany.setRowsInstance(newResult.rows);
	}

	
}
