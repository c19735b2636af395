/* Stand-in for the Tencent IM SDK's conversation kinds (the SDK is not served). */
package com.tencent.imsdk;

public enum TIMConversationType {
	C2C
}
