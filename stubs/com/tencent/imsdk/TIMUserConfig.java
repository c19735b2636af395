/* Stand-in for the Tencent IM SDK's account settings (the SDK is not served): keeps the listeners. */
package com.tencent.imsdk;

public class TIMUserConfig {
	TIMConnListener connectionListener;
	TIMUserStatusListener userStatusListener;

	public TIMUserConfig() {
	}

	/** Copies the listeners of another config (for the extension configs). */
	protected TIMUserConfig(TIMUserConfig other) {
		if (other != null) {
			connectionListener = other.connectionListener;
			userStatusListener = other.userStatusListener;
		}
	}

	public TIMUserConfig setConnectionListener(TIMConnListener listener) {
		this.connectionListener = listener;
		return this;
	}

	public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
		this.userStatusListener = listener;
		return this;
	}
}
