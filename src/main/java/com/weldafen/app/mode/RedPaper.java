/*
 * Holds a current red paper item and a row list, fetches one item by id, and stores and counts
 * items through EntityDb rather than CacheUtil. No method here assigns rows, so save writes
 * whatever the field holds.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.RedPaper_ItemEntity;

import java.util.List;

public class RedPaper
{
	static List<RedPaper_ItemEntity> rows = null;
	static RedPaper_ItemEntity instance = null;

	public static RedPaper_ItemEntity getInstance()
	{
		// Created on demand, so this getter never returns null.
		if(instance == null)
			instance = new RedPaper_ItemEntity();
		return instance;
	}

	public static void setInstance(RedPaper_ItemEntity _instance)
	{
		instance = _instance;
	}

	public static void get(ResultCallback<RedPaper_ItemEntity> resultCallback,String id){
		String url;
			url = ApiUrl.buildUrl("RedPaper", "Get");
		ApiRequest<RedPaper_ItemEntity> request=new ApiRequest<RedPaper_ItemEntity>(url);
		request.send(null,RedPaper_ItemEntity.class, resultCallback,id,true);
	}
	
	public static void save()
    {
        EntityDb.saveAll(rows, RedPaper_ItemEntity.class);
    }
	
    public static boolean hasRedPaper()
    {
        // Counts rows in the database, not the in-memory list, so it reflects earlier saves.
        return EntityDb.count(RedPaper_ItemEntity.class) > 0;
    }
}
