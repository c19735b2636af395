/*
 * Suggestion record that also carries entries of the same type in row or rows, which processResult
 * hands to the static Suggest setters. The fields are package-private but are still mapped by
 * Jackson through the field visibility setting. afinal stores entries in the Suggest table keyed
 * by _id.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.Suggest;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 意见建议
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Suggest")
public class Suggest_ItemEntity extends Common_Entity implements Serializable {
	@Id(column = "_id")
	private int _id;
	String ID;
	String Visitor;// 用户信息id
	String Content;// 建议内容
	String Reply;// 回复内容
	String ReplyTime;// 回复时间
	String CreateTime;// 创建时间
	Suggest_ItemEntity row;
	List<Suggest_ItemEntity> rows;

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

	public Suggest_ItemEntity getRow() {
		return row;
	}

	public void setRow(Suggest_ItemEntity row) {
		this.row = row;
	}

	public List<Suggest_ItemEntity> getRows() {
		return rows;
	}

	public void setRows(List<Suggest_ItemEntity> rows) {
		this.rows = rows;
	}

	public String getVisitor() {
		return Visitor;
	}

	public void setVisitor(String visitor) {
		Visitor = visitor;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getReply() {
		return Reply;
	}

	public void setReply(String reply) {
		Reply = reply;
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

	@Override
	public void processResult(Common_Entity result) {
		// The base handling runs first; the row data is passed on after it.
		super.processResult(result);
		// Reads from the result argument, not from this object; passing any other Common_Entity
		// subtype throws ClassCastException here.
		Suggest_ItemEntity tempEntity = (Suggest_ItemEntity) result;
		// Both values are forwarded as received, including null when the reply lacks that key.
		Suggest.setRowsInstance(tempEntity.getRows());
		Suggest.setInstance(tempEntity.getRow());
	}
}
