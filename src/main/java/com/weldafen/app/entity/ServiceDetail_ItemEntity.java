/*
 * Maps the descriptive text of one record (PreNotice, Flow, TimeLong, Feature, Promise,
 * BuyerDemand and Extra) to the ServiceDetail table and to JSON. Each of these is a plain string
 * that Jackson binds straight to its field, since getters are not auto-detected. Unlike the date
 * and stat entities, it has only a single nested row and no list. processResult hands that row to
 * ServiceDetail.setInstance once the base class has handled the result.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.ServiceDetail;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@SuppressWarnings("serial")
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "ServiceDetail")
public class ServiceDetail_ItemEntity extends Common_Entity implements Serializable{
	/**
	 * Local key in the _id column; ID is the separate string key.
	 */
	@Id(column = "_id")
	private int _id;
	String ID;
	String PreNotice;
	String Flow;
	String TimeLong;
	String Feature;
	String Promise;
	String BuyerDemand;
	String Extra;
	
	ServiceDetail_ItemEntity row;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public ServiceDetail_ItemEntity getRow() {
		return row;
	}
	public void setRow(ServiceDetail_ItemEntity row) {
		this.row = row;
	}
	public String getPreNotice() {
		return PreNotice;
	}
	public void setPreNotice(String preNotice) {
		this.PreNotice = preNotice;
	}
	public String getFlow() {
		return Flow;
	}
	public void setFlow(String flow) {
		this.Flow = flow;
	}
	public String getTimeLong() {
		return TimeLong;
	}
	public void setTimeLong(String timeLong) {
		this.TimeLong = timeLong;
	}
	public String getFeature() {
		return Feature;
	}
	public void setFeature(String feature) {
		this.Feature = feature;
	}
	public String getPromise() {
		return Promise;
	}
	public void setPromise(String promise) {
		this.Promise = promise;
	}
	public String getBuyerDemand() {
		return BuyerDemand;
	}
	public void setBuyerDemand(String buyerDemand) {
		this.BuyerDemand = buyerDemand;
	}
	public String getExtra() {
		return Extra;
	}
	public void setExtra(String extra) {
		this.Extra = extra;
	}

	@Override
	public void processResult(Common_Entity o) {
		super.processResult(o);
		// The cast needs o to be a ServiceDetail_ItemEntity; a null row is passed through as it
		// is.
		ServiceDetail.setInstance(((ServiceDetail_ItemEntity)o).getRow());
	}
}
