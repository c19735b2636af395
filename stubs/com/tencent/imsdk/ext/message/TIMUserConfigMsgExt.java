/* Stand-in for the Tencent IM SDK's message settings (the SDK is not served): kept, not acted on. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
	boolean storage;
	boolean autoReport;
	boolean recentContact;
	boolean readReceipt;

	public TIMUserConfigMsgExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigMsgExt enableStorage(boolean enabled) {
		this.storage = enabled;
		return this;
	}

	public TIMUserConfigMsgExt enableAutoReport(boolean enabled) {
		this.autoReport = enabled;
		return this;
	}

	public TIMUserConfigMsgExt enableRecentContact(boolean enabled) {
		this.recentContact = enabled;
		return this;
	}

	public TIMUserConfigMsgExt enableReadReceipt(boolean enabled) {
		this.readReceipt = enabled;
		return this;
	}
}
