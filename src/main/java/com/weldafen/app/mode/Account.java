package com.weldafen.app.mode;

import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;

/**
 * Account calls that need no sign-in: the SMS code and signing up.
 */
public class Account {
	/** Purpose of an SMS code: signing up. */
	public static final String CODE_REGISTER = "register";

	public static void sendCode(String mobile, String type, ResultCallback<Common_Entity> callback) {
		CodeParams params = new CodeParams();
		params.mobile = mobile;
		params.type = type;
		new ApiRequest<Common_Entity>(ApiUrl.buildUrl("Account", "SendCode")).send(params, Common_Entity.class, callback);
	}

	/** Signs up; the reply is the new account, which its processResult stores. */
	public static void register(String mobile, String nick, String code, String password,
			ResultCallback<Account_ItemEntity> callback) {
		RegisterParams params = new RegisterParams();
		params.mobile = mobile;
		params.nick = nick;
		params.code = code;
		params.password = password;
		new ApiRequest<Account_ItemEntity>(ApiUrl.buildUrl("Account", "Register")).send(params,
				Account_ItemEntity.class, callback);
	}

	static final class CodeParams {
		String mobile;
		String type;
	}

	static final class RegisterParams {
		String mobile;
		String nick;
		String code;
		String password;
	}
}
