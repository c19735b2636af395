/*
 * Keeps the home page rows in a static field shared across the app and writes them to the cache
 * whenever they are replaced. getAll requests the AppPage action for an area and hands the result
 * only to the callback, without storing it.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.entity.HomePageEntity;

import java.util.List;

public class HomePageMode 
{
	    /**
	     * Null until setRows is called; getRows does not read back from the cache.
	     */
	    static List<HomePageEntity> rows = null;	    	

	public static List<HomePageEntity> getRows() {
		return rows;
	}
	public static void setRows(List<HomePageEntity> rows) {
		HomePageMode.rows = rows;
		save();  //将首页数据保存到本地
	}
	public static void getAll(ResultCallback<HomePageEntity> callback,String area)//获取首页全部信息
	{
        params p=new params();
        p.area=area;

		String actionUrl = ApiUrl.appUrl("AppPage");
		
		(new ApiRequest<HomePageEntity>(actionUrl)).requestWithOptions(p, HomePageEntity.class, callback, null,true);
	}
	
	public static void save()
	{
		CacheUtil.save(rows, "HomePageEntity.class");
	}

	static final class params {
		String area;
	}
}
