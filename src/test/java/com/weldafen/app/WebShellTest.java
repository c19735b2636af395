package com.weldafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.weldafen.app.lib.CacheDB;
import com.weldafen.app.lib.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** The web shell's own jobs: boot, page, local resources, deep link, notification, keys, results. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		Shell.fresh();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets what the ConnectivityManager reports as the active network; null reports none.
	 */
	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/**
	 * A Wi-Fi network that is both available and connected.
	 */
	private static NetworkInfo wifi() {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
	}

	@Test
	public void bootWaitsForTheNetworkThenShowsThePage() {
		// With no network the shell shows the 请连接网络 dialog and loads no page; after Wi-Fi returns,
		// the connectivity broadcast closes it and loads the page once the looper has delivered
		// it.
		network(null);
		MainActivity shell = Shell.start().get();
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(gate.isShowing());
		assertEquals("请连接网络", shadowOf(gate).getTitle().toString());
		assertNull(shadowOf(MainActivity.RWeb).getLastLoadDataWithBaseURL());

		network(wifi());
		shell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gate.isShowing());
		assertNotNull(shadowOf(MainActivity.RWeb).getLastLoadDataWithBaseURL());
	}

	@Test
	public void thePageIsLoadedWithTheShellsMarks() {
		Shell.start();
		WebView web = MainActivity.RWeb;
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("http://m.app.example/", page.baseUrl);
		assertTrue(page.data.contains("window.$$Shell={DeVER:171026,Gps:1,"));
		assertTrue(page.data.contains("<body app-code=\"10\" app-ver=\"350\" app-dom=\"com\" app-chan=\"00000000\""));
		assertTrue(page.data.contains("width=640,user-scalable=no,target-densitydpi="));
		assertTrue(page.data.contains("<script src=\"/app.js\">"));
		// The page starts invisible and shows once the main looper has run two seconds on.
		assertEquals(View.INVISIBLE, web.getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void thePagesResourcesAndLocalFilesAreServedHere() throws Exception {
		Shell.start();
		WebResourceResponse js = Shell.request("/app.js");
		assertEquals("application/javascript", js.getMimeType());
		assertTrue(Utils.ReadStr(js.getData()).contains("window.$$App"));

		File photo = new File(app.getCacheDir(), "p.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {1, 2, 3});
		}
		// A /@ path is served from the file at that path; the .jpg comes back as image/jpeg with
		// its three bytes.
		WebResourceResponse local = Shell.request("/@" + photo.getPath());
		assertEquals("image/jpeg", local.getMimeType());
		assertEquals(3, Utils.ReadBytes(local.getData(), true).length);

		// A null response lets the WebView fetch the request itself, which is the answer both for
		// an unknown resource on the page's host and for a URL on another host.
		assertNull(Shell.request("/no-such.png"));
		@SuppressWarnings("deprecation")
		WebResourceResponse other = shadowOf(MainActivity.RWeb).getWebViewClient()
				.shouldInterceptRequest(MainActivity.RWeb, "http://file.uploads.example/files/a.jpg");
		assertNull(other);
	}

	@Test
	public void theDeepLinkOpensThePageAtItsHashFirstAndWhileRunning() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/jumpapp#/order/12"));
		// The link resolves to JumpActivity, which hands it to MainActivity and finishes; the hash
		// after jumpapp becomes the fragment of the page's base URL.
		assertEquals(JumpActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
		Intent next = shadowOf(jump).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(jump.isFinishing());

		Shell.start(next);
		assertEquals("http://m.app.example/#/order/12", shadowOf(MainActivity.RWeb).getLastLoadDataWithBaseURL().baseUrl);

		// A second link while the shell runs is loaded into the running page as a URL; idle lets
		// the shell's posted work run before the check.
		Robolectric.buildActivity(JumpActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/jumpapp#/shop/3"))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://m.app.example/#/shop/3", shadowOf(MainActivity.RWeb).getLastLoadedUrl());
	}

	@Test
	public void theDeepLinkStartsTheShellAgainOnceItWasDestroyed() {
		// A destroyed shell still leads JumpActivity to start MainActivity again.
		Shell.start().pause().stop().destroy();
		JumpActivity jump = Robolectric.buildActivity(JumpActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/jumpapp#/order/12"))).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLocalNotificationOpensItsPageWhenTapped() throws Exception {
		Shell.start();
		// The notification's id is the cata value 7, and tapping it fires a deep link built from
		// the hash of page, so the tap reaches JumpActivity like any other link.
		Shell.request("sendnotify", 0, "{\"text\":\"新订单\",\"title\":\"订单\",\"cata\":7,\"page\":\"http://m.app.example/#/order/12\"}");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("订单", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新订单", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("exampleapp://app.example/jumpapp#/order/12", tap.getData().toString());
		assertEquals(JumpActivity.class.getName(),
				app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
	}

	@Test
	public void anOpenedLinkShowsOverThePageAndBackClosesIt() {
		MainActivity shell = Shell.start().get();
		Shell.request("openlink", 0, "{\"url\":\"http://example.org/help\"}");
		// The opened link adds a WebView at index 1 of RView, which then has three children; back
		// removes the two added views and leaves the task in front.
		assertEquals(3, MainActivity.RView.getChildCount());
		WebView link = (WebView) MainActivity.RView.getChildAt(1);
		assertEquals("http://example.org/help", shadowOf(link).getLastLoadedUrl());

		shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MainActivity.RView.getChildCount());
		assertFalse(shadowOf(shell).isTaskMovedToBack());
	}

	@Test
	public void theBackKeyAsksThePageAndLeavesWhenThePageCannotGoBack() {
		MainActivity shell = Shell.start().get();
		// Back first asks the page through GoBack with call number -1000; the page's false reply
		// through _shlbkcall moves the task to the back.
		shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("if($$App)$$App.GoBack(null,-1000)", Shell.js());
		Shell.request("_shlbkcall", -1000, "false");
		assertTrue(shadowOf(shell).isTaskMovedToBack());
	}

	@Test
	public void pauseAndResumeTellThePage() {
		ActivityController<MainActivity> shell = Shell.start();
		shell.pause();
		// Pausing and resuming set the page's AppHiding flag.
		assertEquals("if(window.$$)window.$$.AppHiding=true", Shell.js());
		shell.resume();
		assertEquals("if(window.$$)window.$$.AppHiding=false", Shell.js());
	}

	@Test
	public void aCancelledPickerAnswersThePageWithNothing() {
		MainActivity shell = Shell.start().get();
		// The image pick starts an activity for result with a request code above 1000000;
		// cancelling it answers call 1001 with a backcall that has no result.
		Shell.request("selimg", 1001, "");
		int code = shadowOf(shell).getNextStartedActivityForResult().requestCode;
		shadowOf(shell).receiveResult(shadowOf(shell).peekNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(code > 1000000);
		assertEquals(Shell.backcall(1001, null), Shell.js());
	}

	@Test
	public void channelVersionAndTheServersCacheCleanMark() throws Exception {
		StandInServer server = StandIn.server();
		server.setWebClearVersion("a");
		Shell.start();
		assertTrue(MainActivity.RWeb.getSettings().getUserAgentString().startsWith("rwt.and-350.00000000 "));
		assertEquals("1", Utils.ReadDocFile("app.ver.txt"));
		StandIn.until(() -> "a".equals(Utils.ReadDocFile("app.clear.txt")));

		// A dict row is cached through the page's setrow call; when the server's mark changes and
		// CleanCheckWeb runs, the new mark is saved, the row is gone and the WebView's cache is
		// cleared.
		Shell.request("setrow", 0, "{\"tb\":\"dict\",\"id\":\"k\",\"val\":1}");
		server.setWebClearVersion("b");
		G.CleanCheckWeb();
		StandIn.until(() -> "b".equals(Utils.ReadDocFile("app.clear.txt")) && CacheDB.INSTANCE.Get("dict", "k") == null);
		assertTrue(shadowOf(MainActivity.RWeb).wasClearCacheCalled());
	}

	@Test
	public void theShellAnswersOnlyThePagesOwnCallNumbers() {
		Shell.start();
		// Only call 1001's answer stays the last script: the calls numbered 0 and 999 run nothing
		// in the page.
		assertEquals(Shell.backcall(1001, "2"), Shell.call("netstate", 1001, ""));
		Shell.call("vibrate", 0, "");
		Shell.call("netstate", 999, "");
		assertEquals(Shell.backcall(1001, "2"), Shell.js());
	}

	@Test
	public void theWeiboShareCallbackScreenStarts() {
		Intent in = new Intent(app, WBShareActivity.class);
		// The Weibo share callback screen resolves from the manifest and stays open after setup.
		assertNotNull(app.getPackageManager().resolveActivity(in, 0));
		assertFalse(Robolectric.buildActivity(WBShareActivity.class, in).setup().get().isFinishing());
	}
}
