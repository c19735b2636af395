/*
 * Holds one service entry from a simple listing, filled from JSON by Jackson and mapped by afinal
 * to the SverSimple table. Jackson picks up every field whatever its visibility and ignores
 * getters, so JSON keys follow the field spellings such as Name, Catagory and PreFee. Price,
 * PreFee, AppraiseNum, AppraiseScore, Latitude and Longitude are kept as strings, while distance,
 * intelNum and FavoriteNum are numbers. The nested ServiceDate and the Method and ServiceDated
 * lists carry extra schedule data. The accessors only read and write fields, and toString joins
 * them into one line for logging.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.AppLogger;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "SverSimple")
public class SverSimpleList_ItemEntity {
	@Transient
	private static final AppLogger log = AppLogger.e("SverSimpleList_Entity");
	public int getFavoriteNum() {
		return FavoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		FavoriteNum = favoriteNum;
	}

	public int intelNum;
	public int FavoriteNum;

	public int getIntelNum() {
		return intelNum;
	}

	public void setIntelNum(int intelNum) {
		this.intelNum = intelNum;
	}

	int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMultiDate() {
		return MultiDate;
	}

	public void setMultiDate(String multiDate) {
		MultiDate = multiDate;
	}

	public List<String> getServiceDated() {
		return ServiceDated;
	}

	public void setServiceDated(List<String> serviceDated) {
		ServiceDated = serviceDated;
	}

	/**
	 * No code here computes distance; it holds whatever the JSON or a caller sets, and it is 0.0
	 * until then.
	 */
	public double distance;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String Photo;

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String ID;
	public String Name;
	public String Catagory;
	public String Catagory2;
	public String Cover;
	public String CoverFile;
	public String PreFee;
	public String Price;
	public String Nick;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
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
		Price = price;
	}

	public String getNick() {
		return Nick;
	}

	/**
	 * Unlike the other setters this one returns the value it stores, so a call can be used inline,
	 * for example label = item.setNick(n).
	 */
	public String setNick(String nick) {
		Nick = nick;
		return nick;
	}

	public String MultiDate;

	public String Area;
	public String Street;
	public String Address;

	/**
	 * Coordinates are strings, so any distance math must parse them first, for example
	 * Double.parseDouble(Latitude), which throws on a null or non-numeric value.
	 */
	public String Latitude;
	public String Longitude;

	public String AppraiseNum;
	public String AppraiseScore;

	/**
	 * Package-private, yet Jackson still fills it because field visibility is ANY. It stays null
	 * until JSON or setMethod supplies a list.
	 */
	List<String> Method;
	ServiceDate_ItemEntity ServiceDate;


	List<String> ServiceDated;

	/**
	 * An int that is kept apart from the Method list; both are printed by toString.
	 */
	int newMethod;

	public int getNewMethod() {
		return newMethod;
	}

	public void setNewMethod(int newMethod) {
		this.newMethod = newMethod;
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

	public String getAppraiseNum() {
		return AppraiseNum;
	}

	public void setAppraiseNum(String appraiseNum) {
		AppraiseNum = appraiseNum;
	}

	public String getAppraiseScore() {
		return AppraiseScore;
	}

	public void setAppraiseScore(String appraiseScore) {
		AppraiseScore = appraiseScore;
	}

	public List<String> getMethod() {
		return Method;
	}

	public void setMethod(List<String> method) {
		Method = method;
	}

	public ServiceDate_ItemEntity getServiceDate() {
		return ServiceDate;
	}

	public void setServiceDate(ServiceDate_ItemEntity serviceDate) {
		ServiceDate = serviceDate;
	}

	public String Orderly;

	public String getOrderly() {
		return Orderly;
	}

	public void setOrderly(String orderly) {
		Orderly = orderly;
	}

	@Override
	public String toString() {
		// Nested values print through their own toString and lists through List.toString, so a
		// null field shows as "null" rather than failing.
		return "SverSimpleList_ItemEntity [_id=" + _id + ", ID=" + ID
				+ ", Name=" + Name + ", Catagory=" + Catagory
				+ ", Catagory2=" + Catagory2 + ", Cover=" + Cover
				+ ", CoverFile=" + CoverFile + ", PreFee=" + PreFee
				+ ", Nick=" + Nick + ", Photo=" + Photo
				+ ", Area=" + Area + ", Street="
				+ Street + ", Address=" + Address + ", Latitude=" + Latitude
				+ ", Longitude=" + Longitude + ", AppraiseNum=" + AppraiseNum
				+ ", AppraiseScore=" + AppraiseScore + ", MultiDate=" + MultiDate
				+ ", Orderly=" + Orderly + ", ServiceDated=" + ServiceDated
				+ ", ServiceDate=" + ServiceDate + ", Method=" + Method
				+ ", newMethod=" + newMethod + ", distance="+distance+ ", intelNum="+intelNum+"]";
	}


}
