/*
 * Groups seven values for one displayed item: rwtText, publish_service, order, income, masterText,
 * an int icon and account. It has no table mapping and no response handling, only a full
 * constructor, an empty one and accessors. Jackson binds the fields directly.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class CeEntivity {
	
	private String rwtText;
	private String publish_service;
	private String order;
	private String income;
	private String masterText;
	private int icon;
	private String account;
	public String getRwtText() {
		return rwtText;
	}
	public void setRwtText(String rwtText) {
		this.rwtText = rwtText;
	}
	public String getPublish_service() {
		return publish_service;
	}
	public void setPublish_service(String publishService) {
		publish_service = publishService;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getMasterText() {
		return masterText;
	}
	public void setMasterText(String masterText) {
		this.masterText = masterText;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * Sets every field in parameter order; publishService needs no this. prefix because its name
	 * differs from the field publish_service.
	 */
	public CeEntivity(String rwtText, String publishService, String order,
			String income, String masterText, int icon, String account) {
		super();
		this.rwtText = rwtText;
		publish_service = publishService;
		this.order = order;
		this.income = income;
		this.masterText = masterText;
		this.icon = icon;
		this.account = account;
	}
	/**
	 * Leaves every string null and icon 0, and gives Jackson a no-argument constructor to build
	 * instances from JSON.
	 */
	public CeEntivity() {
		super();
	}
	
}
