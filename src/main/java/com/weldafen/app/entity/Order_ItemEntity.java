/*
 * Holds one order as the server returns it and as the afinal table "OrderTable" stores it. It
 * keeps the ids for order, service, product and user, and both parties' names, photos and phones.
 * It also keeps the wished date and hours, the address and coordinates, every fee as a float,
 * refund and deletion flags as text, status, times and a status log. Each member is a plain field
 * with a getter and setter; nothing is computed or checked.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Getters are ignored and fields of any visibility are bound, so the capitalised field names are
 * the JSON keys: "PreFee" fills PreFee, and renaming a field changes the key it reads.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "OrderTable")
public class Order_ItemEntity implements Serializable{
	/**
	 * Local primary key in OrderTable, separate from the order's ID string.
	 */
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	String ID;// 订单编号
	String Service;// 企业编号
	String Product;// 选择产品编号
	String User;// 用户编号
	String UserNick;// 用户名字
	String UserPhoto;// 用户头像
	String SverNick;// 企业用户名字
	String SverPhoto;// 企业用户头像
	String Date;// 期望时间
	/**
	 * The hour count is kept as text, so it must be parsed before any arithmetic.
	 */
	String Hour;// 期望小时数
	String Method;// 下单方式
	String Area;// 区域编号
	String Memo;// 备注信息
	String Street;// 街道
	String Address;// 地址
	/**
	 * Coordinates are floats, so near 116 degrees neighbouring values are about 0.0000076 apart
	 * and only about five decimal places survive.
	 */
	float Latitude;// 纬度
	float Longitude;// 经度
	String UserMobile;// 用户手机号
	String ServiceMobile;// 企业手机号
	/**
	 * Amounts are floats, which hold most decimal values only approximately; 0.1 is stored as
	 * 0.100000001490116. Round totals built from them before display or comparison.
	 */
	float Price;// 和该商家的起步价
	float PreFee;// 预付款金额
	float PreFeePay;// 预付款线上支付金额
	float FinalFee;// 结算金额
	String FinalFeeRefund;// 结算金额是否已申请退款（0未申请退/1已申请退）
	float FinalFeePay;// 结算金额线上支付金额
	String FinalFeeTime;// 结算时间
	float OfficialFee;
	String Num;// 支付流水号
	float AppFee;// 平台费用
	float PayFee;// 最终支付金额
	float RedPaperFee;// 优惠总金额
	String UserRedPaper;// 用户优惠编号
	String Status;// 状态
	String UpdateTime;// 更新时间
	String CreateTime;// 创建时间
	/**
	 * Its key is spelled "ServicePrefee" with a lowercase f, unlike "PreFee", and must arrive
	 * spelled that way to bind.
	 */
	float ServicePrefee;// 企业预付款金额
	String Refund;// 预付款金额是否已申请退款（0未申请退/1已申请退）
	String SverDeled;// 企业是否已删除
	/**
	 * Null when the reply has no StatusLog key, since nothing else here sets it.
	 */
	List<StatusLog_ItemEntity> StatusLog;
	@Transient
	Order_ItemEntity row;
	@Transient
	List<Order_ItemEntity> rows;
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
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		Product = product;
	}
	public String getUser() {
		return User;
	}
	public void setUser(String user) {
		User = user;
	}
	public String getUserNick() {
		return UserNick;
	}
	public void setUserNick(String userNick) {
		UserNick = userNick;
	}
	public String getUserPhoto() {
		return UserPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
	public String getSverNick() {
		return SverNick;
	}
	public void setSverNick(String sverNick) {
		SverNick = sverNick;
	}
	public String getSverPhoto() {
		return SverPhoto;
	}
	public void setSverPhoto(String sverPhoto) {
		SverPhoto = sverPhoto;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getHour() {
		return Hour;
	}
	public void setHour(String hour) {
		Hour = hour;
	}
	public String getMethod() {
		return Method;
	}
	public void setMethod(String method) {
		Method = method;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	/**
	 * Passing this float to a double parameter widens it without restoring lost digits.
	 */
	public float getLatitude() {
		return Latitude;
	}
	public void setLatitude(float latitude) {
		Latitude = latitude;
	}
	public float getLongitude() {
		return Longitude;
	}
	public void setLongitude(float longitude) {
		Longitude = longitude;
	}
	public String getUserMobile() {
		return UserMobile;
	}
	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}
	public String getServiceMobile() {
		return ServiceMobile;
	}
	public void setServiceMobile(String serviceMobile) {
		ServiceMobile = serviceMobile;
	}
	public float getPrice() {
		return Price;
	}
	public void setPrice(float price) {
		Price = price;
	}
	public float getPreFee() {
		return PreFee;
	}
	public void setPreFee(float preFee) {
		PreFee = preFee;
	}
	public float getPreFeePay() {
		return PreFeePay;
	}
	public void setPreFeePay(float preFeePay) {
		PreFeePay = preFeePay;
	}
	public float getFinalFee() {
		return FinalFee;
	}
	public void setFinalFee(float finalFee) {
		FinalFee = finalFee;
	}
	public float getFinalFeePay() {
		return FinalFeePay;
	}
	public void setFinalFeePay(float finalFeePay) {
		FinalFeePay = finalFeePay;
	}
	public float getOfficialFee() {
		return OfficialFee;
	}
	public void setOfficialFee(float officialFee) {
		OfficialFee = officialFee;
	}
	public String getFinalFeeTime() {
		return FinalFeeTime;
	}
	public void setFinalFeeTime(String finalFeeTime) {
		FinalFeeTime = finalFeeTime;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public float getAppFee() {
		return AppFee;
	}
	public void setAppFee(float appFee) {
		AppFee = appFee;
	}
	public float getPayFee() {
		return PayFee;
	}
	public void setPayFee(float payFee) {
		PayFee = payFee;
	}
	public float getRedPaperFee() {
		return RedPaperFee;
	}
	public void setRedPaperFee(float redPaperFee) {
		RedPaperFee = redPaperFee;
	}
	public String getUserRedPaper() {
		return UserRedPaper;
	}
	public void setUserRedPaper(String userRedPaper) {
		UserRedPaper = userRedPaper;
	}
	/**
	 * Returns the raw status text; no mapping to OrderStatus_ItemEntity happens in this class.
	 */
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public List<StatusLog_ItemEntity> getStatusLog() {
		return StatusLog;
	}
	public void setStatusLog(List<StatusLog_ItemEntity> statusLog) {
		StatusLog = statusLog;
	}
	/**
	 * Returns the flag text; per the field comment "1" means a refund was requested, so compare
	 * with equals.
	 */
	public String getFinalFeeRefund() {
		return FinalFeeRefund;
	}
	public void setFinalFeeRefund(String finalFeeRefund) {
		FinalFeeRefund = finalFeeRefund;
	}
	public String getRefund() {
		return Refund;
	}
	public void setRefund(String refund) {
		Refund = refund;
	}
	public String getSverDeled() {
		return SverDeled;
	}
	public void setSverDeled(String sverDeled) {
		SverDeled = sverDeled;
	}
	public float getServicePrefee() {
		return ServicePrefee;
	}
	public void setServicePrefee(float servicePrefee) {
		ServicePrefee = servicePrefee;
	}
	
}
