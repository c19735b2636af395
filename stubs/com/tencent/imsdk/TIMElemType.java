/* Stand-in for the Tencent IM SDK's message element kinds (the SDK is not served). */
package com.tencent.imsdk;

public enum TIMElemType {
	Text
}
