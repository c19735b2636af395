/*
 * Describes a saved user address and also serves as a reply wrapper, carrying one entry in row or
 * several in rows. processResult takes a parsed reply, runs the base handling, and then passes
 * rows and row to the static holders in UserAddress. Plain address records are mapped by afinal to
 * the UserAddress table with _id as the key column.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserAddress;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserAddress")
public class UserAddress_ItemEntity extends Common_Entity implements Serializable {
	
	private String ID;

	private String User;
	private String Area;
	private String Street;
	private String Address;
	private String Latitude;
	private String Longitude;
	/**
	 * IsDefault and CreateTime are kept as text exactly as received.
	 */
	private String IsDefault;
	private String CreateTime;
	
	
	/**
	 * row and rows are nested entries of this same type; processResult reads them and hands them
	 * to UserAddress.
	 */
	UserAddress_ItemEntity row;
	List<UserAddress_ItemEntity> rows;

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

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	@Id(column = "_id")
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public UserAddress_ItemEntity getRow() {
		return row;
	}

	public void setRow(UserAddress_ItemEntity row) {
		this.row = row;
	}

	public List<UserAddress_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<UserAddress_ItemEntity> rows) {
		this.rows = rows;
	}

	@Override
	public void processResult(Common_Entity newRes) {
		// The base handling runs before anything is published to UserAddress.
		super.processResult(newRes);
		// newRes must be a UserAddress_ItemEntity. Any other Common_Entity subtype throws
		// ClassCastException after super.processResult has already run.
		UserAddress_ItemEntity newResult = (UserAddress_ItemEntity) newRes;

		List<UserAddress_ItemEntity> rows = newResult
				.getRows();
		// Null or empty rows skip the call, so a reply with no list leaves the list UserAddress
		// already holds in place.
		if (rows != null && rows.size() > 0) {
			UserAddress.setRowsInstance(rows);
		}
		// row is passed without a check, so a null row is handed on as null.
		UserAddress.setInstance(newResult.getRow());
	}

	
}
