/* Stand-in for the Tencent IM SDK's account status listener (the SDK is not served). */
package com.tencent.imsdk;

public interface TIMUserStatusListener {

	void onForceOffline();

	void onUserSigExpired();
}
