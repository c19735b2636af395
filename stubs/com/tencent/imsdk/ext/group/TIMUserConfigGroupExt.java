/* Stand-in for the Tencent IM SDK's group settings (the SDK is not served): kept, not acted on. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigGroupExt extends TIMUserConfig {
	boolean groupStorage;

	public TIMUserConfigGroupExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigGroupExt enableGroupStorage(boolean enabled) {
		this.groupStorage = enabled;
		return this;
	}
}
