/*
 * Holds the latest service-bill entity in a static field and fetches a fresh one from
 * servicebill/get. The fetch only hands its result to the callback, so a caller must pass it to
 * setInstance to keep it.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.entity.ServiceBill_Entity;

public class ServiceBill {
	static ServiceBill_Entity instance = null;

	/**
	 * Returns null until setInstance has been called, because nothing here creates a default.
	 */
	public static ServiceBill_Entity getInstance() {
		return instance;
	}
	public static void setInstance(ServiceBill_Entity instance) {
		ServiceBill.instance = instance;
	}
	public static void get(ResultCallback<ServiceBill_Entity> callback){
		String url = ApiUrl.buildPath("servicebill", "get");
		ApiRequest<ServiceBill_Entity> apiRequest = new ApiRequest<ServiceBill_Entity>(url);
		apiRequest.sendWithOptions((Object)null, ServiceBill_Entity.class, callback, "", true);
	}
}
