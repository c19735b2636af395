/* Stand-in for the Baidu location SDK's listener (the SDK is not served). */
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread; location is null when no fix is available. */
	void onReceiveLocation(BDLocation location);
}
