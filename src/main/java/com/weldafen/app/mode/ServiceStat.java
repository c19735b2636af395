/*
 * Keeps a current stat item and a row list in static fields, and calls the ServiceStat endpoints
 * for all rows or for one row by ID. Lists given to setRowsInstance are saved to the entity
 * database straight away, while fetched results go only to the callback.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceStat_ItemEntity;

import java.util.List;

public class ServiceStat {
	static List<ServiceStat_ItemEntity> rows = null;
	static ServiceStat_ItemEntity instance = null;
	public static ServiceStat_ItemEntity getInstance() {
		if ( instance == null )
			instance = new ServiceStat_ItemEntity();
		return instance;
	}

	public static void setInstance(ServiceStat_ItemEntity instance) {
		ServiceStat.instance = instance;
	}

	public static List<ServiceStat_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<ServiceStat_ItemEntity> rows) {
		ServiceStat.rows = rows;
		save();
	}
	public static void getAll(ResultCallback<ServiceStat_ItemEntity> callback){
		String url = ApiUrl.build("ServiceStat", "GetAll");
		ApiRequest<ServiceStat_ItemEntity> apiRequest = new ApiRequest<ServiceStat_ItemEntity>(url);
		// Sends the held instance as the body, which is null unless getInstance or setInstance ran
		// first.
		apiRequest.send(instance, ServiceStat_ItemEntity.class, callback);
	}
	public static void get(ResultCallback<ServiceStat_ItemEntity> callback, int id){
		String url = ApiUrl.build("ServiceStat", "Get");
		ApiRequest<ServiceStat_ItemEntity> apiRequest = new ApiRequest<ServiceStat_ItemEntity>(url);
		// The int ID is sent as its decimal string, so 42 becomes "42".
		apiRequest.sendWithId((Object)null, ServiceStat_ItemEntity.class, callback, Integer.toString(id));
	}

	public static void save() {
		EntityDb.saveAll(rows, ServiceStat_ItemEntity.class);
	}

	public static boolean hasServiceStat() {
		return ( EntityDb.count(ServiceStat_ItemEntity.class) > 0 );
	}
}
