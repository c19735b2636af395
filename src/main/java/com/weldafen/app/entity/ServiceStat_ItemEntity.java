/*
 * Carries a set of figures mapped to the ServiceStat table: money amounts, withdrawal, appraisal,
 * consult, favorite, product and order figures. Each figure is held as a String. Jackson binds
 * them straight to the fields, because getters are not auto-detected. The same type wraps a
 * response, with row for one record and rows for a list. After the base handling, processResult
 * pushes both into ServiceStat through setRowsInstance and setInstance.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.ServiceStat;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@SuppressWarnings("serial")
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "ServiceStat")
public class ServiceStat_ItemEntity extends Common_Entity implements Serializable{
	/**
	 * Local key in the _id column, kept apart from the string ID.
	 */
	@Id(column = "_id")
	private int _id;
	String ID;
	/**
	 * Money values stay text, so callers must parse them before any arithmetic; a null or
	 * non-numeric string fails at that point, not when it is bound here.
	 */
	String TotalMoney;
	String WithDrawMoney;
	String WithDrawNum;
	String RemainMoney;
	String UserNum;
	/**
	 * The appraisal group mixes counts (Num), a price and scores, all strings. The field names are
	 * the JSON keys, so renaming any of them, AppraiseQulityScore included, changes what Jackson
	 * binds.
	 */
	String AppraiseNum;
	String AppraisePrice;
	String AppraiseScore;
	String AppraiseQulityScore;
	String AppraiseAttitudeScore;
	String AppraiseSpeedScore;
	String AppraisePunctualNum;
	String AppraiseWaitNum;
	String ConsultNum;
	String ConsultWaitNum;
	String FavoriteNum;
	String ProductNum;
	String OrderNum;
	String OrderWaitNum;
	
	/**
	 * row holds one nested record and rows a list of them. Both are package-private, yet Jackson
	 * still binds them because field visibility is ANY.
	 */
	ServiceStat_ItemEntity row;
	List<ServiceStat_ItemEntity> rows;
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
	public String getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}
	public String getWithDrawMoney() {
		return WithDrawMoney;
	}
	public void setWithDrawMoney(String withDrawMoney) {
		WithDrawMoney = withDrawMoney;
	}
	public String getWithDrawNum() {
		return WithDrawNum;
	}
	public void setWithDrawNum(String withDrawNum) {
		WithDrawNum = withDrawNum;
	}
	public String getRemainMoney() {
		return RemainMoney;
	}
	public void setRemainMoney(String remainMoney) {
		RemainMoney = remainMoney;
	}
	public String getUserNum() {
		return UserNum;
	}
	public void setUserNum(String userNum) {
		UserNum = userNum;
	}
	public String getAppraiseNum() {
		return AppraiseNum;
	}
	public void setAppraiseNum(String appraiseNum) {
		AppraiseNum = appraiseNum;
	}
	public String getAppraisePrice() {
		return AppraisePrice;
	}
	public void setAppraisePrice(String appraisePrice) {
		AppraisePrice = appraisePrice;
	}
	public String getAppraiseScore() {
		return AppraiseScore;
	}
	public void setAppraiseScore(String appraiseScore) {
		AppraiseScore = appraiseScore;
	}
	public String getAppraiseQulityScore() {
		return AppraiseQulityScore;
	}
	public void setAppraiseQulityScore(String appraiseQulityScore) {
		AppraiseQulityScore = appraiseQulityScore;
	}
	public String getAppraiseAttitudeScore() {
		return AppraiseAttitudeScore;
	}
	public void setAppraiseAttitudeScore(String appraiseAttitudeScore) {
		AppraiseAttitudeScore = appraiseAttitudeScore;
	}
	public String getAppraiseSpeedScore() {
		return AppraiseSpeedScore;
	}
	public void setAppraiseSpeedScore(String appraiseSpeedScore) {
		AppraiseSpeedScore = appraiseSpeedScore;
	}
	public String getAppraisePunctualNum() {
		return AppraisePunctualNum;
	}
	public void setAppraisePunctualNum(String appraisePunctualNum) {
		AppraisePunctualNum = appraisePunctualNum;
	}
	public String getAppraiseWaitNum() {
		return AppraiseWaitNum;
	}
	public void setAppraiseWaitNum(String appraiseWaitNum) {
		AppraiseWaitNum = appraiseWaitNum;
	}
	public String getConsultNum() {
		return ConsultNum;
	}
	public void setConsultNum(String consultNum) {
		ConsultNum = consultNum;
	}
	public String getConsultWaitNum() {
		return ConsultWaitNum;
	}
	public void setConsultWaitNum(String consultWaitNum) {
		ConsultWaitNum = consultWaitNum;
	}
	public String getFavoriteNum() {
		return FavoriteNum;
	}
	public void setFavoriteNum(String favoriteNum) {
		FavoriteNum = favoriteNum;
	}
	public String getProductNum() {
		return ProductNum;
	}
	public void setProductNum(String productNum) {
		ProductNum = productNum;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getOrderWaitNum() {
		return OrderWaitNum;
	}
	public void setOrderWaitNum(String orderWaitNum) {
		OrderWaitNum = orderWaitNum;
	}
	public ServiceStat_ItemEntity getRow() {
		return row;
	}
	public void setRow(ServiceStat_ItemEntity row) {
		this.row = row;
	}
	public List<ServiceStat_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<ServiceStat_ItemEntity> rows) {
		this.rows = rows;
	}
	@Override
	public void processResult(Common_Entity o) {
		super.processResult(o);
		// o must be a ServiceStat_ItemEntity, or this cast throws ClassCastException.
		ServiceStat_ItemEntity obj=(ServiceStat_ItemEntity)o;
		// The list goes to ServiceStat first and the single row second; either may be null when
		// the response lacked it, and each is passed on unchanged.
		ServiceStat.setRowsInstance(obj.getRows());
		ServiceStat.setInstance(obj.getRow());
	}
}
