/*
 * Describes one order status, stored in the afinal table "OrderStatus" and bound from JSON by
 * field. For a status ID it holds the user's button label, whether that button is enabled and its
 * cancel code, whether staff must act, and the staff button's label and state. The flags are the
 * strings "0" and "1", so callers compare text, not numbers.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 表基本属性+get,set方法简要而介绍
 * 
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "OrderStatus")
public class OrderStatus_ItemEntity implements Serializable{
	/**
	 * Local primary key in the afinal table, separate from the status ID.
	 */
	@Id(column = "_id")
	private int _id;

	// 字段ID,Name1,IsSver,Display1,Cancel1,Name2,Display2

	private String ID;
	private String IsSver;// 是否需要服务人员操作(0否/1是)
	private String Name1;// 用户操作按钮名称
	private String Display1;// 用户操作按钮是否可用(0禁用/1启用)
	private String Cancel1;// 取消操作码
	private String Name2;// 服务人员操作按钮名称
	private String Display2;// 服务人员操作按钮是否可用(0禁用/1启用)
	private String Del;
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}

	public String getIsSver() {
		return IsSver;
	}



	public void setIsSver(String isSver) {
		IsSver = isSver;
	}



	public String getName1() {
		return Name1;
	}



	public void setName1(String name1) {
		Name1 = name1;
	}



	public String getDisplay1() {
		return Display1;
	}



	public void setDisplay1(String display1) {
		Display1 = display1;
	}



	public String getCancel1() {
		return Cancel1;
	}



	public void setCancel1(String cancel1) {
		Cancel1 = cancel1;
	}



	public String getName2() {
		return Name2;
	}



	public void setName2(String name2) {
		Name2 = name2;
	}



	public String getDisplay2() {
		return Display2;
	}



	public void setDisplay2(String display2) {
		Display2 = display2;
	}



	public String getDel() {
		return Del;
	}



	/**
	 * Sets Del; it is the only method that writes that field.
	 */
	public void setDe(String del) {
		Del = del;
	}



	@Override
	public String toString() {
		// Prints only ID and Name1; ID "2" with no label gives " ID: 2 name1: null".
		return " ID: " + ID + " name1: "
				+ Name1;
	}
}
