/*
 * Holds one favourite product entry bound from JSON by field: product ID, name, service, cover,
 * whole-number price with its unit name, favourite count, and two favourite ids. Being
 * Serializable, an entry can travel in an Intent extra or Bundle.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class ProductFavoriteList_ItemEntity implements Serializable{
	private String ID;
	private String Name;
	private String Service;
	private String Cover;
	/**
	 * Price is an int, so it holds whole amounts only.
	 */
	private int Price;
	private String PriceUnitName;
	private int FavoriteNum;
	/**
	 * Binds only from a key spelled exactly "proFavoiteId", and stays null when that key is
	 * absent.
	 */
	private String proFavoiteId;
	/**
	 * Starts as "0", so an entry without a favProId key reads "0" rather than null.
	 */
	private String favProId="0";
	
	
	public String getFavProId() {
		return favProId;
	}
	public void setFavProId(String favProId) {
		this.favProId = favProId;
	}
	public String getProFavoiteId() {
		return proFavoiteId;
	}
	public void setProFavoiteId(String proFavoiteId) {
		this.proFavoiteId = proFavoiteId;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getCover() {
		return Cover;
	}
	public void setCover(String cover) {
		Cover = cover;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public String getPriceUnitName() {
		return PriceUnitName;
	}
	public void setPriceUnitName(String priceUnitName) {
		PriceUnitName = priceUnitName;
	}
	public int getFavoriteNum() {
		return FavoriteNum;
	}
	public void setFavoriteNum(int favoriteNum) {
		FavoriteNum = favoriteNum;
	}
	@Override
	public String toString() {
		// Leaves out PriceUnitName and both favourite ids.
		return "ProductFavoriteList_ItemEntity [ID=" + ID + ", Name=" + Name
				+ ", Service=" + Service + ", Cover=" + Cover + ", Price="
				+ Price + ", FavoriteNum=" + FavoriteNum + "]";
	}
	
	


}
