/*
 * Sends favorite requests under the "serv/Favorite" path: three list queries, an insert of a
 * product or service favorite, and a delete by id. The rows and the current favorite are plain
 * static fields with no cache. save writes the rows into EntityDb, and isAdded checks that table
 * for a service id.
 */
package com.weldafen.app.mode;

import android.database.DatabaseUtils;

import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceFaviteEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.entity.servEntity;

import java.util.List;

public class ServFavoriteMode {
	
	/**
	 * Every request here joins this relative path with its own action name through ApiUrl.
	 */
	static String url_part = "serv/Favorite";
	
	static List<ServiceFaviteEntity> rows = null;
	static ServiceFaviteEntity instance = null;
	
	public static ServiceFaviteEntity getInstance() {
		return instance;
	}

	public static void setInstance(ServiceFaviteEntity instance) {
		ServFavoriteMode.instance = instance;
	}

	public static List<ServiceFaviteEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<ServiceFaviteEntity> rows) {
		ServFavoriteMode.rows = rows;
	}
	public static void getAll(ResultCallback<servEntity> resultCallback){
		String url = ApiUrl.buildUrl(url_part, "GetAll");
		ApiRequest<servEntity> request = new ApiRequest<servEntity>(url);
		request.send(null, servEntity.class, resultCallback, null, true);
	}
	
	public static void getServiceAll(ResultCallback<servEntity> resultCallback){
		String url = ApiUrl.buildUrl(url_part, "GetServiceAll");
		ApiRequest<servEntity> request = new ApiRequest<servEntity>(url);
		request.send(null, servEntity.class, resultCallback, null, true);
	}
	
	public static void getProductAll(ResultCallback<servEntity> resultCallback){
		String url = ApiUrl.buildUrl(url_part, "GetProductAll");
		ApiRequest<servEntity> request = new ApiRequest<servEntity>(url);
		request.send(null, servEntity.class, resultCallback, null, true);
	}

	/**
	 * type值：2表示product，其他值表示service
	 * @param type
	 * @param product_service
	 */
	public static void insert(String type,String product_service,ResultCallback<UserFavorite_ItemEntity> resultCallback) {
		String url = ApiUrl.buildInsertUrl(url_part);
		InsParam insParam = new InsParam();
		// type must not be null, since equals is called on it. "2" fills product and any other
		// value fills service; the other field stays null, and Type is sent as given in both
		// cases.
		if(type.equals("2")){
			insParam.product = product_service;
		}else{
			insParam.service = product_service;
		}
		insParam.Type = type;
		ApiRequest<UserFavorite_ItemEntity> request = new ApiRequest<UserFavorite_ItemEntity>(url);
		// The body carries the favorite; no id argument is used.
		request.send(insParam, UserFavorite_ItemEntity.class, resultCallback);

	}
	
	public static void delete(String id,ResultCallback<UserFavorite_ItemEntity> resultCallback){
		String url = ApiUrl.buildDeleteUrl(url_part);
		ApiRequest<UserFavorite_ItemEntity> request = new ApiRequest<UserFavorite_ItemEntity>(url);
		// The favorite id is the id argument; there is no body.
		request.send(null, UserFavorite_ItemEntity.class, resultCallback, id);
	}
	
	public static void save()
	{
		// Writes the static rows, which only setRowsInstance fills.
		EntityDb.saveAll(rows, ServiceFaviteEntity.class);
	}
	
	public static boolean isAdded(String id)
	{
		if (id == null)
			return false;
		// DatabaseUtils.sqlEscapeString wraps the id in single quotes and doubles any quote inside
		// it before it joins the where clause. For example, id 12 gives " Service='12'".
		List<ServiceFaviteEntity> listdb = EntityDb.findByWhere(ServiceFaviteEntity.class, " Service=" + DatabaseUtils.sqlEscapeString(id));
		// A null or empty result both mean not added.
		if(listdb != null && listdb.size() > 0)
			return true;
		return false;
	}
	
	final static class InsParam {
		String service;
		String product;
		String Type;
	}

}
