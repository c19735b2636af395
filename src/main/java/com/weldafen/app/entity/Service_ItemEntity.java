/*
 * Describes one service listing that is mapped to the Service table and exchanged as JSON, with
 * Jackson reading fields of any visibility and never auto-detecting getters. Most fields are
 * public strings. Method and Images are string lists, and methodString is a flattened copy of
 * Method that only setMethodString fills. The category setters write Catagory and Catagory2 as a
 * pair, and the URL helpers build links from VerifyCode, ID and Cover. processResult runs the base
 * handling and then stores the nested row through Service.setInstance, while getUpResult reads the
 * inherited errcode.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.mode.Service;
import com.weldafen.app.util.ImageLoader;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 服务内容
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "Service")
public class Service_ItemEntity extends Common_Entity implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable as long as the class stays compatible.
	 */
	private static final long serialVersionUID = 4767294695881069824L;
	/**
	 * Local key under the _id column, separate from the public string ID.
	 */
	@Id(column = "_id")
	private int _id;
	public String ID;
	public String Name;
	public String Catagory;
	public String Catagory2;
	/**
	 * PreFee starts as "10", PubMobile as "0" and Enable as "-1". These values remain whenever
	 * JSON or a caller never sets them.
	 */
	public String PreFee="10";
	public List<String> Method;
	public String PubMobile="0";
	public String Mobile;
	public String MultiDate;
	public String Cover;
	public String CoverFile;
	public List<String> Images;
	public String Content;
	public String Area;
	public String Street;
	public String Address;
	public String Latitude;
	public String Longitude;
	public String Enable="-1";
	public String Audit;
	
	public String Price;
	
	/**
	 * An int, so it reads 0 until it is set; the other numbers in this class are held as text.
	 */
	public int CatagoryUpdNum;
	
	/**
	 * Private, yet still read and written by Jackson because field visibility is ANY; getHtmlUrl
	 * passes it on.
	 */
	private String VerifyCode;
	public String CreateTime;
	
	/**
	 * Stays null until setMethodString runs, and setMethod does not refresh it.
	 */
	public String methodString;//辅助字段 方便转换
	
	/**
	 * Marked Transient for the afinal table mapping, so the nested row gets no column, though
	 * Jackson still binds it as a field.
	 */
	@Transient
	public Service_ItemEntity row;
	
	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
	public int getCatagoryUpdNum() {
		return CatagoryUpdNum;
	}

	public void setCatagoryUpdNum(int catagoryUpdNum) {
		CatagoryUpdNum = catagoryUpdNum;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCatagory() {
		return Catagory;
	}

	public void setCatagory(String catagory) {
		Catagory = catagory;
	}

	public String getCatagory2() {
		return Catagory2;
	}

	public void setCatagory2(String catagory2) {
		Catagory2 = catagory2;
	}

	/** setCatagoryN: the level-two category catagory2 under the level-one category N. */
	public void setCatagory4(String catagory2) {
		// Each setCatagoryN passes its own fixed number as Catagory; for example setCatagory7("x")
		// leaves Catagory "7" and Catagory2 "x".
		setCatagories("4", catagory2);
	}

	public void setCatagory7(String catagory2) {
		setCatagories("7", catagory2);
	}

	public void setCatagory11(String catagory2) {
		setCatagories("11", catagory2);
	}

	public void setCatagory14(String catagory2) {
		setCatagories("14", catagory2);
	}

	public void setCatagory17(String catagory2) {
		setCatagories("17", catagory2);
	}

	public void setCatagory21(String catagory2) {
		setCatagories("21", catagory2);
	}

	public void setCatagory24(String catagory2) {
		setCatagories("24", catagory2);
	}

	public void setCatagory27(String catagory2) {
		setCatagories("27", catagory2);
	}

	/**
	 * Both fields are overwritten in the same call, even when catagory2 is null.
	 */
	private void setCatagories(String catagory, String catagory2) {
		Catagory = catagory;
		Catagory2 = catagory2;
	}

	public String getPreFee() {
		return PreFee;
	}

	public void setPreFee(String preFee) {
		PreFee = preFee;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		this.Price = price;
	}

	public String getPubMobile() {
		return PubMobile;
	}

	public void setPubMobile(String pubMobile) {
		PubMobile = pubMobile;
	}

	public String getMultiDate() {
		return MultiDate;
	}

	public void setMultiDate(String multiDate) {
		MultiDate = multiDate;
	}

	public String getCover() {
		return Cover;
	}

	public void setCover(String cover) {
		Cover = cover;
	}

	public String getCoverFile() {
		return CoverFile;
	}

	public void setCoverFile(String coverFile) {
		CoverFile = coverFile;
	}

	public List<String> getImages() {
		return Images;
	}

	public void setImages(List<String> images) {
		Images = images;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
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

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getEnable() {
		return Enable;
	}

	public void setEnable(String enable) {
		Enable = enable;
	}

	public String getAudit() {
		return Audit;
	}

	public void setAudit(String audit) {
		Audit = audit;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getVerifyCode() {
		return VerifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		VerifyCode = verifyCode;
	}
	
	@Override
	public String toString() {
		// Includes row, so a nested record prints its own full toString inside this one.
		return "Service_ItemEntity [_id=" + _id + ", ID=" + ID + ", Name="
				+ Name + ", Catagory=" + Catagory + ", Catagory2=" + Catagory2
				+ ", PreFee=" + PreFee + ", Method=" + Method + ", PubMobile="
				+ PubMobile + ", Mobile=" + Mobile + ", MultiDate="
				+ MultiDate + ", Cover=" + Cover + ", CoverFile=" + CoverFile
				+ ", Images=" + Images + ", Content=" + Content + ", Area="
				+ Area + ", Street=" + Street + ", Address=" + Address
				+ ", Latitude=" + Latitude + ", Longitude=" + Longitude
				+ ", Enable=" + Enable + ", Audit=" + Audit
				+ ", CatagoryUpdNum=" + CatagoryUpdNum + ", VerifyCode="
				+ VerifyCode + ", CreateTime=" + CreateTime
				+ ", methodString=" + methodString + ", row=" + row + "]";
	}

	public List<String> getMethod() {
		return Method;
	}

	public void setMethod(List<String> method) {
		Method = method;
	}

	public String getMethodString() {
		return methodString;
	}

	public void setMethodString() {
		// With Method null the call does nothing, so methodString keeps its earlier value or null.
		if(Method!=null){
			methodString=CacheUtil.listToString(Method);
		}
		
	}

	public Service_ItemEntity getRow() {
		return row;
	}

	public void setRow(Service_ItemEntity row) {
		this.row = row;
	}

	/**
	 * Getters are not auto-detected, so this and getCoverUrl add no JSON property and only compute
	 * on demand. The link is built from "s", VerifyCode and ID.
	 */
	public String getHtmlUrl(){
		return ApiUrl.buildHtmlUrl("s", VerifyCode,ID);
	}
	
	/**
	 * Passes the raw Cover value to ImageLoader.getImageUrl, null included.
	 */
	public String getCoverUrl(){
		return ImageLoader.getImageUrl(Cover);
	}
	
	/** How the server took an update: OK, or refused with errcode and msg. */
	public enum UpdResult {
		OK, REFUSED
	}

	/**
	 * errcode is inherited from Common_Entity. 0 maps to OK, and any other value, for example 3 or
	 * -1, maps to REFUSED.
	 */
	public UpdResult getUpResult() {
		return errcode == 0 ? UpdResult.OK : UpdResult.REFUSED;
	}

	@Override
	public void processResult(Common_Entity o) {
		super.processResult(o);
		// o must be a Service_ItemEntity or the cast throws; its row, which may be null, is handed
		// to Service.setInstance.
		Service.setInstance(((Service_ItemEntity)o).getRow());
	}
}
