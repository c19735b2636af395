/*
 * Keeps the last booking address and the calendar-guide flag in the private "address_store"
 * preferences. Each getter reads afresh, and the getSaved and saveAddress methods only delegate to
 * their plain counterparts.
 */
package com.weldafen.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldafen.app.MainApplication;

/**
 * The last booking address (street, detail and coordinates), and whether the calendar guide is
 * still to be shown.
 */
public final class AddressStore {
	private static SharedPreferences prefs() {
		return MainApplication.context.getSharedPreferences("address_store", Context.MODE_PRIVATE);
	}

	public static String getStreet() {
		return prefs().getString("street", "");
	}

	public static String getSavedStreet() {
		return getStreet();
	}

	public static String getAddress() {
		return prefs().getString("address", "");
	}

	public static String getSavedAddress() {
		return getAddress();
	}

	public static double getLatitude() {
		// SharedPreferences holds no doubles, so coordinates are kept as their long bit patterns;
		// a coordinate that was never saved reads back as 0.0.
		return Double.longBitsToDouble(prefs().getLong("latitude", 0));
	}

	public static double getLongitude() {
		return Double.longBitsToDouble(prefs().getLong("longitude", 0));
	}

	public static void save(String street, String address, double latitude, double longitude) {
		// All four values go into one edit, so they change together; apply writes them to disk in
		// the background.
		prefs().edit().putString("street", street).putString("address", address)
				.putLong("latitude", Double.doubleToLongBits(latitude))
				.putLong("longitude", Double.doubleToLongBits(longitude)).apply();
	}

	public static void saveAddress(String street, String address, double latitude, double longitude) {
		save(street, address, latitude, longitude);
	}

	public static boolean needCalendarGuide() {
		// Defaults to true, so the guide shows until something stores false.
		return prefs().getBoolean("calendar_guide", true);
	}

	public static void setNeedCalendarGuide(boolean need) {
		prefs().edit().putBoolean("calendar_guide", need).apply();
	}
}
