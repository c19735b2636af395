/*
 * Wraps a bill response: stat carries the money summary and rows the list of bill entries, both
 * filled by Jackson from fields. It has no table annotation and no processResult override, so
 * callers read the parsed parts through getStat and getRows.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;
import java.util.List;

/**
 * 服务员订单明细
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
public class ServiceBill_Entity extends Common_Entity implements Serializable {
	ServiceBillStat_ItemEntity stat;
	List<ServiceBill_ItemEntity> rows;
	public ServiceBillStat_ItemEntity getStat() {
		return stat;
	}
	public void setStat(ServiceBillStat_ItemEntity stat) {
		this.stat = stat;
	}
	public List<ServiceBill_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<ServiceBill_ItemEntity> rows) {
		this.rows = rows;
	}
	
	
}
