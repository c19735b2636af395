/*
 * Checks, under Robolectric, that an account saved through LoginMode is restored when the
 * Application's onCreate runs, and that phone-and-password login through UploadManager marks
 * LoginManager as logged in and stores the mobile and token. It also checks that a wrong password
 * or a wrong verification code leaves the server's failure message and no visitor, and that Area
 * maps names to district and city ids. The network tests hand an Outcome to the call and wait on
 * StandIn.until for its done flag before asserting.
 */
package com.weldafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.LoginPwd_Entity;
import com.weldafen.app.mode.Account;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store, the accounts and the Application's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/** The last failure a call reported. */
	static class Outcome<T extends com.weldafen.app.entity.Common_Entity> extends ResultCallback<T> {
		/**
		 * Set by onFinish whether the call succeeded or failed, so the assertions after
		 * StandIn.until read state only once the call has ended.
		 */
		boolean done;
		/**
		 * Holds strMsg from the latest onFailed and stays null when no failure was reported, so
		 * the refusal tests can compare it with the exact message.
		 */
		String failure;

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			failure = strMsg;
		}

		@Override
		public void onFinish() {
			done = true;
		}
	}

	@Before
	public void server() throws Exception {
		// Called before every test; registeringNeedsTheCodeThatWasSent later reads the sent code
		// through the same StandIn.server().
		StandIn.server();
	}

	@Test
	public void startRestoresTheStoredAccount() {
		Account_ItemEntity stored = new Account_ItemEntity();
		stored.setVisitor(10077);
		stored.setMobile("13912345678");
		stored.setAwd("awd");
		stored.setToken("tok");
		// The save must come before onCreate, because the restore can only be seen if the store
		// already holds the account when the Application starts.
		LoginMode.saveAccount(stored);

		// onCreate is called again by hand after the save, so MainApplication.account must then
		// carry visitor 10077 and token tok.
		RuntimeEnvironment.getApplication().onCreate();

		assertEquals(10077, MainApplication.account.getVisitor());
		assertEquals("tok", MainApplication.account.getToken());
	}

	@Test
	public void signingInWithPhoneAndPasswordStoresAccountAndToken() throws Exception {
		String mobile = StandIn.signUp("pass123");
		// Clears any stored account first, so the isLoggedIn true seen after login comes from this
		// login alone.
		LoginMode.clearAccount();
		assertFalse(com.weldafen.app.manager.LoginManager.getInstance().isLoggedIn());

		Outcome<LoginPwd_Entity> login = new Outcome<LoginPwd_Entity>();
		UploadManager.getInstance().login(mobile, "pass123", login);
		StandIn.until(() -> login.done);

		assertTrue(com.weldafen.app.manager.LoginManager.getInstance().isLoggedIn());
		assertEquals(mobile, LoginMode.getAccount().getMobile());
		// The stored token must equal the one on MainApplication.account, so the login updates
		// both copies.
		assertEquals(MainApplication.account.getToken(), LoginMode.getAccount().getToken());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		String mobile = StandIn.signUp("pass123");
		LoginMode.clearAccount();
		Outcome<LoginPwd_Entity> login = new Outcome<LoginPwd_Entity>();
		UploadManager.getInstance().login(mobile, "wrong!", login);
		StandIn.until(() -> login.done);
		assertEquals("手机号或密码错误", login.failure);
		assertFalse(com.weldafen.app.manager.LoginManager.getInstance().isLoggedIn());
	}

	@Test
	public void registeringNeedsTheCodeThatWasSent() throws Exception {
		String mobile = StandIn.newPhone();
		Outcome<com.weldafen.app.entity.Common_Entity> code = new Outcome<com.weldafen.app.entity.Common_Entity>();
		Account.sendCode(mobile, Account.CODE_REGISTER, code);
		StandIn.until(() -> code.done);
		String sent = StandIn.server().sentCode(mobile);
		// Picks a code that always differs from the sent one: if the server sent 000000 the test
		// uses 111111, otherwise 000000.
		String wrong = sent.equals("000000") ? "111111" : "000000";

		Outcome<Account_ItemEntity> reg = new Outcome<Account_ItemEntity>();
		Account.register(mobile, "新用户", wrong, "pass123", reg);
		StandIn.until(() -> reg.done);
		assertEquals("验证码不正确", reg.failure);
		// A refused registration leaves visitor at 0 on MainApplication.account.
		assertEquals(0, MainApplication.account.getVisitor());
	}

	@Test
	public void areaLookupAnswersFromTheDictionaries() {
		// The province and district names resolve to district id 110106, and that district's city
		// id is 110100.
		assertEquals("110106", Area.getIDBy("北京", "海淀区"));
		assertEquals("110100", Area.getCityIDByDistrict("110106"));
	}
}
