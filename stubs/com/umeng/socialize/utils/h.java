/* Stand-in for the Umeng social SDK's obfuscated log switch and logger (the SDK is not served). */
package com.umeng.socialize.utils;

import android.util.Log;

public class h {
	/** Log switch. */
	public static boolean a = false;

	public static void b(String tag, String msg) {
		if (a) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void c(String tag, String msg) {
		if (a) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
