/*
 * Keeps user-address data in static fields and sends address requests to the "UserAddress" API.
 * getInstance lazily creates one shared entity, which insert and update send as the request body;
 * getAll and del send no body. Setting the row list persists it through EntityDb at once. update
 * and del pass the numeric id as a string, and results reach callers only through the given
 * ResultCallback.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserAddress_ItemEntity;

import java.util.List;

public class ACopyOfCommon {
	// 本类数据传递的实体
	static List<UserAddress_ItemEntity> rows = null;
	static UserAddress_ItemEntity instance = null;

	/**
	 * Returns the same object on every call after the first, so callers fill it in place before
	 * insert or update.
	 */
	public static UserAddress_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserAddress_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserAddress_ItemEntity newInstance) {
	}

	public static List<UserAddress_ItemEntity> getRowsInstance() {
		return rows;
	}

	/**
	 * Replaces the cached list and writes it to the local database in the same call.
	 */
	public static void setRowsInstance(List<UserAddress_ItemEntity> newRows) {
		rows = newRows;
		save();
	}

	public static void getAll(ResultCallback<UserAddress_ItemEntity> callback) {

		String url = ApiUrl.buildUrl("UserAddress", "GetAll");

		ApiRequest<UserAddress_ItemEntity> request = new ApiRequest<UserAddress_ItemEntity>(url);
		request.send(null, UserAddress_ItemEntity.class, callback);
	}

	public static void update(ResultCallback<UserAddress_ItemEntity> callback, int id) {
		// If getInstance was never called, no request is sent and the callback is never handed on.
		if (instance != null) {

			String url = ApiUrl.buildUrl("UserAddress", "Upd");

			ApiRequest<UserAddress_ItemEntity> request = new ApiRequest<UserAddress_ItemEntity>(url);
			request.sendWithId(instance, UserAddress_ItemEntity.class, callback, "" + id);
		}
	}

	public static void insert(ResultCallback<UserAddress_ItemEntity> callback) {
		if (instance != null) {
			String url = ApiUrl.buildUrl("UserAddress", "Ins");
			ApiRequest<UserAddress_ItemEntity> request = new ApiRequest<UserAddress_ItemEntity>(url);
			request.send(instance, UserAddress_ItemEntity.class, callback);
		}
	}

	public static void del(ResultCallback<UserAddress_ItemEntity> callback, int id) {
		String url = ApiUrl.buildUrl("UserAddress", "Del");
		ApiRequest<UserAddress_ItemEntity> request = new ApiRequest<UserAddress_ItemEntity>(url);
		request.sendWithId(null, UserAddress_ItemEntity.class, callback, "" + id);
	}

	public static void save() {
		EntityDb.saveList(rows, UserAddress_ItemEntity.class);
	}

	/**
	 * True when at least one address row is stored locally, whatever the cached list holds.
	 */
	public static boolean hasUserAddress() {
		return (EntityDb.count(UserAddress_ItemEntity.class) > 0);
	}
}
