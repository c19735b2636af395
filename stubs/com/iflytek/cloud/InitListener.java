/* Stand-in for the iFlytek speech SDK's set-up listener (the SDK is not served). */
package com.iflytek.cloud;

public interface InitListener {

	/** code 0: ready. */
	void onInit(int code);
}
