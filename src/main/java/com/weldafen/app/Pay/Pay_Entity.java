/*
 * Response body of a pay request, used as the result type of the subclass's pay callback. It
 * carries the trade number, order, id, pay log and notify URL on top of the fields of
 * Common_Entity.
 */
package com.weldafen.app.Pay;

import com.weldafen.app.entity.Common_Entity;

public class Pay_Entity extends Common_Entity {

	/**
	 * Nests another Pay_Entity, so the same fields can appear one level down.
	 */
	Pay_Entity row;
	
	String TN;
	
	String Order;
	
	String ID;
	
	String Paylog;
	
	String NotifyUrl;
	
	public String getTN() {
		return TN;
	}
	public void setTN(String tN) {
		TN = tN;
	}
	public String getOrder() {
		return Order;
	}
	public void setOrder(String order) {
		Order = order;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPaylog() {
		return Paylog;
	}
	public void setPaylog(String paylog) {
		Paylog = paylog;
	}
	public String getNotifyUrl() {
		return NotifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		NotifyUrl = notifyUrl;
	}
	public Pay_Entity getRow() {
		return row;
	}
	public void setRow(Pay_Entity row) {
		this.row = row;
	}
	
}
