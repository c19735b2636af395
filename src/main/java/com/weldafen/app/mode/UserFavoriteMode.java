/*
 * Manages favourites for services and products under the "user/Favorite" path held in url_part.
 * Three list requests differ only in their action name. insert builds a small parameter object
 * instead of sending an entity, and delete sends the caller's ID to the delete URL. getInstance
 * can return null because nothing here creates a working entry. setRowsInstance does not store the
 * list, so save must be called separately to write rows through EntityDb. isAdded checks that
 * local table by service ID.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserFavorite_ItemEntity;

import java.util.List;

public class UserFavoriteMode {

	static String url_part = "user/Favorite";

	static List<UserFavorite_ItemEntity> rows = null;
	static UserFavorite_ItemEntity instance = null;

	public static UserFavorite_ItemEntity getInstance() {
		return instance;
	}

	public static void setInstance(UserFavorite_ItemEntity instance) {
		UserFavoriteMode.instance = instance;
	}

	public static List<UserFavorite_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<UserFavorite_ItemEntity> rows) {
		UserFavoriteMode.rows = rows;
	}

	public static void getAll(ResultCallback<UserFavorite_ItemEntity> result) {
		String url = ApiUrl.getActionUrl(url_part, "GetAll");
		new ApiRequest<UserFavorite_ItemEntity>(url).sendWithIdAndFlag(null,
				UserFavorite_ItemEntity.class, result, null, true);
	}

	public static void getServiceAll(ResultCallback<UserFavorite_ItemEntity> result) {
		String url = ApiUrl.getActionUrl(url_part, "GetServiceAll");
		new ApiRequest<UserFavorite_ItemEntity>(url).sendWithIdAndFlag(null,
				UserFavorite_ItemEntity.class, result, null, true);
	}

	public static void getProductAll(ResultCallback<UserFavorite_ItemEntity> result) {
		String url = ApiUrl.getActionUrl(url_part, "GetProductAll");
		new ApiRequest<UserFavorite_ItemEntity>(url).sendWithIdAndFlag(null,
				UserFavorite_ItemEntity.class, result, null, true);
	}

	public static void insert(String type,String serviceId,ResultCallback<UserFavorite_ItemEntity> result) {
		String url = ApiUrl.getInsertUrl(url_part);
		InsParam insParam = new InsParam();
		// Type "2" puts the ID into Product; any other value puts it into Service. A null type
		// throws NullPointerException here.
		if (type.equals("2")){
			insParam.Product = serviceId;
		}else {
			insParam.Service = serviceId;
		}
		insParam.Type = type;
		new ApiRequest<UserFavorite_ItemEntity>(url).send(insParam,
				UserFavorite_ItemEntity.class, result);
	}

	public static void delete(String ID,ResultCallback<UserFavorite_ItemEntity> result) {
		String url = ApiUrl.getDeleteUrl(url_part);
		new ApiRequest<UserFavorite_ItemEntity>(url).sendWithId(null,
				UserFavorite_ItemEntity.class, result, ID);
	}

	public static void save() {
		EntityDb.save(rows, UserFavorite_ItemEntity.class);
	}


	public static boolean isAdded(String ID) {
		List<UserFavorite_ItemEntity> favoriteMode  = EntityDb.findWhere(
				UserFavorite_ItemEntity.class, " Service='" +
						String.valueOf(ID).replace("'", "''") + "'");
		// Only the Service column is matched; one or more rows gives true.
		return favoriteMode != null && favoriteMode.size() > 0;

	}
	/**
	 * Request body for insert: Type plus exactly one of Service or Product.
	 */
	static final class InsParam {
		String Type;
		String Service;
		String Product;

	}
}
