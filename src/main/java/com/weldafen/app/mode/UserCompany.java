/*
 * Keeps the user's work history. It holds a row list cached through CacheUtil under a fixed key
 * and a working entry for insert and update. getRowsInstance loads from the cache only while the
 * list is null, so a list set through setRowsInstance, which also saves it, is returned without
 * another read. Requests go to "user/Company" URLs. Ins uses the insert URL, getAll and get use
 * sendWithIdAndFlag with the flag true, and delete and update pass the caller's ID through
 * sendWithId.
 */
package com.weldafen.app.mode;

import android.util.Log;

import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.entity.UserCompany_ItemEntity;

import java.util.List;

/**
 * 用户工作
 *
 */
public class UserCompany {

	static List<UserCompany_ItemEntity> rows = null;
	static UserCompany_ItemEntity instance = null;

	public static List<UserCompany_ItemEntity> getRowsInstance() {
		// If load leaves rows null, each later call reads the cache again.
		if (rows == null) {
			load();
		}
		return rows;
	}

	public static void setRowsInstance(List<UserCompany_ItemEntity> rows) {
		UserCompany.rows = rows;
		save();
	}

	public static UserCompany_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserCompany_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserCompany_ItemEntity entity) {
		instance = entity;
	}

	public static void save() {
		// load reads the same key string, so changing it in only one place loses the saved list.
		CacheUtil.saveObject(rows, "UserCompany_ItemEntity.class");
	}

	public static void load() {
		// The cast checks only that the stored object is a List; element types are not checked
		// until elements are read.
		rows = (List<UserCompany_ItemEntity>) CacheUtil
				.readObject("UserCompany_ItemEntity.class");
	}

	public static void Ins(ResultCallback<UserCompany_ItemEntity> result) {
		// Without a working entry, nothing is sent and the callback is not invoked.
		if (instance != null) {
				String url = ApiUrl.getInsertUrl("user/Company");
				new ApiRequest<UserCompany_ItemEntity>(url).sendWithIdAndFlag(instance,
						UserCompany_ItemEntity.class, result, null, true);
				Log.e("UserCompany----",instance+"sssss");
		}
	}

	@SuppressWarnings("unchecked")
	public static void getAll(ResultCallback<UserCompany_ItemEntity> result) {
		String url = ApiUrl.getActionUrl("user/Company", "GetAll");
		new ApiRequest<UserCompany_ItemEntity>(url).sendWithIdAndFlag(null,
				UserCompany_ItemEntity.class, result, null, true);
	}

	@SuppressWarnings("unchecked")
	public static void get(ResultCallback<UserCompany_ItemEntity> result,
			String ID) {
		String url = ApiUrl.getActionUrl("user/Company", "Get");
		new ApiRequest<UserCompany_ItemEntity>(url).sendWithIdAndFlag(null,
				UserCompany_ItemEntity.class, result, ID, true);
	}

	public static void delete(ResultCallback<UserCompany_ItemEntity> result,
			String ID) {
		String url = ApiUrl.getActionUrl("user/Company", "Del");
		new ApiRequest<UserCompany_ItemEntity>(url).sendWithId(null,
				UserCompany_ItemEntity.class, result, ID);
	}

	public static void update(ResultCallback<UserCompany_ItemEntity> result,
			String ID) {
		// Sends nothing when no working entry exists; getInstance creates one, so calling it first
		// ensures a request goes out.
		if (instance != null) {
			String url = ApiUrl.getActionUrl("user/Company", "Upd");
			new ApiRequest<UserCompany_ItemEntity>(url)
					.sendWithId(instance, UserCompany_ItemEntity.class, result, ID);
		}
	}
	
}
