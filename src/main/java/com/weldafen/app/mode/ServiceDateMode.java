/*
 * Keeps the service-date entity in a static field backed by CacheUtil under the key
 * ServiceDate_ItemEntity.class, and sends it to the ServiceDate endpoints. getInstance loads from
 * the cache on first use, setInstance writes through to the cache, and update posts whatever
 * instance is held.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceDate_ItemEntity;

public class ServiceDateMode {
	static ServiceDate_ItemEntity instance = null;

	public static ServiceDate_ItemEntity getInstance() {
		// Never returns null, because load falls back to an empty entity when the cache has none.
		if ( instance == null )
			load();
		return instance;
	}

	public static void setInstance(ServiceDate_ItemEntity instance) {
		ServiceDateMode.instance = instance;
		save();
	}
	public static void get(ResultCallback<ServiceDate_ItemEntity> callback){
		String url = ApiUrl.build("ServiceDate", "Get");
		ApiRequest<ServiceDate_ItemEntity> apiRequest = new ApiRequest<ServiceDate_ItemEntity>(url);
		apiRequest.send((Object)null, ServiceDate_ItemEntity.class, callback);
	}
	public static void update(ResultCallback<ServiceDate_ItemEntity> callback){
		// With no instance held, the call returns without sending and the callback is never
		// invoked.
		if ( instance != null ) {
			String url = ApiUrl.build("ServiceDate", "Upd");
			ApiRequest<ServiceDate_ItemEntity> apiRequest = new ApiRequest<ServiceDate_ItemEntity>(url);
			apiRequest.send(instance, ServiceDate_ItemEntity.class, callback);
		}
	}

	public static void save(){
		CacheUtil.put(instance, "ServiceDate_ItemEntity.class");
	}
	public static void load() {
		instance = (ServiceDate_ItemEntity) CacheUtil.get("ServiceDate_ItemEntity.class");
		if ( instance == null )
			instance = new ServiceDate_ItemEntity();
	}
	public static boolean hasServiceDate(){
		// Counts the database table, not the cache used by save and load.
		return (EntityDb.count(ServiceDate_ItemEntity.class) > 0);
	}

}
