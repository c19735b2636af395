/* Stand-in for the Umeng social SDK's older share/sign-in controller (the SDK is not served): it starts no sign-in, so it has no result handler for any request code. */
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	public static class Config {

		/** The handler waiting for this request code's result; null, none is waiting. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
