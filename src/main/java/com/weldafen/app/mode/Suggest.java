/*
 * Sends user suggestions to Suggest/Ins and keeps a current item and a row list in static fields.
 * Rows passed to setRowsInstance are saved to the entity database at once, and hasSuggest reports
 * whether that table has any row.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Suggest_ItemEntity;

import java.util.List;

public class Suggest {
	static List<Suggest_ItemEntity> rows = null;
	static Suggest_ItemEntity instance = null;
	public static Suggest_ItemEntity getInstance() {
		if ( instance == null )
			instance = new Suggest_ItemEntity();
		return instance;
	}

	public static void setInstance(Suggest_ItemEntity instance) {
	}

	public static List<Suggest_ItemEntity> getRowsInstance() {
		return rows;
	}

	public static void setRowsInstance(List<Suggest_ItemEntity> rows) {
		Suggest.rows = rows;
		save();
	}
	public static void insert(ResultCallback<Suggest_ItemEntity > callback, String c){
		String url = ApiUrl.build("Suggest", "Ins");
		ApiRequest<Suggest_ItemEntity> apiRequest = new ApiRequest<Suggest_ItemEntity>(url);
		InsParam ip = new InsParam();
		ip.Content = c;
		// The suggestion text travels as the Content field of the body, and the reply reaches only
		// the callback.
		apiRequest.send(ip, Suggest_ItemEntity.class, callback);
	}

	public static void save() {
		EntityDb.saveAll(rows, Suggest_ItemEntity.class);
	}

	public static boolean hasSuggest() {
		return ( EntityDb.count(Suggest_ItemEntity.class) > 0 );
	}
	static class InsParam{
		public String Content;
	}
}
