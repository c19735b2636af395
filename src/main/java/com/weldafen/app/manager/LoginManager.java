package com.weldafen.app.manager;

import android.app.Activity;
import android.content.Intent;

import com.weldafen.app.AppConstants;
import com.weldafen.app.MainApplication;
import com.weldafen.app.activity.ProductsGridActivity;
import com.weldafen.app.activity.TaskRabbit_HomePageActivity;
import com.weldafen.app.activity.TaskRabbit_LoginShowActiuvity;
import com.weldafen.app.entity.ExtraParams;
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

	/**
	 * Opens the sign-in landing for a result; the request code and params travel through the login
	 * pages as "extra_login_from" and "extra_login_params".
	 */
	public void startLogin(Activity activity, int requestCode, ExtraParams params) {
		Intent intent = new Intent(activity, TaskRabbit_LoginShowActiuvity.class);
		intent.putExtra("extra_login_from", requestCode);
		intent.putExtra("extra_login_params", params);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * After signing in on the given login page: without a from-code the user goes on to the home
	 * screen, the shop that closed to ask back to the shop, otherwise back to the screen that
	 * asked; the login pages close.
	 */
	public void onLogin(Activity activity) {
		int from = activity.getIntent().getIntExtra("extra_login_from", 0);
		ExtraParams params = (ExtraParams) activity.getIntent().getSerializableExtra("extra_login_params");
		if (from == 0) {
			activity.startActivity(new Intent(activity, TaskRabbit_HomePageActivity.class));
		} else if (from == AppConstants.REQUEST_TASKRABBIT && params != null && params.mFinishPage) {
			// The shop closed itself to sign in: it opens again with the same params.
			Intent shop = new Intent(activity, ProductsGridActivity.class);
			shop.putExtra("extra_login_params", params);
			shop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(shop);
		}
		activity.setResult(Activity.RESULT_OK);
		MainApplication.context.sendBroadcast(new Intent("action_finish_loginpage"));
		activity.finish();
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
