/*
 * Keeps the user's school history in the same shape as the work-history helper. It holds a row
 * list cached through CacheUtil under the key "School_Entity.class", loaded on first read, and a
 * working school entry for insert and update. setRows replaces the list and saves it. Requests go
 * to "user/School" URLs. Ins uses the insert URL, getAll and get use sendWithIdAndFlag with the
 * flag true, and delete and update pass the caller's ID through sendWithId.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.entity.UserSchool;

import java.util.List;

/**
 * 用户学校经历
 *
 */
public class UserSchoolMode {

	static List<UserSchool> rows = null;
	static UserSchool instance = null;

	public static List<UserSchool> getRows() {	
		 // While rows is null, each call reads the cache again until load leaves it non-null.
		 if(rows==null){
			 load();
		 }
		return rows;
	}

	public static void setRows(List<UserSchool> rows) {
		UserSchoolMode.rows = rows;
		save();
	}

	public static UserSchool getInstance() {
		if (instance == null) {
			instance = new UserSchool();
		}
		return instance;
	}

	public static void setInstance(UserSchool instance) {
		UserSchoolMode.instance = instance;
	}

	public static void save() {
		// The key does not match the entity class name; load must use the same text to find what
		// this saves.
		CacheUtil.saveObject(rows, "School_Entity.class");
	}

	public static void load() {
		// The cast checks only that the cached object is a List, not the type of its elements.
		rows = (List<UserSchool>) CacheUtil.readObject("School_Entity.class");
	}

	public static void Ins(ResultCallback<UserSchool> result) {
		// No working entry means no request and no callback.
		if (instance != null) {
			String url = ApiUrl.getInsertUrl("user/School");
			new ApiRequest<UserSchool>(url).sendWithIdAndFlag(instance, UserSchool.class,
					result, null,true);
		}
	}

	@SuppressWarnings("unchecked")
	public static void getAll(ResultCallback<UserSchool> result) {
		String url = ApiUrl.getActionUrl("user/School", "GetAll");
		new ApiRequest<UserSchool>(url).sendWithIdAndFlag(null, UserSchool.class, result,
				null, true);
	}

	
	@SuppressWarnings("unchecked")
	public static void get(ResultCallback<UserSchool> result, String ID) {
		String url = ApiUrl.getActionUrl("user/School", "Get");
		new ApiRequest<UserSchool>(url).sendWithIdAndFlag(null, UserSchool.class, result, ID,true);
	}

	public static void delete(ResultCallback<UserSchool> result,String ID) {
		String url = ApiUrl.getActionUrl("user/School", "Del");
		new ApiRequest<UserSchool>(url).sendWithId(null, UserSchool.class, result, ID);
	}

	public static void update(ResultCallback<UserSchool> result,String ID) {
		if (instance != null) {
			String url = ApiUrl.getActionUrl("user/School", "Upd");
			new ApiRequest<UserSchool>(url).sendWithId(instance, UserSchool.class,
					result, ID);
		}
	}
	
}
