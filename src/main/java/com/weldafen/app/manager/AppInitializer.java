package com.weldafen.app.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldafen.app.MainApplication;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Area_ItemEntity;
import com.weldafen.app.entity.Audit_ItemEntity;
import com.weldafen.app.entity.Catagory_ItemEntity;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Profession_ItemEntity;
import com.weldafen.app.entity.ServiceMethod_ItemEntity;
import com.weldafen.app.entity.Sex_ItemEntity;
import com.weldafen.app.entity.StarSign_ItemEntity;
import com.weldafen.app.mode.Area;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Start-up work: fills the offline dictionaries (areas, categories, sex, service methods,
 * professions, audit and order states, star signs) from assets/dict.json when this version of
 * the database has not had them yet, and starts keeping the list of open activities.
 */
public final class AppInitializer {
	private static final AppInitializer INSTANCE = new AppInitializer();

	private Application registered;

	public static AppInitializer getInstance() {
		return INSTANCE;
	}

	/** The pages of orders for my service that are open now. */
	private int orderPages;

	/** A page of orders for my service opened. */
	public synchronized void onOrderPageCreate() {
		orderPages++;
	}

	/** A page of orders for my service closed. */
	public synchronized void onOrderPageDestroy() {
		if (orderPages > 0) {
			orderPages--;
		}
	}

	/** Runs at every start; does each part once. */
	public synchronized void init() {
		Application app = MainApplication.getInstance();
		if (registered != app) {
			app.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
			registered = app;
		}
		SharedPreferences prefs = MainApplication.context.getSharedPreferences("app_init", Context.MODE_PRIVATE);
		if (prefs.getInt("dict_version", 0) != EntityDb.getVersion()) {
			loadDictionaries();
			prefs.edit().putInt("dict_version", EntityDb.getVersion()).apply();
		}
	}

	private static void loadDictionaries() {
		JsonObject dict;
		try {
			InputStreamReader in = new InputStreamReader(MainApplication.context.getAssets().open("dict.json"), "UTF-8");
			dict = new JsonParser().parse(in).getAsJsonObject();
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("assets/dict.json unreadable", e);
		}
		EntityDb.deleteAll(Area_ItemEntity.class);
		Area.insertAll(rows(dict, "Area", Area_ItemEntity.class));
		EntityDb.saveAll(rows(dict, "Catagory", Catagory_ItemEntity.class), Catagory_ItemEntity.class);
		EntityDb.saveAll(rows(dict, "Sex", Sex_ItemEntity.class), Sex_ItemEntity.class);
		EntityDb.saveAll(rows(dict, "ServiceMethod", ServiceMethod_ItemEntity.class), ServiceMethod_ItemEntity.class);
		EntityDb.saveAll(rows(dict, "Profession", Profession_ItemEntity.class), Profession_ItemEntity.class);
		EntityDb.saveAll(rows(dict, "Audit", Audit_ItemEntity.class), Audit_ItemEntity.class);
		EntityDb.saveAll(rows(dict, "OrderStatus", OrderStatus_ItemEntity.class), OrderStatus_ItemEntity.class);
		EntityDb.saveAll(rows(dict, "StarSign", StarSign_ItemEntity.class), StarSign_ItemEntity.class);
	}

	private static <T> List<T> rows(JsonObject dict, String name, Class<T> cls) {
		Gson gson = new Gson();
		List<T> rows = new ArrayList<T>();
		for (com.google.gson.JsonElement e : dict.getAsJsonArray(name)) {
			rows.add(gson.fromJson(e, cls));
		}
		return rows;
	}
}
