/*
 * Holds one withdrawal request (user, amount, bank, account, account holder, status, memo,
 * creation time) for JSON binding and the afinal Withdraw table. The same type serves as the
 * response wrapper, whose row or rows carry one request or a list. processResult casts the parsed
 * entity and passes row, then rows, to Withdraw's static setters.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.Withdraw;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Withdraw")
public class Withdraw_ItemEntity extends Common_Entity implements Serializable {

	/**
	 * Set explicitly so that Java serialization does not derive the id from the shape of the
	 * class; getSerialversionuid returns this same constant.
	 */
	private static final long serialVersionUID = 102197810252226198L;

    @Id(column = "_id")
    private int _id;

    private String ID;
	private String User;
	/**
	 * Money is kept as the string the JSON gives, so this class does no numeric parsing or
	 * rounding.
	 */
	private String Money;
	private String Bank;
	private String BankName;
	private String Account;
	private String AccountName;
	/**
	 * Status is a plain string here, and no code in this class links it to
	 * WithdrawStatus_ItemEntity.
	 */
	private String Status;
	private String Memo;
	private String CreateTime;

    /**
     * The type nests inside itself for the response wrapper role; processResult reads these fields
     * from the entity it is given, not from this.
     */
    Withdraw_ItemEntity row;
    List<Withdraw_ItemEntity> rows;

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

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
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

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

    public Withdraw_ItemEntity getRow() {
        return row;
    }

    public void setRow(Withdraw_ItemEntity row) {
        this.row = row;
    }

    public List<Withdraw_ItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<Withdraw_ItemEntity> rows) {
        this.rows = rows;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public void processResult(Common_Entity itemEntity) {
        super.processResult(itemEntity);
        Withdraw_ItemEntity entity = (Withdraw_ItemEntity) itemEntity;
             Withdraw.setInstance(entity.getRow());
             Withdraw.setRowsInstance(entity.getRows());
    }

    @Override
    public String toString() {
		// Prints only the ID, so two requests with the same ID produce identical strings.
		return " ID: " + ID;
	}

}
