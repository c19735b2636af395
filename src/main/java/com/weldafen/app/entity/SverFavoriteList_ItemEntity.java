/*
 * One favourite entry that extends the simple service item with its user, service and creation
 * time, plus the nested service and product rows sent alongside. It is stored in the afinal
 * SverSimple table and filled by Jackson from its fields.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.AppLogger;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "SverSimple")
public class SverFavoriteList_ItemEntity extends SverSimpleList_ItemEntity {
	@Transient
	private static final AppLogger log = AppLogger.getLogger("SverSimpleList_Entity");

	/**
	 * Backs the overridden getID and setID, so reads and writes of ID on this type use this field
	 * rather than anything the parent keeps.
	 */
	private String ID;
	private String User;
	private String Service;
	private String CreateTime;

	public Product_ItemEntity getProductRow() {
		return ProductRow;
	}

	public void setProductRow(Product_ItemEntity newProductRow) {
		this.ProductRow = newProductRow;
	}

	/**
	 * Nested product row from the reply; JSON maps it by this field name, ProductRow.
	 */
	private Product_ItemEntity ProductRow;

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public void setID(String iD) {
		ID = iD;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getService() {
		return Service;
	}

	public void setService(String service) {
		Service = service;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	SverSimpleList_ItemEntity ServiceRow;

	public SverSimpleList_ItemEntity getServiceRow() {
		return ServiceRow;
	}

	public void setServiceRow(SverSimpleList_ItemEntity newServiceRow) {
		this.ServiceRow = newServiceRow;
	}
}
