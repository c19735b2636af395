/*
 * Keeps user addresses in two static slots: one working address, edited through getInstance or
 * setInstance, and a row list that setRowsInstance stores through EntityDb. Each request builds a
 * "UserAddress" action URL and sends through ApiRequest. insert and update send the working
 * address and do nothing when it is null, while getAll and del send no body. hasUserAddress
 * answers from the stored table, not from the in-memory list.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserAddress_ItemEntity;

import java.util.List;

public class UserAddress {

	static List<UserAddress_ItemEntity> rows = null;
	static UserAddress_ItemEntity instance = null;

	public static UserAddress_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserAddress_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserAddress_ItemEntity instance) {
		UserAddress.instance = instance;
	}

	public static List<UserAddress_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<UserAddress_ItemEntity> rows) {
		UserAddress.rows = rows;
		save();
	}

	public static void getAll(ResultCallback<UserAddress_ItemEntity> result) {
		String url = ApiUrl.getActionUrl("UserAddress", "GetAll");
		new ApiRequest<UserAddress_ItemEntity>(url).send(null,
				UserAddress_ItemEntity.class, result);
	}

	/**
	 * The numeric ID is turned into text by concatenation, e.g. 42 becomes "42", before sendWithId
	 * attaches it.
	 */
	public static void update(ResultCallback<UserAddress_ItemEntity> result,int ID) {
		if (instance != null) {
			String url = ApiUrl.getActionUrl("UserAddress", "Upd");
			new ApiRequest<UserAddress_ItemEntity>(url).sendWithId(instance,
					UserAddress_ItemEntity.class, result,ID+"");
		}
	}

	public static void insert(ResultCallback<UserAddress_ItemEntity> result) {
		if (instance != null) {
			String url = ApiUrl.getActionUrl("UserAddress", "Ins");
			new ApiRequest<UserAddress_ItemEntity>(url).send(instance,
					UserAddress_ItemEntity.class, result);
		}
	}

	/**
	 * Sends no body, so the ID alone tells the Del action which address to remove.
	 */
	public static void del(ResultCallback<UserAddress_ItemEntity> result,int ID) {
		String url = ApiUrl.getActionUrl("UserAddress", "Del");
		new ApiRequest<UserAddress_ItemEntity>(url).sendWithId(null,
				UserAddress_ItemEntity.class, result,ID+"");
	}

	public static void save() {
		EntityDb.save(rows, UserAddress_ItemEntity.class);
	}

	public static boolean hasUserAddress() {
		// A count above zero gives true; an empty table gives false.
		return EntityDb.count(UserAddress_ItemEntity.class) > 0 ? true : false;
	}

}
