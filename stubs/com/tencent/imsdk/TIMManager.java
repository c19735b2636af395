/* Stand-in for the Tencent IM SDK's manager (the SDK is not served): set-up succeeds locally; with no IM server, every login fails and no message arrives unless a test hands one over. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
	/** Error code and text of every call that needs the IM server. */
	static final int ERR_NO_SERVICE = -1;
	static final String NO_SERVICE = "IM service not available";

	private static final TIMManager INSTANCE = new TIMManager();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
	private TIMOfflinePushListener offlinePushListener;
	private TIMOfflinePushSettings offlinePushSettings;
	private TIMUserConfig userConfig;
	private TIMSdkConfig sdkConfig;

	private TIMManager() {
	}

	public static TIMManager getInstance() {
		return INSTANCE;
	}

	/** Runs the callback later on the main thread, as the SDK answers. */
	static void answerLater(Runnable callback) {
		if (callback != null) {
			MAIN.post(callback);
		}
	}

	public boolean init(Context context, TIMSdkConfig config) {
		this.sdkConfig = config;
		return true;
	}

	public void setUserConfig(TIMUserConfig config) {
		this.userConfig = config;
	}

	public void addMessageListener(TIMMessageListener listener) {
		if (listener != null && !messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void setOfflinePushListener(TIMOfflinePushListener listener) {
		this.offlinePushListener = listener;
	}

	public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
		this.offlinePushSettings = settings;
	}

	public void login(String identifier, String userSig, final TIMCallBack callback) {
		answerLater(callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onError(ERR_NO_SERVICE, NO_SERVICE);
			}
		});
	}

	/** Nobody can be logged in, so logging out succeeds at once. */
	public void logout(final TIMCallBack callback) {
		answerLater(callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** Hands messages to the message listeners as the IM server would deliver them. Tests alone call this. */
	public static void receive(List<TIMMessage> messages) {
		for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(INSTANCE.messageListeners)) {
			listener.onNewMessages(messages);
		}
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(type, peer);
	}
}
