/*
 * Gathers a user and the data tied to that user in one record: bindings, schools, companies,
 * favorites, products and consults as lists, plus profile, ID card, service, schedule, detail and
 * statistics objects. It extends Common_Entity, is mapped by afinal to the Sver table and is
 * Java-serializable. Jackson fills the fields directly, and the accessors only read and write
 * them.
 */
package com.weldafen.app.entity;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Sver")
public class Sver_ItemEntity extends Common_Entity implements Serializable{
	public UserStat_ItemEntity getUserStat() {
		return UserStat;
	}

	public void setUserStat(UserStat_ItemEntity userStat) {
		UserStat = userStat;
	}

	/**
	 * A fixed serialVersionUID keeps Java serialization compatible across builds as long as the
	 * field layout stays readable.
	 */
	private static final long serialVersionUID = -5869399091663124106L;
	@Id(column = "_id")
	private int _id;
	/**
	 * Each list stays null until JSON or a setter supplies it, so callers must check for null
	 * before iterating.
	 */
	List<UserBind_ItemEntity> UserBind;
	List<UserSchool> UserSchool;
	List<UserCompany_ItemEntity> UserCompany;
	List<UserFavorite_ItemEntity> UserFavorite;

	ServiceDetail_ItemEntity ServiceDetail;
	
	public ServiceDetail_ItemEntity getServiceDetail() {
		return ServiceDetail;
	}

	public void setServiceDetail(ServiceDetail_ItemEntity serviceDetail) {
		ServiceDetail = serviceDetail;
	}

	public List<UserFavorite_ItemEntity> getUserFavorite() {
		return UserFavorite;
	}

	public void setUserFavorite(List<UserFavorite_ItemEntity> userFavorite) {
		UserFavorite = userFavorite;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		// Every call writes an error-level log entry tagged "set_id" that holds the value, so
		// loading many records writes one line per record.
		Log.e("set_id",""+_id+"wwwwwwww");
		this._id = _id;
	}

	public String toString() {
		String str = " ID: " + "";
		return str;
	}

	/**
	 * User and UserStat are private while the neighbouring fields are package-private; Jackson's
	 * ANY field visibility picks up both kinds.
	 */
	private User_ItemEntity User;
	private UserStat_ItemEntity UserStat;
	UserIDCard_ItemEntity UserIDCard;
	Service_ItemEntity Service;
	List<Product_ItemEntity> Product;

	ServiceDate_ItemEntity ServiceDate;
	/**
	 * ServiceDated is a plain list of strings kept beside the structured ServiceDate object.
	 */
	List<String> ServiceDated;

	/**
	 * The lower-case name makes the JSON key serviceConsult, unlike its capitalised siblings.
	 */
	List<ServiceConsult_ItemEntity> serviceConsult;
	ServiceStat_ItemEntity ServiceStat;

	public User_ItemEntity getUser() {
		return User;
	}

	public void setUser(User_ItemEntity user) {
		User = user;
	}

	public UserIDCard_ItemEntity getUserIDCard() {
		return UserIDCard;
	}

	public void setUserIDCard(UserIDCard_ItemEntity userIDCard) {
		UserIDCard = userIDCard;
	}

	public Service_ItemEntity getService() {
		return Service;
	}

	public void setService(Service_ItemEntity service) {
		Service = service;
	}

	public List<Product_ItemEntity> getProduct() {
		return Product;
	}

	public void setProduct(List<Product_ItemEntity> product) {
		Product = product;
	}

	public ServiceDate_ItemEntity getServiceDate() {
		return ServiceDate;
	}

	public void setServiceDate(ServiceDate_ItemEntity serviceDate) {
		ServiceDate = serviceDate;
	}

	public List<String> getServiceDated() {
		return ServiceDated;
	}

	public void setServiceDated(List<String> serviceDated) {
		ServiceDated = serviceDated;
	}

	public List<ServiceConsult_ItemEntity> getServiceConsult() {
		return serviceConsult;
	}

	public void setServiceConsult(
			List<ServiceConsult_ItemEntity> serviceConsult) {
		this.serviceConsult = serviceConsult;
	}

	public ServiceStat_ItemEntity getServiceStat() {
		return ServiceStat;
	}

	public void setServiceStat(ServiceStat_ItemEntity serviceStat) {
		ServiceStat = serviceStat;
	}

	public List<UserBind_ItemEntity> getUserBind() {
		return UserBind;
	}

	public void setUserBind(List<UserBind_ItemEntity> userBind) {
		UserBind = userBind;
	}

	public List<UserSchool> getUserSchool() {
		return UserSchool;
	}

	public void setUserSchool(List<UserSchool> userSchool) {
		UserSchool = userSchool;
	}

	public List<UserCompany_ItemEntity> getUserCompany() {
		return UserCompany;
	}

	public void setUserCompany(List<UserCompany_ItemEntity> userCompany) {
		UserCompany = userCompany;
	}

}
