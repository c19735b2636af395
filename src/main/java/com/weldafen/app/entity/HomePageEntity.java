/*
 * Models a home page response in which each item carries ID, type, data ID, two names, image,
 * description, URL, order, enable flag, creation time, memo and Catagory1, all as strings. A
 * response lists its items in rows and holds a Service_PageItemEntity in row. processResult runs
 * the Common_Entity step, then casts the handled entity and gives its rows to
 * HomePageMode.setRows. There is no table annotation, so afinal does not store it.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.HomePageMode;

import java.io.Serializable;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class HomePageEntity extends com.weldafen.app.entity.Common_Entity implements Serializable {

	private String ID;
	private String Type;
	private String DataID;
	private String Name;
	private String Name1;
	private String Image;
	private String Descr;
	private String Url;
	private String Orderly;
	private String Enable;
	private String CreateTime;
	private String SysMemo;
	private String Catagory1;
	/**
	 * Its element type is this class, so one type serves both as the response wrapper and as each
	 * listed item.
	 */
	private List<HomePageEntity> rows;
	private Service_PageItemEntity row;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getDataID() {
		return DataID;
	}

	public void setDataID(String dataID) {
		DataID = dataID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getName1() {
		return Name1;
	}

	public void setName1(String name1) {
		Name1 = name1;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getDescr() {
		return Descr;
	}

	public void setDescr(String descr) {
		Descr = descr;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getOrderly() {
		return Orderly;
	}

	public void setOrderly(String orderly) {
		Orderly = orderly;
	}

	public String getEnable() {
		return Enable;
	}

	public void setEnable(String enable) {
		Enable = enable;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getSysMemo() {
		return SysMemo;
	}

	public String getCatagory1() {
		return Catagory1;
	}

	public void setCatagory1(String catagory1) {
		Catagory1 = catagory1;
	}

	public void setSysMemo(String sysMemo) {
		SysMemo = sysMemo;
	}

	public List<HomePageEntity> getRows() {
		return rows;
	}

	public void setRows(List<HomePageEntity> rows) {
		this.rows = rows;
	}

	public Service_PageItemEntity getRow() {
		return row;
	}

	public void setRow(Service_PageItemEntity row) {
		this.row = row;
	}

	/**
	 * Includes rows and row, so printing a wrapper also prints every listed item through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "HomePageEntity [ID=" + ID + ", Type=" + Type + ", DataID="
				+ DataID + ", Name=" + Name + ", Name1=" + Name1 + ", Image="
				+ Image + ", Descr=" + Descr + ", Url=" + Url + ", Orderly="
				+ Orderly + ", Enable=" + Enable + ", CreateTime=" + CreateTime
				+ ", SysMemo=" + SysMemo + ", Catagory1=" + Catagory1
				+ ", rows=" + rows + ", row=" + row + "]";
	}

	/**
	 * The cast assumes entityData is a HomePageEntity and throws ClassCastException otherwise; it
	 * passes the rows of entityData, not of this, and a null list reaches HomePageMode.setRows
	 * unchanged.
	 */
	public void processResult(Common_Entity entityData) {
		super.processResult(entityData);
		HomePageEntity homepageEntity=(HomePageEntity)entityData;
		HomePageMode.setRows(homepageEntity.rows);
	}


}
