/*
 * Reads service methods from the entity database and names the two method IDs that ServiceSearch
 * accepts as a newMethod filter.
 */
package com.weldafen.app.mode;

import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceMethod_ItemEntity;

import java.util.List;

public class ServiceMethod {
	public static final String METHOD_SVER="1";
	public static final String METHOD_CLIENT="2";

	public static List<ServiceMethod_ItemEntity> getServiceMethod () {
		List<ServiceMethod_ItemEntity> sm = EntityDb.findAll(ServiceMethod_ItemEntity.class);
		return sm;
	}
	public static String getServiceMethodName(String id) {
		ServiceMethod_ItemEntity ii = EntityDb.findById(id, ServiceMethod_ItemEntity.class);
		// An unknown ID yields an empty string rather than null.
		return ii != null ? ii.getName() : "";
	}
}
