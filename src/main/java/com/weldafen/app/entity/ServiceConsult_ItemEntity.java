/*
 * Holds one service question with its answer and times, plus the names and photos of the asker and
 * the service person. Jackson fills it by field name, afinal maps it to the SQLite table
 * ServiceConsult, and the same class wraps a parsed response through row and rows. processResult
 * publishes both to the static holders on ServiceConsult, and QuestionBean wraps single instances
 * for list display.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.ServiceConsult;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 服务咨询
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "ServiceConsult")
public class ServiceConsult_ItemEntity extends Common_Entity implements Serializable {
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}


	String ID;
	String Service;
	String User;
	/**
	 * Answer and AnswerTime stay null when the JSON does not carry them.
	 */
	String Question;
	String Answer;
	String AnswerTime;
	String CreateTime;
	
    String UserNick;//用户名
    String UserPhoto;//用户头像
    
    String SverNick;//服务人员名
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
	 * Jackson fills the nested row and rows like any other field, and they are read back through
	 * getRow and getRows.
	 */
	ServiceConsult_ItemEntity row;
	List<ServiceConsult_ItemEntity> rows;
	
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
	public String getUser() {
		return User;
	}
	public void setUser(String user) {
		User = user;
	}
	public String getQuestion() {
		return Question;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	public String getAnswerTime() {
		return AnswerTime;
	}
	public void setAnswerTime(String answerTime) {
		AnswerTime = answerTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public ServiceConsult_ItemEntity getRow() {
		return row;
	}
	public void setRow(ServiceConsult_ItemEntity row) {
		this.row = row;
	}
	public List<ServiceConsult_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<ServiceConsult_ItemEntity> rows) {
		this.rows = rows;
	}
	
	@Override
	public void processResult(Common_Entity entity) {
		// The argument is cast after the base handling, so any other Common_Entity subtype throws
		// ClassCastException; rows is published before row, each even when null.
		super.processResult(entity);
		ServiceConsult_ItemEntity serviceConsultEntity = (ServiceConsult_ItemEntity)entity;
		ServiceConsult.setRowsInstance(serviceConsultEntity.getRows());
		ServiceConsult.setInstance(serviceConsultEntity.getRow());
	}
    
	
}
