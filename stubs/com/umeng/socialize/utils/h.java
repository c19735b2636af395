/* Stand-in for the Umeng social SDK's logger under its obfuscated name (the SDK is not served); it logs while Log.LOG is on. */
package com.umeng.socialize.utils;

public class h {
	public static void b(String tag, String msg) {
		if (Log.LOG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void c(String tag, String msg) {
		if (Log.LOG) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}
}
