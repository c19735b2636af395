package com.weldafen.app.mode;

import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.LoginPwd_Entity;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;

/**
 * Account calls that need no sign-in: the SMS code, signing up and resetting a forgotten password.
 */
public class Account {
	/** Purpose of an SMS code: signing up. */
	public static final String CODE_REGISTER = "register";
	/** Purpose of an SMS code: resetting a forgotten password. */
	public static final String CODE_FINDPWD = "pwdfind";

	/** The phone number and SMS code of a password reset, kept from its first step for the second. */
	private static String findMobile;
	private static String findCode;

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

	/** Reset, step one: checks the SMS code sent to the number and keeps both for {@link #pwdfind}. */
	public static void pwdcheck(String mobile, String code, ResultCallback<Common_Entity> callback) {
		findMobile = mobile;
		findCode = code;
		PwdFindParams params = new PwdFindParams();
		params.mobile = mobile;
		params.code = code;
		new ApiRequest<Common_Entity>(ApiUrl.buildUrl("Account", "PwdCheck")).send(params, Common_Entity.class, callback);
	}

	/** Reset, step two: the new password twice; the reply signs the user in (its processResult). */
	public static void pwdfind(String password, String again, ResultCallback<LoginPwd_Entity> callback) {
		PwdFindParams params = new PwdFindParams();
		params.mobile = findMobile;
		params.code = findCode;
		params.password = password;
		params.again = again;
		new ApiRequest<LoginPwd_Entity>(ApiUrl.buildUrl("Account", "PwdFind")).send(params, LoginPwd_Entity.class,
				callback);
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

	static final class PwdFindParams {
		String mobile;
		String code;
		String password;
		String again;
	}
}
