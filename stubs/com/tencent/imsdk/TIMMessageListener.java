/* Stand-in for the Tencent IM SDK's incoming message listener (the SDK is not served). */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> messages);
}
