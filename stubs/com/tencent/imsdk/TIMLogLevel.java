/* Stand-in for the Tencent IM SDK's log levels (the SDK is not served). */
package com.tencent.imsdk;

public enum TIMLogLevel {
	INFO
}
