/* Stand-in for the Tencent IM SDK's friendship settings (the SDK is not served): kept, not acted on. */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
	boolean friendshipStorage;

	public TIMUserConfigSnsExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigSnsExt enableFriendshipStorage(boolean enabled) {
		this.friendshipStorage = enabled;
		return this;
	}
}
