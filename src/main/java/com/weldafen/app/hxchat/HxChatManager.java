package com.weldafen.app.hxchat;

import com.weldafen.app.MainApplication;
import com.weldafen.app.entity.GlobalAccount;

/**
 * Signs the chat in after the app signs in: the chat user is "hx" + the visitor number.
 */
public final class HxChatManager {
	private static final HxChatManager INSTANCE = new HxChatManager();

	public static HxChatManager getInstance() {
		return INSTANCE;
	}

	public void login() {
		GlobalAccount account = MainApplication.account;
		MainApplication app = MainApplication.getInstance();
		app.setChatUser("hx" + account.getVisitor());
		app.setChatPassword(account.getAwd());
		app.loginChat(null);
	}

	public void onLogin() {
		login();
	}
}
