/*
 * Holds a service worker's money summary: total, current, frozen, withdrawn and being withdrawn.
 * Jackson reads these straight into fields, and afinal maps them to the SQLite table
 * ServiceBillStat. It arrives as the stat part of ServiceBill_Entity and, unlike the item
 * entities, does not extend Common_Entity.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 服务员订单统计
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "ServiceBillStat")
public class ServiceBillStat_ItemEntity  implements Serializable {
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	/**
	 * Amounts are kept as the received strings and are neither parsed nor checked against each
	 * other here.
	 */
	String ID;
    String TotalMoney;
    String NowMoney;
    String FreezeMoney;
    String WithdrawedMoney;
    String WithdrawingMoney;
    
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}
	public String getNowMoney() {
		return NowMoney;
	}
	public void setNowMoney(String nowMoney) {
		NowMoney = nowMoney;
	}
	public String getFreezeMoney() {
		return FreezeMoney;
	}
	public void setFreezeMoney(String freezeMoney) {
		FreezeMoney = freezeMoney;
	}
	public String getWithdrawedMoney() {
		return WithdrawedMoney;
	}
	public void setWithdrawedMoney(String withdrawedMoney) {
		WithdrawedMoney = withdrawedMoney;
	}
	public String getWithdrawingMoney() {
		return WithdrawingMoney;
	}
	public void setWithdrawingMoney(String withdrawingMoney) {
		WithdrawingMoney = withdrawingMoney;
	}
    
	
}
