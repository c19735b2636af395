/*
 * Stores one account record tied to a user, with Bank, BankName, Account and CreateTime as
 * strings. It is mapped by afinal to the Bank table with _id as the key column.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Bank")
public class UserBank_ItemEntity extends Common_Entity implements Serializable {
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Id(column = "_id")
	private int _id;
	/**
	 * ID is the text id, which is kept apart from the int _id key.
	 */
	private String ID;
	private String User;
	private String Bank;
	private String BankName;
	private String Account;
	private String CreateTime;

	public void setID(String iD) {
		ID = iD;
	}
	
	public String getID() {
		return ID;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getBank() {
		return Bank;
	}

	public void setBank(String bank) {
		Bank = bank;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Prints only ID, for example " ID: 42", or " ID: null" before setID is called.
	 */
	public String toString() {
		String str = " ID: " + this.ID;
		return str;
	}
}
