/*
 * Holds push message type codes and two static caches: a single current message and a list, the
 * list being written to the local database each time it is replaced. Server calls to the GetAll,
 * Pusher, Check and Read actions go through ApiRequest and report to the caller's callback.
 * getMessageBy, delete and hasMessage query the stored rows directly.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.Message_ItemEntity;

import java.util.List;

public class Message 
{
	// 消息推送类型
	public static final int TEXT = 1;
	/**
	 * getMessageBy filters stored messages by any one of these codes through the Type column.
	 */
	public static final int RESERVE_REQUEST = 20;
	public static final int RESERVE_CONFIRM = 21;
	public static final int ORDER_MAKE = 24;
	public static final int ORDER_CANCEL = 25;	
	public static final int ORDER_REFUND = 28;
	public static final int ORDER_WORKING = 30;
	public static final int ORDER_FINALFEE_RECEIVED_CLIENT = 33;  //终端用户已收款
	public static final int ORDER_FINALFEE_RECEIVED_SVER = 34;  //服务人员已收款	
	public static final int ORDER_APPRAISE_RECEIVED = 36;
	public static final int ORDER_APPRAISE_REPLY = 37;
	public static final int SERVICE_AUDIT_PASS =41;
	public static final int SERVICE_AUDIT_REJECT=42;
	public static final int FAVITESERVICE = 50;
	public static final int FAVITEPRODUCT = 51;

	static List<Message_ItemEntity> rows = null;
	static Message_ItemEntity instance = null;
	
	/**
	 * Creates a blank message on first use, so the result is never null, even after
	 * setInstance(null).
	 */
	public static Message_ItemEntity getInstance()
	{
		if(instance == null)
		{
			instance = new Message_ItemEntity();
		}
		return instance;
	}
	
	public static void setInstance(Message_ItemEntity instance) {
		Message.instance = instance;
	}
	
	public static List<Message_ItemEntity> getRowsInstance()
	{
		return rows;
	}
	
	public static void setRowsInstance(List<Message_ItemEntity> rows) {
		Message.rows = rows;
		save();
	}
	
	/**
	 * 获取消息
	 */
	public static void getAll(ResultCallback<Message_ItemEntity> callback)
	{
		String actionUrl=ApiUrl.actionUrl("GetAll");
		(new ApiRequest<Message_ItemEntity>(actionUrl)).request(null, Message_ItemEntity.class,callback);
	}
		
	
	/**
	 * Push
	 * @param PushText
	 * @param callback
	 */
	public static void Pusher(String PushText, ResultCallback<Message_ItemEntity> callback)
	{
		String actionUrl=ApiUrl.actionUrl("Pusher");
		
			  MesParam p=new MesParam();
			   // The push text is sent as the PushID field of the request.
			   p.PushID=PushText;
			   
			   (new ApiRequest<Message_ItemEntity>(actionUrl)).request(p, Message_ItemEntity.class,callback);
	}
	
	static final class MesParam
	{
				String PushID;
	}
	
	/**
	 * 查看用户是否有消息
	 * @param callback
	 */
	public static void Check(ResultCallback<Common_Entity> callback)
	{
		String actionUrl=ApiUrl.actionUrl("Check");

		(new ApiRequest<Common_Entity>(actionUrl)).request(null, Common_Entity.class,callback);
	}
	
	public static void Read(ResultCallback<Message_ItemEntity> callback,String check)
	{
		
		String actionUrl=ApiUrl.actionUrl("Read");
		(new ApiRequest<Message_ItemEntity>(actionUrl)).requestWithExtra(null, Message_ItemEntity.class,callback, check);        
	}
	
	/**
	 * Returns stored messages of the given type whose read column is '0'; the int is concatenated
	 * as plain digits, so this condition needs no escaping.
	 */
	public static   List<Message_ItemEntity> getMessageBy(int type)
	{

		  return EntityDb.findWhere(Message_ItemEntity.class, " Type='"+type+"' and read = '0' ");
		  
		
	}
	
	public static void save() 
	{
		EntityDb.saveAll(rows, Message_ItemEntity.class);
	}
	

	public static void delete(final String where)//删除消息
	{
		// 转义单引号，防止拼接的条件被篡改
		String id = where == null ? null : where.replace("'", "''");
		// A null id becomes the text null in the condition, so it matches only a row whose ID is
		// that text.
		EntityDb.deleteWhere(Message_ItemEntity.class, " ID='"+id+"' ");
	}

	public static boolean hasMessage()//是否有消息
	{
		// Counts every stored message, read or not.
		return EntityDb.count(Message_ItemEntity.class) > 0;
	}
	

}
