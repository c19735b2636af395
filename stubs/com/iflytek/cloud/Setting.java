/* Stand-in for the iFlytek speech SDK's settings (the SDK is not served): nothing is logged. */
package com.iflytek.cloud;

public class Setting {

	public static void setLogPath(String path) {
	}
}
