/* Stand-in for the Umeng social SDK's platform keys (the SDK is not served): the keys are not used, no platform is reachable. */
package com.umeng.socialize;

public class PlatformConfig {

	public static void setQQZone(String appId, String appKey) {
	}

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
	}
}
