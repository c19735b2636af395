/*
 * Holds the user's ID card record. getInstance reads it lazily from the EntityDb table on first
 * access, and setInstance stores it again whenever it replaces it. get calls the "UserIDCard" Get
 * action with no body. update sends the current record and does nothing when none has been loaded
 * or set. isIDCardVerified counts a card as verified once both its ID and name are non-null.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserIDCard_ItemEntity;

import java.util.List;

public class UserIDCard {

	private static UserIDCard_ItemEntity instance = null;

	public static void setInstance(UserIDCard_ItemEntity instance2) {
		instance = instance2;
		save();
	}

	public static UserIDCard_ItemEntity getInstance() {
		if (instance == null) {
			List<UserIDCard_ItemEntity> cards = EntityDb
					.findAll(UserIDCard_ItemEntity.class);
			// With several stored cards, only the first returned by findAll is used. An empty
			// table gives a fresh blank record, which is not stored until setInstance or save
			// runs.
			if (cards.size() == 0) {
				instance = new UserIDCard_ItemEntity();
			} else {
				instance = cards.get(0);
			}
		}
		return instance;
	}

	public static void get(ResultCallback<UserIDCard_ItemEntity> result) {
		String url = ApiUrl.getActionUrl("UserIDCard", "Get");
		new ApiRequest<UserIDCard_ItemEntity>(url).send(null,
				UserIDCard_ItemEntity.class, result);
	}

	public static void update(ResultCallback<UserIDCard_ItemEntity> result) {
		// Checks the field, not getInstance, so nothing is sent when a card exists only in the
		// database and getInstance has not yet been called.
		if (instance != null) {
			String url = ApiUrl.getActionUrl("UserIDCard", "Upd");
			new ApiRequest<UserIDCard_ItemEntity>(url).send(instance,
					UserIDCard_ItemEntity.class, result);
		}
	}

	public static void save() {
		EntityDb.save(instance, UserIDCard_ItemEntity.class);
	}
	
	public static boolean isIDCardVerified(){
		UserIDCard_ItemEntity userIDCard_ItemEntity = getInstance();
		String ID = userIDCard_ItemEntity.getID();
		String name = userIDCard_ItemEntity.getName();
		String image1 = userIDCard_ItemEntity.getImage1();
		String image2 = userIDCard_ItemEntity.getImage2();
		return ID != null && name != null;
	}

}
