/*
 * Handles bank cards in the same shape as the address helper. It keeps a lazily created working
 * card and a row list, which is stored through EntityDb whenever setRowsInstance replaces it.
 * Requests go to "UserBank" action URLs. getAll uses sendWithIdAndFlag with no body, no ID and the
 * flag set to true. insert sends the working card only when one exists.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserBank_ItemEntity;

import java.util.List;

public class UserBank {

	static List<UserBank_ItemEntity> rows = null;
	static UserBank_ItemEntity instance = null;

	public static UserBank_ItemEntity getInstance() {
		if (instance == null) {
			instance = new UserBank_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(UserBank_ItemEntity instance) {
		UserBank.instance = instance;
	}

	public static List<UserBank_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<UserBank_ItemEntity> rows) {
		UserBank.rows = rows;
		save();
	}

	public static void getAll(ResultCallback<UserBank_ItemEntity> result) {
		String url = ApiUrl.getActionUrl("UserBank", "GetAll");
		new ApiRequest<UserBank_ItemEntity>(url).sendWithIdAndFlag(null,
				UserBank_ItemEntity.class, result, null, true);
	}

	public static void insert(ResultCallback<UserBank_ItemEntity> result) {
		if (instance != null) {
			String url = ApiUrl.getActionUrl("UserBank", "Ins");
			new ApiRequest<UserBank_ItemEntity>(url).send(instance,
					UserBank_ItemEntity.class, result);
		}
	}

	/**
	 * The ID arrives as text and is handed to sendWithId without conversion.
	 */
	public static void del(ResultCallback<UserBank_ItemEntity> result, String ID) {
		String url = ApiUrl.getActionUrl("UserBank", "Del");
		new ApiRequest<UserBank_ItemEntity>(url).sendWithId(null,
				UserBank_ItemEntity.class, result, ID);
	}

	public static void save() {
		EntityDb.save(rows, UserBank_ItemEntity.class);
	}

	public static boolean hasUserBank() {
		// Answers from the stored table: true once at least one card row is counted, false at
		// zero.
		return EntityDb.count(UserBank_ItemEntity.class) > 0 ? true : false;
	}

}
