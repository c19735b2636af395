/*
 * Tracks third-party account bindings, each tagged by one of the integer type constants below. A
 * working binding and a row list sit in static fields. setRowsInstance stores the list through
 * EntityDb, deleteAll clears that table, and exist and del look rows up in it by type. Requests go
 * to "UserBind" action URLs. del takes the server ID of a binding from the local table before
 * sending.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.umeng.socialize.utils.h;

import java.util.List;

public class UserBind {
	
	/**
	 * Type codes matched against the type column of stored binding rows by exist and del.
	 */
	public static final int WEIXIN_CIRCLE = 1;
	public static final int WEIXIN = 2;
	public static final int QQ = 3;
	public static final int QZONE = 11;
	public static final int RENREN = 21;
	public static final int SINA = 17;	
	public static final int TENCENT = 14;
	public static final int HUANXIN = 51;

	
	static List<UserBind_ItemEntity> rows = null;
	static UserBind_ItemEntity instance = null;

	public static UserBind_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserBind_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserBind_ItemEntity instance) {
		UserBind.instance = instance;
	}

	public static List<UserBind_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<UserBind_ItemEntity> rows) {
		UserBind.rows = rows;
		save();
	}

	public static void getAll(ResultCallback<UserBind_ItemEntity> result) {
		String url = ApiUrl.getActionUrl("UserBind", "GetAll");
		new ApiRequest<UserBind_ItemEntity>(url).sendWithIdAndFlag(null,
				UserBind_ItemEntity.class, result, null, true);
	}

	public static void insert(ResultCallback<UserBind_ItemEntity> result) {
		if (instance != null) {
			String url = ApiUrl.getActionUrl("UserBind", "Ins");
			new ApiRequest<UserBind_ItemEntity>(url).send(instance,
					UserBind_ItemEntity.class, result);
		}
	}

	public static void del(ResultCallback<UserBind_ItemEntity> result, int type) {
		// When no stored row has the given type, ID stays the empty string and the delete request
		// is still sent with it.
		String ID = "";
		List<UserBind_ItemEntity> userBinds  = EntityDb.findWhere(
				UserBind_ItemEntity.class, " type ='" + type + "'");
		if(userBinds != null && userBinds.size() > 0){
		 // Only the first matching row is used; any other rows with the same type are not sent.
		 ID = userBinds.get(0).getID();
		}
		String url = ApiUrl.getActionUrl("UserBind", "Del");
		new ApiRequest<UserBind_ItemEntity>(url).sendWithId(null,
				UserBind_ItemEntity.class, result, ID);
	}

	public static void save() {
		EntityDb.save(rows, UserBind_ItemEntity.class);
	}
	public static void deleteAll() {
		EntityDb.deleteAll(UserBind_ItemEntity.class);
	}

	public static boolean hasUserBind() {
		return EntityDb.count(UserBind_ItemEntity.class) > 0 ? true : false;
	}

	public static boolean exist(int type) {
		List<UserBind_ItemEntity> binds =  EntityDb.findWhere(
				UserBind_ItemEntity.class, " type ='" + type + "'");
		h.b("eeeeeee",binds.size()+"weeeeeeeeeeeeeee");
		// True when the type query returns one or more rows.
		return binds != null && binds.size() > 0;
	}

	public static String getUid(int type) {
		return "";
	}
}
