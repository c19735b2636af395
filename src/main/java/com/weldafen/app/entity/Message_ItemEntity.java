/*
 * Serves as both the message reply and a single message row. As a Common_Entity it can carry one
 * message in row or a list in rows, and as an afinal entity it maps to the "Msg" table keyed by
 * _id. processResult runs the base handling, then hands the argument's rows and then its row to
 * the Message holder, passing null along when either is absent.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.Message;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE)
@Table(name = "Msg")
public class Message_ItemEntity extends Common_Entity implements Serializable {
	@Id(column = "_id")
	private int _id;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	/**
	 * These package-private fields are still bound because field visibility is ANY, so each JSON
	 * key must match a field name exactly, e.g. "DataID".
	 */
	String ID;// 消息编号
	String Visitor;// 用户编号
	String Type;// 类型
	String DataID;// 参考编号
	String Content;// 消息内容
	/**
	 * Defaults to "0", so a message built locally or parsed without a Read key reads as "0".
	 */
	String Read = "0";// 是否已读
	String CreateTime;// 创建时间
	Message_ItemEntity row;
	List<Message_ItemEntity> rows;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getVisitor() {
		return Visitor;
	}
	public void setVisitor(String visitor) {
		Visitor = visitor;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getDataID() {
		return DataID;
	}
	public void setDataID(String dataID) {
		DataID = dataID;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getRead() {
		return Read;
	}
	public void setRead(String read) {
		Read = read;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public Message_ItemEntity getRow() {
		return row;
	}
	public void setRow(Message_ItemEntity row) {
		this.row = row;
	}
	public List<Message_ItemEntity> getRows() {
		return rows;
	}
	public void setRows(List<Message_ItemEntity> rows) {
		this.rows = rows;
	}
	
	@Override
    public void processResult(Common_Entity dt) {
        super.processResult(dt);
        // The argument must be a Message_ItemEntity; any other Common_Entity subclass makes this
        // cast throw ClassCastException.
        Message_ItemEntity dc = (Message_ItemEntity) dt;
        Message.setRowsInstance(dc.getRows());
        Message.setInstance(dc.getRow());
    }
	
}
