/*
 * Maps an identity-card record for JSON binding and the afinal UserIDCard table, and hands the
 * card from a parsed response to UserIDCard. processResult forwards only the nested row, so the
 * card fields set directly on the response object are not passed on.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserIDCard;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserIDCard")
public class UserIDCard_ItemEntity extends Common_Entity implements
		Serializable {

	@Id(column = "_id")
	private int _id;
	private String ID;
	private String Number;
	private String Image1;
	private String Image2;
	/**
	 * Audit is a primitive int, so a response without that key leaves it at 0.
	 */
	private int Audit;
	private String CreateTime;
	private String Name;

	/**
	 * Single card carried by a response, which processResult forwards.
	 */
	UserIDCard_ItemEntity row;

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

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getImage1() {
		return Image1;
	}

	public void setImage1(String image1) {
		Image1 = image1;
	}

	public String getImage2() {
		return Image2;
	}

	public void setImage2(String image2) {
		Image2 = image2;
	}

	public int getAudit() {
		return Audit;
	}

	public void setAudit(int audit) {
		Audit = audit;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public UserIDCard_ItemEntity getRow() {
		return row;
	}

	public void setRow(UserIDCard_ItemEntity row) {
		this.row = row;
	}

	@Override
	public void processResult(Common_Entity itemEntity) {
		super.processResult(itemEntity);

		// Reads row from the argument, not from this instance, and passes it on even when it is
		// null; an argument of another subtype throws ClassCastException.
		UserIDCard_ItemEntity myCard = ((UserIDCard_ItemEntity) itemEntity).getRow();

		UserIDCard.setInstance(myCard);
	}
}
