package com.weldafen.app.data;

import com.weldafen.app.MainApplication;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.LocalState_Entity;
import com.weldafen.app.entity.SverSimpleList_ItemEntity;
import com.weldafen.app.entity.SverSimpleServiceDate_ItemEntity;
import com.weldafen.app.mode.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the providers a search found, with each one's distance from the user and its dated
 * hours, so that the list can be filtered and sorted locally.
 */
public final class AvailabilityHelper {

	/** The providers replace the stored ones; their ServiceDated hours (yyyyMMddhh) become rows. */
	public static void saveAll(List<SverSimpleList_ItemEntity> list) {
		LocalState_Entity here = MainApplication.localState;
		List<SverSimpleServiceDate_ItemEntity> dates = new ArrayList<SverSimpleServiceDate_ItemEntity>();
		for (SverSimpleList_ItemEntity item : list) {
			if (here != null && (here.getLatitude() != 0 || here.getLongitude() != 0)) {
				item.setDistance(Helper.gps2m(here.getLatitude(), here.getLongitude(),
						Helper.safeDoubleValueOf(item.getLatitude()), Helper.safeDoubleValueOf(item.getLongitude())));
			}
			List<String> method = item.getMethod();
			if (method != null && method.size() == 1) {
				item.setNewMethod(Helper.safeIntValueOf(method.get(0)));
			}
			if (item.getServiceDated() != null) {
				for (String dated : item.getServiceDated()) {
					if (dated != null && dated.length() == 10) {
						SverSimpleServiceDate_ItemEntity d = new SverSimpleServiceDate_ItemEntity();
						d.setID(item.getID());
						d.setDay(dated.substring(0, 8));
						d.setHour(dated.substring(8));
						dates.add(d);
					}
				}
			}
		}
		EntityDb.saveAll(list, SverSimpleList_ItemEntity.class);
		EntityDb.saveAll(dates, SverSimpleServiceDate_ItemEntity.class);
	}

	/**
	 * IDs of the providers with a dated hour from one time to the other, both "yyyy-MM-dd HH:mm"
	 * ("" leaves that end open); never null.
	 */
	public static List<String> findAvailableIds(String from, String to) {
		String lo = hourKey(from);
		String hi = hourKey(to);
		List<String> ids = new ArrayList<String>();
		for (SverSimpleServiceDate_ItemEntity d : EntityDb.findAll(SverSimpleServiceDate_ItemEntity.class)) {
			String key = d.getDay() + d.getHour();
			if (key.compareTo(lo) >= 0 && (hi.length() == 0 || key.compareTo(hi) <= 0) && !ids.contains(d.getID())) {
				ids.add(d.getID());
			}
		}
		return ids;
	}

	/** "2016-05-04 09:30" gives "2016050409". */
	private static String hourKey(String time) {
		String digits = time.replaceAll("[^0-9]", "");
		return digits.length() >= 10 ? digits.substring(0, 10) : digits;
	}
}
