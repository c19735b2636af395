/* Stand-in for the iFlytek speech SDK's set-up (the SDK is not served): there is nothing to set up. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
