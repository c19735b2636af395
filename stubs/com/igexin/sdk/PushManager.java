/* Stand-in for the Getui push SDK (the SDK is not served): no push service, so the device never gets a client id. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	/** The id the push service gave this device; null, none was given. */
	public String getClientid(Context context) {
		return null;
	}
}
