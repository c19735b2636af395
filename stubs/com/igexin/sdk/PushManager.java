/* Stand-in for the Getui push SDK (the SDK is not served): no push service, so the device gets no client id unless one was given (tests alone give one). */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	/** The client id getClientid answers; null (the default): the service gave none. */
	private static volatile String givenClientid;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Gives the client id to answer from now on; null takes it back. Tests alone call this. */
	public static void setClientid(String clientid) {
		givenClientid = clientid;
	}

	public void initialize(Context context) {
	}

	/** The id the push service gave this device; null while none was given. */
	public String getClientid(Context context) {
		return givenClientid;
	}
}
