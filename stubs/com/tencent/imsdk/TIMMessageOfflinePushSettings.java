/* Stand-in for the Tencent IM SDK's per-message push settings (the SDK is not served). */
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
	boolean enabled;
	String descr;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
