/*
 * Holds one user review of a service or product: scores for the whole, quality, attitude, speed
 * and punctuality, text and images, the service side's reply, and the names and photos of both
 * people. Jackson fills it by field name, afinal maps it to the SQLite table ServiceAppraise, and
 * the same class wraps a parsed response through its nested row and rows. processResult publishes
 * both to the static holders on ServiceAppraise.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.ServiceAppraise;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 用户评价
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "ServiceAppraise")
public class ServiceAppraise_ItemEntity extends Common_Entity implements Serializable {
	/**
	 * Local afinal key, separate from the server-side ID string.
	 */
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	/**
	 * Scores are kept as the strings received; turning them into numbers is left to callers.
	 */
	String ID;
    String Service;
    String Product;
    String User;
    String Order;
    String Whole;	//总评分 	
    String Quality;//Quality=质量==商品评分
    String Attitude;//服务态度
    String Speed;//发货速度
    String Punctual;//准时
    String Descr;     
    /**
     * Images and ReplyImages come from JSON arrays of strings; each stays null when its key is
     * absent.
     */
    List<String> Images;
    
    String Reply;
    List<String> ReplyImages;
    String ReplyTime;
    
    String CreateTime;
    
    /**
     * These display fields come only from the JSON; nothing here derives them from User or
     * Service.
     */
    String UserNick;//评论的用户名
    String UserPhoto;//评论的用户头像
    
    String SverNick;//被评论员服务人员
    String SverPhoto;
    
    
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

	/**
	 * Jackson fills row and rows from nested objects of the same shape, so one response can carry
	 * a single review, a list, or both.
	 */
	ServiceAppraise_ItemEntity row;
	List<ServiceAppraise_ItemEntity> rows;
	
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
	public String getOrder() {
		return Order;
	}
	public void setOrder(String order) {
		Order = order;
	}
	public String getWhole() {
		return Whole;
	}
	public void setWhole(String whole) {
		Whole = whole;
	}
	public String getQuality() {
		return Quality;
	}
	public void setQuality(String quality) {
		Quality = quality;
	}
	public String getAttitude() {
		return Attitude;
	}
	public void setAttitude(String attitude) {
		Attitude = attitude;
	}
	public String getSpeed() {
		return Speed;
	}
	public void setSpeed(String speed) {
		Speed = speed;
	}
	public String getPunctual() {
		return Punctual;
	}
	public void setPunctual(String punctual) {
		Punctual = punctual;
	}
	public String getDescr() {
		return Descr;
	}
	public void setDescr(String descr) {
		Descr = descr;
	}
	public List<String> getImages() {
		return Images;
	}
	public void setImages(List<String> images) {
		Images = images;
	}
	public String getReply() {
		return Reply;
	}
	public void setReply(String reply) {
		Reply = reply;
	}
	public List<String> getReplyImages() {
		return ReplyImages;
	}
	public void setReplyImages(List<String> replyImages) {
		ReplyImages = replyImages;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public ServiceAppraise_ItemEntity getRow() {
		return row;
	}
	public void setRow(ServiceAppraise_ItemEntity row) {
		this.row = row;
	}
	public List<ServiceAppraise_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<ServiceAppraise_ItemEntity> rows) {
		this.rows = rows;
	}
	
	
	@Override
	public void processResult(Common_Entity entity) {
		// Base handling runs first; the argument is then cast, so any other Common_Entity subtype
		// throws ClassCastException. rows is published before row, and each is passed on even when
		// null.
		super.processResult(entity);
		ServiceAppraise_ItemEntity serviceAppraiseEntity = (ServiceAppraise_ItemEntity)entity;
		ServiceAppraise.setRowsInstance(serviceAppraiseEntity.getRows());
		ServiceAppraise.setInstance(serviceAppraiseEntity.getRow());
	}
    

    
	
}
