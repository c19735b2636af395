/*
 * Holds one red paper record that Jackson fills from JSON by field name and afinal maps to the
 * SQLite table RedPaper. The same class also wraps a response: its row and rows fields hold nested
 * records of the same type. After parsing, processResult passes the row of the parsed entity to
 * RedPaper.setInstance, while rows stays on the entity and is read through getRows.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.RedPaper;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "RedPaper")
public class RedPaper_ItemEntity extends Common_Entity implements Serializable {
	@Id(column = "_id")
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	/**
	 * All values, including Money, MinPrice, the times and Enable, are kept as the strings
	 * received; nothing here parses or checks them.
	 */
	String ID;
	String Name;
	String Creater;
	String Money;
	String Descr;
	String BeginTime;
	String EndTime;
	String MinPrice;
	String Enable;
	
	RedPaper_ItemEntity row;	
	List<RedPaper_ItemEntity> rows;

	
	

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public RedPaper_ItemEntity getRow() {
		return row;
	}

	public void setRow(RedPaper_ItemEntity row) {
		this.row = row;
	}

	public List<RedPaper_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<RedPaper_ItemEntity> rows) {
		this.rows = rows;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCreater() {
		return Creater;
	}

	public void setCreater(String creater) {
		Creater = creater;
	}

	public String getMoney() {
		return Money;
	}
	/**
	 * Returns the same Money value, so callers asking for a price get the amount; since getters
	 * are ignored, Jackson writes no separate Price key.
	 */
	public String getPrice() {
		return getMoney();
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getDescr() {
		return Descr;
	}

	public void setDescr(String descr) {
		Descr = descr;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(String minPrice) {
		MinPrice = minPrice;
	}

	public String getEnable() {
		return Enable;
	}

	public void setEnable(String enable) {
		Enable = enable;
	}

	@Override
	public void processResult(Common_Entity entity) {
		// The argument is cast after the base handling, so any other Common_Entity subtype throws
		// ClassCastException.
		super.processResult(entity);
		RedPaper_ItemEntity redPaperEntity=(RedPaper_ItemEntity)entity;
		RedPaper.setInstance(redPaperEntity.getRow());
	}
	
	
}
