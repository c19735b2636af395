/*
 * Holds the display values of one home page item: money, moneyMoney, message, trade, position,
 * distance, user name, text image and count as strings, plus two int fields, image and userIcon.
 * There is no table mapping and no processing. The full constructor sets every field except image,
 * and the empty one leaves all of them at their defaults.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class HomePage implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable while the field layout remains compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int image;
	private String money;
	private String moneyMoney;
	private String message;
	private String trade;
	private String userPosition;
	private String distance;
	private String userName;
	private String textImage;
	private String count;
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getMoneyMoney() {
		return moneyMoney;
	}
	public void setMoneyMoney(String moneyMoney) {
		this.moneyMoney = moneyMoney;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTrade() {
		return trade;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public String getUserPosition() {
		return userPosition;
	}
	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTextImage() {
		return textImage;
	}
	public void setTextImage(String textImage) {
		this.textImage = textImage;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public int getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(int userIcon) {
		this.userIcon = userIcon;
	}
	/**
	 * Declared after its accessors but an ordinary instance field; the full constructor sets it
	 * last.
	 */
	private int userIcon;
	/**
	 * image is not a parameter, so it stays 0 after this constructor until setImage is called.
	 */
	public HomePage(String money, String moneyMoney, String message,
			String trade, String userPosition, String distance,
			String userName, String textImage, String count, int userIcon) {
		super();
		this.money = money;
		this.moneyMoney = moneyMoney;
		this.message = message;
		this.trade = trade;
		this.userPosition = userPosition;
		this.distance = distance;
		this.userName = userName;
		this.textImage = textImage;
		this.count = count;
		this.userIcon = userIcon;
	}

	/**
	 * Leaves strings null and both ints 0, and gives Jackson a no-argument constructor.
	 */
	public HomePage(){
		super();
	}

}
