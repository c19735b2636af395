/* Stand-in for the Umeng analytics agent under its obfuscated name (the SDK is not served): every call is a no-op. */
package com.umeng.a;

import android.content.Context;

public class f {

	/** Debug setting. */
	public static void d(Context context) {
	}

	/** Online-configuration setting. */
	public static void b(boolean enabled) {
	}

	/** Session setting (milliseconds). */
	public static void a(long millis) {
	}
}
