/*
 * Holds user statistics with a working item, a row list stored through EntityDb whenever
 * setRowsInstance replaces it, and two "UserStat" requests. getAll sends the working item as the
 * body, and that item is null unless getInstance or setInstance ran first. get appends the numeric
 * ID as text. hasUserStat answers from the stored table count.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserStat_ItemEntity;

import java.util.List;

public class UserStat {

	static List<UserStat_ItemEntity> rows = null;
	static UserStat_ItemEntity instance = null;

	public static UserStat_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserStat_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserStat_ItemEntity instance) {
		UserStat.instance = instance;
	}

	public static List<UserStat_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<UserStat_ItemEntity> rows) {
		UserStat.rows = rows;
		save();
	}

	public static void getAll(ResultCallback<UserStat_ItemEntity> result) {
		String url = ApiUrl.getActionUrl("UserStat", "GetAll");
		new ApiRequest<UserStat_ItemEntity>(url).send(instance,
				UserStat_ItemEntity.class, result);
	}

	public static void get(ResultCallback<UserStat_ItemEntity> result, int ID) {
		String url = ApiUrl.getActionUrl("UserStat", "Get");
		// ID + "" turns 7 into "7" for sendWithId.
		new ApiRequest<UserStat_ItemEntity>(url).sendWithId(null,
				UserStat_ItemEntity.class, result, ID + "");
	}

	public static void save() {
		EntityDb.save(rows, UserStat_ItemEntity.class);
	}

	public static boolean hasUserStat() {
		// True from one stored row upward; zero rows gives false.
		return EntityDb.count(UserStat_ItemEntity.class) > 0 ? true : false;
	}

}
