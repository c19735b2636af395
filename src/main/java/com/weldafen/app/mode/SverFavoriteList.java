/*
 * Fetches the user's favourite providers from UserFavorite/GetAll and holds a list of them in a
 * static field that only setInstance fills.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.entity.SverFavoriteList_Entity;
import com.weldafen.app.entity.SverFavoriteList_ItemEntity;

import java.util.List;

public class SverFavoriteList {

	private static List<SverFavoriteList_ItemEntity>  sverList = null;
    public static List<SverFavoriteList_ItemEntity> getInstance() {
		// Null until a caller stores a list with setInstance.
		return sverList;
	}

	public static void setInstance(List<SverFavoriteList_ItemEntity> sverList) {
		SverFavoriteList.sverList = sverList;
	}

	public static boolean find(ResultCallback<SverFavoriteList_Entity> callback) {
		String url = ApiUrl.build("UserFavorite", "GetAll");
		ApiRequest<SverFavoriteList_Entity> apiRequest = new ApiRequest<SverFavoriteList_Entity>(url);
		apiRequest.sendWithOptions((Object)null, SverFavoriteList_Entity.class, callback, null, true);
		// Always true, whatever the request does later; the result arrives only through the
		// callback.
		return true;
	}

    static class FindParams {
    	String area;
    	String key;
    }

}
