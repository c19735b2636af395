/*
 * Holds a service-dated entity in a static field, created empty on first access, and fetches the
 * entry for a given week from ServiceDated/Get.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceDated_ItemEntity;

public class ServiceDatedMode {
	static ServiceDated_ItemEntity instance = null;

	public static ServiceDated_ItemEntity getInstance() {
		if ( instance == null ){
			instance = new ServiceDated_ItemEntity();
		}
		return instance;
	}

	public static void setInstance(ServiceDated_ItemEntity instance) {
		ServiceDatedMode.instance = instance;
	}

	public static void get(ResultCallback<ServiceDated_ItemEntity> callback, int week){
		String url = ApiUrl.build("ServiceDated", "Get");
		ApiRequest<ServiceDated_ItemEntity> apiRequest = new ApiRequest<ServiceDated_ItemEntity>(url);
		// The week number is sent as its decimal string in the ID slot, so week 12 becomes "12".
		apiRequest.sendWithId((Object)null, ServiceDated_ItemEntity.class, callback, Integer.toString(week));
	}

	public static boolean hasServiceDated(){
		// True when the local table holds at least one row.
		return (EntityDb.count(ServiceDated_ItemEntity.class) > 0);
	}
}
