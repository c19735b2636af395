/*
 * Holds one payment choice: an int icon, a payment name, an introduction text and an int id.
 * Instances come only from the four-argument constructor, since there is no no-argument one;
 * setters can change any field afterwards.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class OrderConfromEntity {
	private int icon;
	private String payName;
	private String payIntroduce;
	private int id; 
	/**
	 * Assigns each argument to its field in order, with no checks, so null names pass through.
	 */
	public OrderConfromEntity(int icon, String payName, String payIntroduce,
			int id) {
		super();
		this.icon = icon;
		this.payName = payName;
		this.payIntroduce = payIntroduce;
		this.id = id;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public String getPayIntroduce() {
		return payIntroduce;
	}
	public void setPayIntroduce(String payIntroduce) {
		this.payIntroduce = payIntroduce;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
