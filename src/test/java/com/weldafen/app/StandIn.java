package com.weldafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.mode.Account;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

/** The server stand-in for tests, started once per JVM, ways to wait for the app's replies, and the screen helpers the tests share. */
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

	/** Saves the signed-in user's own row of a module, as the app's Upd calls do. */
	public static void save(String module, String json) throws Exception {
		final boolean[] done = new boolean[1];
		@SuppressWarnings("unchecked")
		Map<String, Object> body = ApiRequest.MAPPER.readValue(json, Map.class);
		new ApiRequest<Common_Entity>(ApiUrl.buildUpdateUrl(module)).send(body, Common_Entity.class,
				new ResultCallback<Common_Entity>() {
					@Override
					public void onFinish() {
						done[0] = true;
					}
				});
		until(() -> done[0]);
	}

	/** The module's row with that ID on the server, or null. */
	public static ObjectNode row(String module, String id) {
		for (ObjectNode row : server.rows(module)) {
			if (id.equals(row.path("ID").asText())) {
				return row;
			}
		}
		return null;
	}

	/** The signed-in user's own row of the module (its ID is the user's visitor number), or null. */
	public static ObjectNode myRow(String module) {
		return row(module, String.valueOf(MainApplication.account.getVisitor()));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(MainApplication.context, screen));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The class name of the screen the given one started last. */
	public static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** A small file to hand back as a picked photo. */
	public static File photo() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return photo;
	}
}
