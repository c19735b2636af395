/* Stand-in for the Tencent IM SDK's offline push notice (the SDK is not served): with no IM server none arrives, so it shows nothing. */
package com.tencent.imsdk;

import android.content.Context;

public class TIMOfflinePushNotification {

	TIMOfflinePushNotification() {
	}

	public void doNotify(Context context, int iconResId) {
	}
}
