package com.weldafen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldafen.app.MainApplication;

/**
 * Flags kept across starts: signed out, and data to be reloaded. clear drops the signed-in
 * user's preferences and keeps these flags.
 */
public final class AppPrefs {
	private static final String FLAGS = "app_flags";
	private static final String[] USER_PREFS = { "SearchHistory", "address_store", "chat" };

	private static SharedPreferences flags() {
		return MainApplication.context.getSharedPreferences(FLAGS, Context.MODE_PRIVATE);
	}

	public static void setLoggedOut(boolean loggedOut) {
		flags().edit().putBoolean("logged_out", loggedOut).apply();
	}

	public static void setNeedRefresh(boolean needRefresh) {
		flags().edit().putBoolean("need_refresh", needRefresh).apply();
	}

	public static void clear() {
		for (String name : USER_PREFS) {
			MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
		}
	}
}
