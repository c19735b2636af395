/*
 * Holds withdrawal records and sends its requests to finance action URLs rather than the action
 * URLs the user helpers use. The row list can be saved to CacheUtil and loaded back under a fixed
 * key. setRowsInstance only replaces the list, so callers must call save themselves, and load
 * overwrites rows with whatever is cached. getAll fetches the list, get fetches one record by ID,
 * and insert sends the working withdrawal only when one exists.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.entity.Withdraw_ItemEntity;

import java.util.List;

public class Withdraw {

	static List<Withdraw_ItemEntity> rows = null;
	static Withdraw_ItemEntity instance = null;

	public static Withdraw_ItemEntity getInstance() {
		if (instance == null) {
			instance = new Withdraw_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(Withdraw_ItemEntity instance) {
		Withdraw.instance = instance;
	}

	public static List<Withdraw_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<Withdraw_ItemEntity> rows) {
		Withdraw.rows = rows;
	}

	public static void save() {
		CacheUtil.saveObject(rows, "Withdraw_ItemEntity.class");
	}

	public static void load() {
		// The cast checks only that the cached object is a List; elements are not checked until
		// used.
		rows = (List<Withdraw_ItemEntity>) CacheUtil
				.readObject("Withdraw_ItemEntity.class");
	}

	public static void getAll(ResultCallback<Withdraw_ItemEntity> result) {
		String url = ApiUrl.getFinanceActionUrl("Withdraw", "GetAll");
		new ApiRequest<Withdraw_ItemEntity>(url).sendWithIdAndFlag(null,
				Withdraw_ItemEntity.class, result, null, true);
	}

	public static void get(ResultCallback<Withdraw_ItemEntity> result,
			String ID) {
		String url = ApiUrl.getFinanceActionUrl("Withdraw", "Get");
		new ApiRequest<Withdraw_ItemEntity>(url).sendWithId(null,
				Withdraw_ItemEntity.class, result, ID);
	}

	public static void insert(ResultCallback<Withdraw_ItemEntity> result) {
		// getInstance creates a working item, so calling it first ensures this request goes out.
		if (instance != null) {
			String url = ApiUrl.getFinanceActionUrl("Withdraw", "Ins");
			new ApiRequest<Withdraw_ItemEntity>(url).send(instance,
					Withdraw_ItemEntity.class, result);
		}
	}
}
