package com.weldafen.app.hxchat;

import android.app.Application;

import com.easemob.EMCallBack;
import com.weldafen.app.MainApplication;
import com.weldafen.app.entity.GlobalAccount;

/**
 * The chat account (user "hx" + visitor number, password the account's awd). No chat service can
 * be reached from this build, so signing in checks the account locally: it succeeds when a user
 * and password are set, and fails otherwise.
 */
public class ChatHelper {
	private static ChatHelper instance;

	private String username;
	private String password;

	public ChatHelper() {
		instance = this;
	}

	public static ChatHelper getInstance() {
		return instance;
	}

	/** Nothing to set up: there is no chat service to connect to. */
	public void init(Application app) {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void login(EMCallBack callback) {
		if (callback == null) {
			return;
		}
		if (username != null && username.length() > 0 && password != null && password.length() > 0) {
			callback.onSuccess();
		} else {
			callback.onError(-1, "no chat account");
		}
	}

	/** Signs the chat in as the signed-in account: user "hx" + its visitor number, password its awd. */
	public void login() {
		GlobalAccount account = MainApplication.account;
		setUsername("hx" + account.getVisitor());
		setPassword(account.getAwd());
		login(null);
	}

	public void onLogin() {
		login();
	}

	/** Forgets the account before signing out. */
	public void prepareLogout() {
		username = null;
		password = null;
	}
}
