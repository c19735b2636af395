package com.weldafen.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldafen.app.MainApplication;

/**
 * The last booking address (street and detail), and whether the calendar guide is still to be
 * shown.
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

	public static void save(String street, String address) {
		prefs().edit().putString("street", street).putString("address", address).apply();
	}

	public static void saveAddress(String street, String address) {
		save(street, address);
	}

	public static boolean needCalendarGuide() {
		return prefs().getBoolean("calendar_guide", true);
	}

	public static void setNeedCalendarGuide(boolean need) {
		prefs().edit().putBoolean("calendar_guide", need).apply();
	}
}
