package com.weldafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.weldafen.app.getui.Getui;
import com.weldafen.app.lib.Baidu;
import com.weldafen.app.lib.CacheDB;
import com.weldafen.app.lib.NetState;
import com.weldafen.app.lib.RwtShell;
import com.weldafen.app.lib.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the web shell for a test and makes the page's bridge calls. */
public final class Shell {

	/**
	 * The shell's singletons outlive a test's application and activity: each test starts them
	 * as a new process would have them.
	 */
	public static void fresh() throws Exception {
		StandIn.server();
		renew(NetState.class, CacheDB.class, RwtShell.class, Baidu.class, Getui.class);
		set(Utils.class, "tempDir", null);
		set(Utils.class, "docDir", null);
		set(G.class, "channelID", null);
		set(G.class, "appDevice", null);
		set(G.class, "verChanged", -1);
		MainActivity.INSTANCE = null;
		MainActivity.RWebHash = null;
	}

	/**
	 * Gives each singleton the state of a new instance; its listeners (objects of its own inner
	 * classes) stay, as they act on the live instance. Timc's needs the shell started.
	 */
	public static void renew(Class<?>... classes) throws Exception {
		for (Class<?> c : classes) {
			Object live = c.getField("INSTANCE").get(null);
			Constructor<?> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			Object first = k.newInstance();
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					Object v = f.get(first);
					if (v == null || v.getClass().getEnclosingClass() != c) {
						f.set(live, v);
					}
				}
			}
		}
	}

	/** From now on every script the shell runs in the page is kept here, in order. */
	public static List<String> scripts() {
		final List<String> all = new CopyOnWriteArrayList<String>();
		WebView page = new WebView(MainActivity.INSTANCE) {
			@Override
			public void evaluateJavascript(String script, ValueCallback<String> callback) {
				all.add(script);
				super.evaluateJavascript(script, callback);
			}
		};
		page.setWebViewClient(shadowOf(MainActivity.RWeb).getWebViewClient());
		MainActivity.RWeb = page;
		return all;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The shell started as its deep link starts it, up to the page being loaded. */
	public static ActivityController<MainActivity> start() {
		return start(new Intent());
	}

	public static ActivityController<MainActivity> start(Intent intent) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** The request the page makes for /$/func?guid#params (the #params encoded, as the page's script does). */
	public static WebResourceResponse request(String func, int guid, String params) {
		return request("/$/" + func + "?" + Uri.encode(guid + "#" + params));
	}

	public static WebResourceResponse request(String path) {
		@SuppressWarnings("deprecation")
		WebResourceResponse r = shadowOf(MainActivity.RWeb).getWebViewClient()
				.shouldInterceptRequest(MainActivity.RWeb, "http://" + G.Host + path);
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	/** Makes the call and answers the script the shell ran in the page last. */
	public static String call(String func, int guid, String params) {
		request(func, guid, params);
		return js();
	}

	public static String js() {
		return shadowOf(MainActivity.RWeb).getLastEvaluatedJavascript();
	}

	/** The backcall script the page gets for its call guid. */
	public static String backcall(int guid, String result) {
		return "if($$App)$$App.$backcall(" + guid + (result == null ? "" : "," + result) + ")";
	}
}
