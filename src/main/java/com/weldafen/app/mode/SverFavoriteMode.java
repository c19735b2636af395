/*
 * Calls three favourite-list actions under the user/Favorite path, for all favourites, service
 * favourites and product favourites, each with the same options. It also keeps a row list in a
 * static field. Unlike the other row holders in this package, setRowsInstance only stores the list
 * and writes nothing to the database.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.entity.UserFavorite_ItemEntity;

import java.util.List;

public class SverFavoriteMode {
	/**
	 * Shared prefix for every action, combined by ApiUrl.build with an action name such as GetAll.
	 */
	static String url_part = "user/Favorite";
	static List<UserFavorite_ItemEntity> rows = null;
	public static List<UserFavorite_ItemEntity> getRowsInstance() {
		// Null until setRowsInstance runs.
		return rows;
	}

	public static void setRowsInstance(List<UserFavorite_ItemEntity> rows) {
		SverFavoriteMode.rows = rows;
	}
	public static void getAll(ResultCallback<UserFavorite_ItemEntity> callback){
		String url = ApiUrl.build(url_part, "GetAll");
		ApiRequest<UserFavorite_ItemEntity> apiRequest = new ApiRequest<UserFavorite_ItemEntity>(url);
		apiRequest.sendWithOptions((Object)null, UserFavorite_ItemEntity.class, callback, null, true);
	}
	public static void getServiceAll(ResultCallback<UserFavorite_ItemEntity> callback){
		String url = ApiUrl.build(url_part, "GetServiceAll");
		ApiRequest<UserFavorite_ItemEntity> apiRequest = new ApiRequest<UserFavorite_ItemEntity>(url);
		apiRequest.sendWithOptions((Object)null, UserFavorite_ItemEntity.class, callback, null, true);
	}
	public static void getProductAll(ResultCallback<UserFavorite_ItemEntity> callback){
		String url = ApiUrl.build(url_part, "GetProductAll");
		ApiRequest<UserFavorite_ItemEntity> apiRequest = new ApiRequest<UserFavorite_ItemEntity>(url);
		apiRequest.sendWithOptions((Object)null, UserFavorite_ItemEntity.class, callback, null, true);
	}

}
