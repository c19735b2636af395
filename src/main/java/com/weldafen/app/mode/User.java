/*
 * Holds one shared user record in a static field that getInstance creates on first use,
 * setInstance replaces and then stores through EntityDb, and save stores again. upload writes the
 * text "{NULL}" into empty company, school and hometown fields, then sends the record to the
 * upload URL. get sends the current record to the fetch URL. Results arrive through the passed
 * ResultCallback.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.User_ItemEntity;

public class User {
	
	private static User_ItemEntity instance = null;

	/** Set once an account was just made or signed in through sign-up. */
	public static boolean changedFlow;
	public static boolean isAuthorized;

	public static User_ItemEntity getInstance(){
		if(instance == null){
			instance = new User_ItemEntity();
		}
		return instance;
	}
	
	public static void upload(ResultCallback<User_ItemEntity> result) {
		// With no record yet, upload sends nothing and the callback is not invoked.
		if (instance != null) {
			if (instance.getCompany() == null
					|| instance.getCompany().length() == 0) {
				// The placeholder is written into the shared record itself, so anyone reading it
				// after upload sees "{NULL}" rather than an empty value.
				instance.setCompany("{NULL}");
			}
			if (instance.getSchool() == null
					|| instance.getSchool().length() == 0) {
				instance.setSchool("{NULL}");
			}

			if (instance.getHometown() == null
					|| instance.getHometown().length() == 0) {
				instance.setHometown("{NULL}");
			}
		     
			String url = ApiUrl.getUploadUrl("User");
			new ApiRequest<User_ItemEntity>(url).send(instance,
					User_ItemEntity.class, result);
		}
	}

	public static void get(ResultCallback<User_ItemEntity> result) {
		String url = ApiUrl.getFetchUrl("User");
		new ApiRequest<User_ItemEntity>(url).send(instance,
				User_ItemEntity.class, result);
	}

	public static void setInstance(User_ItemEntity instance) {
		User.instance = instance;
		save();
	}

	public static void save() {
		EntityDb.save(instance, User_ItemEntity.class);
	}
	
}
