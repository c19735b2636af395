/*
 * Holds the provider currently being viewed and the locally stored provider list, and requests
 * both from the Sver endpoints with AuthApiRequest. find and getSver deliver replies only to their
 * callbacks, and callers store them through setSverOther, doResetSverOther or setInstance. The
 * list is read lazily from the database through ServiceSearch.searchAll. setInstance writes new
 * rows through AvailabilityHelper, or clears the table when given null.
 */
package com.weldafen.app.mode;

import android.text.TextUtils;

import com.weldafen.app.net.request.AuthApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.data.AvailabilityHelper;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.SverSimpleList_Entity;
import com.weldafen.app.entity.SverSimpleList_ItemEntity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.AppLogger;

import java.util.List;

public class SverOthers {
	private static final AppLogger log = AppLogger.getLogger("SverOthers");
	private static List<SverSimpleList_ItemEntity>  sverList = null;
    private static Sver_ItemEntity sverOther = null;

    public static Sver_ItemEntity getSverOther() {
		return sverOther;
	}

	public static void setSverOther(Sver_ItemEntity instance) {
		sverOther = instance;
		// Also hands the provider's user-bind rows to UserBind so the two stay in step; a null
		// instance throws here.
		UserBind.setRowsInstance(instance.getUserBind());
	}
	
    public static List<SverSimpleList_ItemEntity> getInstance() {
    	// Loaded once, so later calls return this cached list even after setInstance has changed
    	// the table.
    	if ( sverList == null ) {
    		sverList = ServiceSearch.searchAll();
    	}
		return sverList;
	}
	public static void setInstance(List<SverSimpleList_ItemEntity> instance) {
		if (instance == null ) {
			EntityDb.deleteAll(SverSimpleList_ItemEntity.class);
		} else {
			AvailabilityHelper.saveAll(instance);
		}
	}

	public static Product_ItemEntity getProductById(String id) {
    	Product_ItemEntity pii = null;
    	// A linear scan of the held provider's products that returns the first ID match, or null
    	// if none matches. It needs setSverOther to have run first.
    	for (Product_ItemEntity pi : sverOther.getProduct()) {
			if ( TextUtils.equals(pi.getID(), id) ) {
				pii = pi;
				break;
			}
		}
    	return pii;
    }
	public static boolean find(String area, String key, ResultCallback<SverSimpleList_Entity> callback) {
		String url = ApiUrl.build("Sver", "Find");
		AuthApiRequest<SverSimpleList_Entity> apiRequest = new AuthApiRequest<SverSimpleList_Entity>(url);
		FindParams params = new FindParams();
		params.area = area;
		params.key = key;
		apiRequest.sendWithOptions(params, SverSimpleList_Entity.class, callback, null, true);
		// Always true; the reply arrives only through the callback.
		return true;
	}

	/**
	 * Holds the provider data of a Sver/Get reply again, as its processResult did.
	 */
	public static void doResetSverOther(SverOthers_Entity entity) {
		setSverOther(entity.getRow());
	}

	public static void getSver( String id, ResultCallback<SverOthers_Entity> callback )
	{
		String url = ApiUrl.build("Sver", "Get");
		AuthApiRequest<SverOthers_Entity> apiRequest = new AuthApiRequest<SverOthers_Entity>(url);
		apiRequest.sendWithId(null, SverOthers_Entity.class, callback, id);
	}
    static class FindParams {
    	String area;
    	String key;
    }

}
