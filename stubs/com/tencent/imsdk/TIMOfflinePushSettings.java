/* Stand-in for the Tencent IM SDK's account push settings (the SDK is not served). */
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
	boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
