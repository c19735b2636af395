/*
 * Handles red paper records. It keeps a working item and a row list stored through EntityDb, and
 * its requests parse responses as the wrapper UserRedPaper_Entity rather than as single items.
 * getAll passes an empty string as the ID with the flag set, and get sends a caller ID. Both
 * insert forms call the same "UserRedPaper" Ins action: one sends the working item, the other
 * sends only a code wrapped in RedPaperParam. hasUserRedPaper counts stored item rows.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserRedPaper_Entity;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;

import java.util.List;

public class UserRedPaper {

	static List<UserRedPaper_ItemEntity> rows = null;
	static UserRedPaper_ItemEntity instance = null;

	public static UserRedPaper_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserRedPaper_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserRedPaper_ItemEntity instance) {
		UserRedPaper.instance = instance;
	}

	public static List<UserRedPaper_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<UserRedPaper_ItemEntity> rows) {
		UserRedPaper.rows = rows;
		save();
	}

	public static void getAll(ResultCallback<UserRedPaper_Entity> result) {
		String url = ApiUrl.getActionUrl("UserRedPaper", "GetAll");
		new ApiRequest<UserRedPaper_Entity>(url).sendWithIdAndFlag(null,
				UserRedPaper_Entity.class, result, "", true);
	}

	public static void get(ResultCallback<UserRedPaper_Entity> result,
			String ID) {
		String url = ApiUrl.getActionUrl("UserRedPaper", "Get");
		new ApiRequest<UserRedPaper_Entity>(url).sendWithId(null,
				UserRedPaper_Entity.class, result, ID);
	}

	public static void insert(ResultCallback<UserRedPaper_Entity> result) {
		// Without a working item nothing is sent and the callback is not invoked.
		if (instance != null) {
			String url = ApiUrl.getActionUrl("UserRedPaper", "Ins");
			new ApiRequest<UserRedPaper_Entity>(url).send(instance,
					UserRedPaper_Entity.class, result);
		}
	}
	
	/**
	 * Needs no working item; the code is the only body field and is sent as given.
	 */
	public static void insert(String code,ResultCallback<UserRedPaper_Entity> result){
		String url = ApiUrl.getActionUrl("UserRedPaper", "Ins");
		ApiRequest<UserRedPaper_Entity> apiRequest = new ApiRequest<UserRedPaper_Entity>(url);
		RedPaperParam paperParam = new RedPaperParam();
		paperParam.RedPaper = code;
		apiRequest
				.send(paperParam, UserRedPaper_Entity.class, result);
	}

	public static void save() {
		EntityDb.save(rows, UserRedPaper_ItemEntity.class);
	}

	public static boolean hasUserRedPaper() {
		// True from one stored item row upward, false for an empty table.
		return EntityDb.count(UserRedPaper_ItemEntity.class) > 0 ? true : false;
	}

	/**
	 * Body with a single RedPaper field, filled by the code-based insert.
	 */
	static class RedPaperParam{
		String RedPaper;
	}
}
