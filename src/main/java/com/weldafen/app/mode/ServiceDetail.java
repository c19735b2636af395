/*
 * Keeps the service-detail entity in a static field, loads it from ServiceDetail/Get, posts it
 * back with ServiceDetail/Upd and saves it to the entity database. Results arrive only through the
 * callback, so a fetched entity must be passed to setInstance before update or save act on it.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;

public class ServiceDetail {
	static ServiceDetail_ItemEntity instance = null;

	public static ServiceDetail_ItemEntity getInstance() {
		if ( instance == null ){
			instance = new ServiceDetail_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(ServiceDetail_ItemEntity instance) {
		ServiceDetail.instance = instance;
	}

	public static void get(ResultCallback<ServiceDetail_ItemEntity> callback){
		String url = ApiUrl.build("ServiceDetail", "Get");
		ApiRequest<ServiceDetail_ItemEntity> apiRequest = new ApiRequest<ServiceDetail_ItemEntity>(url);
		apiRequest.sendWithOptions((Object)null, ServiceDetail_ItemEntity.class, callback, null, true);
	}
	public static void update(ResultCallback<ServiceDetail_ItemEntity> callback){
		// Skips the request, and the callback, while no instance is held. After getInstance an
		// empty entity exists and would be sent.
		if ( instance != null ) {
			String url = ApiUrl.build("ServiceDetail", "Upd");
			ApiRequest<ServiceDetail_ItemEntity> apiRequest = new ApiRequest<ServiceDetail_ItemEntity>(url);
			apiRequest.send(instance, ServiceDetail_ItemEntity.class, callback);
		}
	}
	public static void save() {
		EntityDb.save(instance, ServiceDetail_ItemEntity.class);
	}
}
