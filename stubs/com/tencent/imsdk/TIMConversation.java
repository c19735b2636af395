/* Stand-in for the Tencent IM SDK's conversation (the SDK is not served): with no IM server, every send fails. */
package com.tencent.imsdk;

public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public void sendMessage(TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
		TIMManager.answerLater(callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE);
			}
		});
	}
}
