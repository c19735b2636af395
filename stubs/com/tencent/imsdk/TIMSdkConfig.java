/* Stand-in for the Tencent IM SDK's set-up settings (the SDK is not served): kept, not acted on. */
package com.tencent.imsdk;

public class TIMSdkConfig {
	final int appId;
	boolean crashReport;
	TIMLogLevel logLevel;
	String accountType;
	String appIdAt3rd;

	public TIMSdkConfig(int appId) {
		this.appId = appId;
	}

	public TIMSdkConfig enableCrashReport(boolean enabled) {
		this.crashReport = enabled;
		return this;
	}

	public TIMSdkConfig setLogLevel(TIMLogLevel level) {
		this.logLevel = level;
		return this;
	}

	public TIMSdkConfig setAccoutType(String accountType) {
		this.accountType = accountType;
		return this;
	}

	public TIMSdkConfig setAppidAt3rd(String appId) {
		this.appIdAt3rd = appId;
		return this;
	}
}
