/*
 * Holds one bill entry for a service worker: fee, type, linked order, freeze state and creation
 * time. Jackson fills it from fields, and afinal maps it to the SQLite table ServiceBill with _id
 * as key. It arrives inside the rows list of ServiceBill_Entity.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 服务员订单明细
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "ServiceBill")
public class ServiceBill_ItemEntity extends Common_Entity implements Serializable {
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	/**
	 * Fee, Type and Freeze are kept as the raw strings received; nothing here interprets their
	 * values.
	 */
	String ID;
    String Service;
    String Fee;
    String Type;
    String Order;
    String Freeze;
    String CreateTime;
    
    
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getFee() {
		return Fee;
	}
	public void setFee(String fee) {
		Fee = fee;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getOrder() {
		return Order;
	}
	public void setOrder(String order) {
		Order = order;
	}
	public String getFreeze() {
		return Freeze;
	}
	public void setFreeze(String freeze) {
		Freeze = freeze;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	
    
}
