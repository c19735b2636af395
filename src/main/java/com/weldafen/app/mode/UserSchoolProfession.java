/*
 * Supplies education dictionary entries from the "/dict/education" dictionary URL, and keeps a row
 * list that setRows saves through CacheUtil whenever it replaces it. newInstance always starts a
 * fresh working entry and stores it. getInstance only returns what was last created or set, and it
 * may be null.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.entity.UserSchoolProfessionEntity;

import java.util.List;

public class UserSchoolProfession {

	static List<UserSchoolProfessionEntity> rows = null;
	static UserSchoolProfessionEntity instance = null;
	
	public static UserSchoolProfessionEntity newInstance(){
		instance = new UserSchoolProfessionEntity();
		return instance;
	}

	public static List<UserSchoolProfessionEntity> getRows() {
		return rows;
	}

	public static void setRows(List<UserSchoolProfessionEntity> rows) {
		UserSchoolProfession.rows = rows;
		save();
	}

	public static UserSchoolProfessionEntity getInstance() {
		return instance;
	}

	public static void setInstance(UserSchoolProfessionEntity instance) {
		UserSchoolProfession.instance = instance;
	}

	public static void getAll(ResultCallback<UserSchoolProfessionEntity> result) {
		// The dictionary URL takes a path fragment with a leading slash, not the name-and-action
		// pair used by the action URLs.
		String url = ApiUrl.getDictUrl("/dict/education");
		new ApiRequest<UserSchoolProfessionEntity>(url).sendWithIdAndFlag(null, UserSchoolProfessionEntity.class, result,
				null, true);
	}

	

	public static void save() {
		CacheUtil.saveObject(rows, "UserSchoolProfessionEntity.class");
	}
	
}
