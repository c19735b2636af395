/*
 * Fetches version information for an app from the authenticated "AppVersion" endpoint and keeps
 * one version entity in a static field. get wraps the app name and version into a para object that
 * becomes the request body.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.AuthApiRequest;
import com.weldafen.app.entity.AppVersion_ItemEntity;

public class AppVersion {

	static AppVersion_ItemEntity instance = null;

	public static AppVersion_ItemEntity getInstance() {
		return instance;
	}

	/**
	 * Stores the entity, then calls save.
	 */
	public static void setInstance(AppVersion_ItemEntity newInstance) {
		instance = newInstance;
		save();
	}

	public static void save() {
	}

	public static void load() {
	}

	static class para {
		String App, Ver;
	}

	public static void get(ResultCallback<AppVersion_ItemEntity> callback, String app, String ver) {
		
		para para = new para();
		para.App = app;
		para.Ver = ver;
		String url = ApiUrl.buildAuthUrl("AppVersion", "Get");
		AuthApiRequest<AppVersion_ItemEntity> request = new AuthApiRequest<AppVersion_ItemEntity>(url);
		request.send(para, AppVersion_ItemEntity.class, callback, null, true);
	}
}
