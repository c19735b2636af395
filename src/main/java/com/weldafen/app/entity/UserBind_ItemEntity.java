/*
 * Holds one account linked to a user, with Type, Account, AccountName and AccountInfo strings, and
 * also serves as a reply wrapper through row and rows. processResult runs the base handling and
 * then publishes rows and row to the static holders in UserBind. Records are mapped by afinal to
 * the UserBind table with _id as the key column.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserBind;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserBind")
public class UserBind_ItemEntity extends Common_Entity implements Serializable {
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Id(column = "_id")
	private int _id;
	String ID;
	String User;
	String Type;
	String Account;
	String AccountName;
	String AccountInfo;
	String CreateTime;
	/**
	 * Nested entries of this same type that processResult reads; they stay null unless the JSON or
	 * a setter fills them.
	 */
	UserBind_ItemEntity row;
	List<UserBind_ItemEntity> rows;

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public UserBind_ItemEntity getRow() {
		return row;
	}

	public void setRow(UserBind_ItemEntity row) {
		this.row = row;
	}

	public List<UserBind_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<UserBind_ItemEntity> rows) {
		this.rows = rows;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getAccountInfo() {
		return AccountInfo;
	}

	public void setAccountInfo(String accountInfo) {
		AccountInfo = accountInfo;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	@Override
	public void processResult(Common_Entity entity) {
		super.processResult(entity);
		// entity must be a UserBind_ItemEntity, or the cast throws ClassCastException after the
		// base handling has run.
		UserBind_ItemEntity newResult = (UserBind_ItemEntity) entity;
		// Rows go through as received, null or empty included, whereas UserAddress_ItemEntity
		// skips an empty list. Rows are set before row.
		UserBind.setRowsInstance(newResult.getRows());
		UserBind.setInstance(newResult.getRow());
	}

}
