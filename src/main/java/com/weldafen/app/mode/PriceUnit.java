/*
 * Keeps price-unit rows and a current unit in static fields and fetches the unit dictionary from
 * the "/dict/PriceUnit" path. Rows are written to CacheUtil when set but never read back here, so
 * getRows returns only what setRows stored in this process.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.entity.PriceUnitEntity;

import java.util.List;

public class PriceUnit {
	static List<PriceUnitEntity> rows=null;
	static PriceUnitEntity instance=null;
	public static PriceUnitEntity newInstance()
	{
		instance=new PriceUnitEntity();
		return instance;
	}
	public static List<PriceUnitEntity> getRows() {
		return rows;
	}
	public static void setRows(List<PriceUnitEntity> rows) {
		PriceUnit.rows = rows;
		save();
	}
	
	public static PriceUnitEntity getInstance()
	{
		// Returns null until newInstance or setInstance has run; nothing is created on demand.
		return instance;
	}

	
	public static void setInstance(PriceUnitEntity _instance)
	{
		instance=_instance;
	}
	
	public static void save()
	{
		CacheUtil.saveObject(rows, "PriceUnitEntity.class");
	}
	
	//获取单位
	public static void getAll(ResultCallback<PriceUnitEntity> resultCallback){
		String url;
			url = ApiUrl.buildPathUrl("/dict/PriceUnit");
		ApiRequest<PriceUnitEntity> request=new ApiRequest<PriceUnitEntity>(url);
		// No body and no id; the reply comes only through the callback.
		request.send(null,PriceUnitEntity.class, resultCallback,null,true);
	}
}
