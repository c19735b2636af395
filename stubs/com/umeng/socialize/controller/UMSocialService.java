/* Stand-in for the Umeng social SDK's older share/sign-in controller (the SDK is not served): it starts no sign-in, so it has no result handler for any request code. */
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.y;

public class UMSocialService {
	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	/** The same as getConfig, under the SDK's obfuscated name. */
	public Config c() {
		return config;
	}

	public static class Config {

		/** The handler waiting for this request code's result; null, none is waiting. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}

		/** The same as getSsoHandler, under the SDK's obfuscated name. */
		public y a(int requestCode) {
			return null;
		}
	}
}
