/* Stand-in for the Tencent IM SDK's message element (the SDK is not served). */
package com.tencent.imsdk;

public abstract class TIMElem {

	public abstract TIMElemType getType();
}
