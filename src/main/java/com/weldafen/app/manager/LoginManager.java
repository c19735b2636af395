package com.weldafen.app.manager;

import com.weldafen.app.MainApplication;
import com.weldafen.app.entity.GlobalAccount;

/**
 * Who is signed in, and the chat target the screens hand to the chat screen.
 */
public final class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	private final ChatConfig chatConfig = new ChatConfig();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void init() {
		chatConfig.reset();
	}

	/** Signed in: the account has a visitor number and a token. */
	public boolean isLoggedIn() {
		GlobalAccount account = MainApplication.account;
		return account != null && account.getVisitor() > 0 && account.getToken() != null
				&& account.getToken().length() > 0;
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public ChatConfig getChatConfig() {
		return chatConfig;
	}

	/** The shared chat target: the user to chat with, a phone number shown, an id to fall back on. */
	public static final class ChatConfig {
		public String toChatUsername;
		public String mobile;
		public String id;

		public void reset() {
			toChatUsername = null;
			mobile = null;
			id = null;
		}
	}
}
