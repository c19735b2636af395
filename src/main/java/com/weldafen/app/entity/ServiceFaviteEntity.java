/*
 * Holds a record with an ID, a product, its cover, a creation time and a user string, plus the
 * user's details as a nested ServiceFavUserRowEntity. It carries no table or JSON annotations.
 */
package com.weldafen.app.entity;

import java.io.Serializable;

public class ServiceFaviteEntity implements Serializable {
	private String ID;
	private String Product;
	private String ProductCover;
	
	private String CreateTime;
	private String User;
	/**
	 * Java serialization of this object also writes UserRow, which works because
	 * ServiceFavUserRowEntity implements Serializable.
	 */
	private ServiceFavUserRowEntity UserRow;
	
	public String getProductCover() {
		return ProductCover;
	}
	public void setProductCover(String productCover) {
		this.ProductCover = productCover;
	}
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		this.Product = product;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUser() {
		return User;
	}
	public void setUser(String user) {
		User = user;
	}
	public ServiceFavUserRowEntity getUserRow() {
		return UserRow;
	}
	public void setUserRow(ServiceFavUserRowEntity userRow) {
		UserRow = userRow;
	}
}
