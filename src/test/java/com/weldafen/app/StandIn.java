package com.weldafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.mode.Account;
import com.weldafen.app.net.ResultCallback;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

/** The server stand-in for tests, started once per JVM, and ways to wait for the app's replies. */
public final class StandIn {
	private static StandInServer server;
	private static int phone = 0;

	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		server.useAsProxy();
		return server;
	}

	/** Runs the main looper, its clock going on with real time, until the condition holds (10 s at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new phone number each call. */
	public static String newPhone() {
		return "139" + String.format("%08d", ++phone);
	}

	/** Signs a new user up through the app's own calls; the account is then MainApplication.account. */
	public static String signUp(String password) throws Exception {
		final String mobile = newPhone();
		final boolean[] done = new boolean[2];
		Account.sendCode(mobile, Account.CODE_REGISTER, new ResultCallback<Common_Entity>() {
			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		until(() -> done[0]);
		Account.register(mobile, "nick" + mobile.substring(7), server().sentCode(mobile), password,
				new ResultCallback<Account_ItemEntity>() {
					@Override
					public void onFinish() {
						done[1] = true;
					}
				});
		until(() -> done[1]);
		return mobile;
	}
}
