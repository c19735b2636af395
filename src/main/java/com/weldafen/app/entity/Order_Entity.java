/*
 * Wraps an order reply: one order in row, a list in rows, and a UserRedPaper entity. row and rows
 * carry afinal's @Transient, which its table mapping skips. processResult runs the base handling,
 * then hands rows and then row to the Order holder.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.Order;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Transient;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
public class Order_Entity extends Common_Entity implements Serializable {
	@Transient
	Order_ItemEntity row;
	@Transient
	List<Order_ItemEntity> rows;
	UserRedPaper_ItemEntity UserRedPaper;
	public UserRedPaper_ItemEntity getUserRedPaper() {
		return UserRedPaper;
	}
	public void setUserRedPaper(UserRedPaper_ItemEntity userRedPaper) {
		UserRedPaper = userRedPaper;
	}

	public Order_ItemEntity getRow() {
		return row;
	}
	public void setRow(Order_ItemEntity row) {
		this.row = row;
	}
	/** The ID of the row the reply holds, e.g. the new order's after Ins. */
	public String getID() {
		return row != null ? row.getID() : null;
	}
	public List<Order_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<Order_ItemEntity> rows) {
		this.rows = rows;
	}
	/**
	 * Returns the same list object as getRows, not a copy.
	 */
	public List<Order_ItemEntity> getEntity() {
		return rows;
	}
	
	@Override
    public void processResult(Common_Entity dt) {
        super.processResult(dt);
        // Requires an Order_Entity; any other Common_Entity subclass makes this cast throw
        // ClassCastException.
        Order_Entity dc = (Order_Entity) dt;
        Order.setRowsInstance(dc.getRows());
        Order.setInstance(dc.getRow());
    }
}
