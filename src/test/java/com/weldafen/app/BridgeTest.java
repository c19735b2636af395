/*
 * Calls each page bridge function on a freshly started MainActivity through Shell.call and
 * Shell.request, and checks the script answer, usually a backcall with the given guid, or the side
 * effect. The calls cover the location fix, map and browser intents, network state, the push id,
 * the row store and its clearing, vibration and sound, picking, taking and saving images, dialing
 * and call recording, payment, the clipboard, the back key, and unknown or malformed calls.
 * Robolectric shadows play the platform services, and tearDown clears the location and push id
 * that tests set.
 */
package com.weldafen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.media.SoundPool;
import android.util.Base64;
import android.view.KeyEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.igexin.sdk.PushManager;
import com.weldafen.app.lib.Json;
import com.weldafen.app.lib.RwtShell;
import com.weldafen.app.lib.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The page's bridge calls (/$/func?guid#json), each answered in the page or by what it produced. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private Context app;
	private MainActivity shell;

	@Before
	public void setUp() throws Exception {
		Shell.fresh();
		app = RuntimeEnvironment.getApplication();
		shell = Shell.start().get();
	}

	@After
	public void tearDown() {
		LocationClient.setLocation(null);
		PushManager.setClientid(null);
	}

	/**
	 * Pops the next activity the shell started, or null when there is none, so each intent can be
	 * checked only once.
	 */
	private Intent started() {
		return shadowOf(shell).getNextStartedActivity();
	}

	@Test
	public void gpsSendsTheFixToThePage() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		fix.setCity("上海");
		LocationClient.setLocation(fix);
		// refresh true reads the current fix and sends it as Gps with lat, lng and city.
		String js = Shell.call("gps", 0, "{\"refresh\":true}");
		assertTrue(js, js.startsWith("if($$App)$$App.Gps({\"lat\":31.5,\"lng\":121.25,"));
		assertTrue(js.contains("\"city\":\"上海\""));

		LocationClient.setLocation(null);
		// With no current fix, refresh false still answers the earlier fix, while refresh true
		// answers Gps(null,0).
		assertTrue(Shell.call("gps", 0, "{\"refresh\":false}").contains("\"lat\":31.5"));
		assertEquals("if($$App)$$App.Gps(null,0)", Shell.call("gps", 0, "{\"refresh\":true}"));
	}

	@Test
	public void mapOpensTheMapAppOrAnswersFalse() {
		String params = "{\"lat\":31.5,\"lng\":121.25,\"label\":\"店\"}";
		// With no app able to handle directions, map answers false.
		assertEquals(Shell.backcall(1001, "false"), Shell.call("map", 1001, params));

		// The directions URI gives the destination as latlng:lat,lng and the URL-encoded label as
		// name.
		Intent directions = new Intent().setData(Uri.parse("baidumap://map/direction?destination=latlng:31.5,121.25|name:%E5%BA%97"));
		ResolveInfo maps = new ResolveInfo();
		maps.activityInfo = new ActivityInfo();
		maps.activityInfo.packageName = "com.baidu.BaiduMap";
		maps.activityInfo.name = "Maps";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(directions, maps);
		assertEquals(Shell.backcall(1002, "true"), Shell.call("map", 1002, params));
		assertEquals(directions.getData(), started().getData());
		// A latitude of 0 answers false even though a map app now resolves.
		assertEquals(Shell.backcall(1003, "false"), Shell.call("map", 1003, "{\"lat\":0,\"lng\":121}"));
	}

	@Test
	public void netstateFollowsTheConnection() {
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// The broadcast and a looper idle let the shell see the change before netstate is asked;
		// wifi answers 1 and no network answers -1.
		shell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Shell.backcall(1001, "1"), Shell.call("netstate", 1001, ""));
		shadowOf(net).setActiveNetworkInfo(null);
		shell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Shell.backcall(1002, "-1"), Shell.call("netstate", 1002, ""));
	}

	@Test
	public void pushidAnswersThePushClientId() {
		PushManager.setClientid("cid-7");
		assertEquals(Shell.backcall(1001, "\"cid-7\""), Shell.call("pushid", 1001, ""));
	}

	@Test
	public void aRowIsSetAndReadBack() {
		// The id is trimmed and lower-cased: " K1 " is read back as k1.
		Shell.request("setrow", 0, "{\"tb\":\"favo\",\"id\":\" K1 \",\"val\":{\"n\":\"茶\"},\"minute\":5}");
		assertEquals(Shell.backcall(1001, "{\"n\":\"茶\"}"), Shell.call("getrow", 1001, "{\"tb\":\"favo\",\"id\":\"k1\"}"));
		// A row that was never set answers null.
		assertEquals(Shell.backcall(1002, null), Shell.call("getrow", 1002, "{\"tb\":\"favo\",\"id\":\"k2\"}"));
	}

	@Test
	public void rowsAreSetAndReadBackInOrder() {
		Shell.request("setrows", 0, "{\"tb\":\"shop\",\"ids\":[\"a\",\"b\"],\"vals\":[1,{\"x\":2}]}");
		// getrows answers in the order of the requested ids, with null for c, which was never set.
		assertEquals(Shell.backcall(1001, "[{\"x\":2},null,1]"),
				Shell.call("getrows", 1001, "{\"tb\":\"shop\",\"ids\":[\"b\",\"c\",\"a\"]}"));
		assertEquals(Shell.backcall(1002, "{\"x\":2}"), Shell.call("getrow", 1002, "{\"tb\":\"shop\",\"id\":\"b\"}"));
		// A null id gives null in its place.
		assertEquals(Shell.backcall(1003, "[null,1]"), Shell.call("getrows", 1003, "{\"tb\":\"shop\",\"ids\":[null,\"a\"]}"));
	}

	@Test
	public void rowsAreRemoved() {
		Shell.request("setrows", 0, "{\"tb\":\"dict\",\"ids\":[\"a\",\"b\",\"c\"],\"vals\":[1,2,3]}");
		Shell.request("removerow", 0, "{\"tb\":\"dict\",\"id\":\"a\"}");
		Shell.request("removerows", 0, "{\"tb\":\"dict\",\"ids\":[\"b\"]}");
		// Removed rows read back as null while the rest of the table is kept.
		assertEquals(Shell.backcall(1001, "[null,null,3]"), Shell.call("getrows", 1001, "{\"tb\":\"dict\",\"ids\":[\"a\",\"b\",\"c\"]}"));
	}

	@Test
	public void cleardbEmptiesOneTableOrAllButTheAppsOwn() {
		Shell.request("setrow", 0, "{\"tb\":\"sver\",\"id\":\"s\",\"val\":1}");
		Shell.request("setrow", 0, "{\"tb\":\"app\",\"id\":\"a\",\"val\":2}");
		Shell.request("setrow", 0, "{\"tb\":\"mine\",\"id\":\"m\",\"val\":3}");
		Shell.request("setrow", 0, "{\"tb\":\"other\",\"id\":\"o\",\"val\":4}");
		Shell.request("cleardb", 0, "{\"tb\":\"mine\"}");
		assertEquals(Shell.backcall(1001, null), Shell.call("getrow", 1001, "{\"tb\":\"mine\",\"id\":\"m\"}"));
		assertEquals(Shell.backcall(1002, "4"), Shell.call("getrow", 1002, "{\"tb\":\"other\",\"id\":\"o\"}"));
		// ** empties every table but app, so sver loses its row while app keeps its value 2.
		Shell.request("cleardb", 0, "{\"tb\":\"**\"}");
		assertEquals(Shell.backcall(1003, null), Shell.call("getrow", 1003, "{\"tb\":\"sver\",\"id\":\"s\"}"));
		assertEquals(Shell.backcall(1004, "2"), Shell.call("getrow", 1004, "{\"tb\":\"app\",\"id\":\"a\"}"));
	}

	@Test
	public void clearcacheEmptiesTheWebCacheTempFilesAndRows() throws Exception {
		File temp = Utils.TempFile("t", "txt", null);
		assertTrue(temp.createNewFile());
		Shell.request("setrow", 0, "{\"tb\":\"dict\",\"id\":\"k\",\"val\":1}");
		assertEquals(Shell.backcall(1001, "true"), Shell.call("clearcache", 1001, ""));
		// clearcache clears the WebView's cache, deletes the temp files and empties the rows, then
		// answers true.
		assertTrue(shadowOf(MainActivity.RWeb).wasClearCacheCalled());
		assertTrue(!temp.exists());
		assertEquals(Shell.backcall(1002, null), Shell.call("getrow", 1002, "{\"tb\":\"dict\",\"id\":\"k\"}"));
	}

	@Test
	public void vibrateAndDudu() throws Exception {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		Shell.request("dudu", 0, "{\"vibrate\":false}");
		Field pool = RwtShell.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		// dudu plays R.raw.dudu through the shell's private sound pool; vibrate false leaves the
		// vibrator unused.
		assertTrue(shadowOf((SoundPool) pool.get(RwtShell.INSTANCE)).wasResourcePlayed(R.raw.dudu));
		assertNull(shadowOf(vibrator).getPattern());
		Shell.request("vibrate", 0, "");
		// Android reads the pattern as wait 10, vibrate 200, pause 300, vibrate 200 ms.
		assertArrayEquals(new long[] {10, 200, 300, 200}, shadowOf(vibrator).getPattern());
	}

	@Test
	public void selimgAnswersThePickedImageWhichThePageCanThenShow() throws Exception {
		File photo = write(new File(app.getFilesDir(), "a.jpg"), new byte[] {5, 6, 7});
		Shell.request("selimg", 1001, "");
		ShadowActivity.IntentForResult pick = shadowOf(shell).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picked file URI comes back behind /@, and the page can request that path to get the
		// file's three bytes.
		shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		String url = "/@file://" + photo.getPath();
		assertEquals(Shell.backcall(1001, "{\"success\":true,\"url\":\"" + url + "\"}"), Shell.js());
		assertEquals(3, Utils.ReadBytes(Shell.request(url).getData(), true).length);
	}

	@Test
	public void selimgsAnswersEveryPickedImage() {
		Shell.request("selimgs", 1001, "");
		ShadowActivity.IntentForResult pick = shadowOf(shell).getNextStartedActivityForResult();
		assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// Multiple picks arrive as the result's ClipData, and the answer lists each URI behind /@
		// in the same order.
		ClipData two = ClipData.newRawUri("", Uri.parse("file:///sdcard/a.jpg"));
		two.addItem(new ClipData.Item(Uri.parse("file:///sdcard/b.jpg")));
		Intent picked = new Intent();
		picked.setClipData(two);
		shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertEquals(Shell.backcall(1001, "{\"urls\":[\"/@file:///sdcard/a.jpg\",\"/@file:///sdcard/b.jpg\"],\"success\":true}"), Shell.js());
	}

	@Test
	public void cameraimgAnswersTheTakenPhoto() throws Exception {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		Shell.request("cameraimg", 1001, "");
		ShadowActivity.IntentForResult take = shadowOf(shell).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		Uri out = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the photo itself at the EXTRA_OUTPUT path, and the result Intent is null
		// because the output path is already known.
		write(new File(out.getPath()), new byte[] {1, 2});
		shadowOf(shell).receiveResult(take.intent, Activity.RESULT_OK, null);
		assertEquals(Shell.backcall(1001, "{\"success\":true,\"url\":\"/@" + out.getPath() + "\"}"), Shell.js());
	}

	@Test
	public void saveimgb64WritesThePicture() throws Exception {
		byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, (byte) 0xff, (byte) 0xd9};
		String b64 = Base64.encodeToString(jpeg, Base64.NO_WRAP);
		assertEquals(Shell.backcall(1001, "true"), Shell.call("saveimgb64", 1001, "{\"b64\":\"" + b64 + "\",\"title\":\"票据\"}"));
		// The picture is saved in the temp directory under the title, an underscore and a .jpg
		// ending.
		File[] saved = Utils.TempDir().listFiles((dir, name) -> name.startsWith("票据_") && name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		assertArrayEquals(jpeg, Utils.ReadBytes(new FileInputStream(saved[0]), true));
		// An empty b64 answers null.
		assertEquals(Shell.backcall(1002, null), Shell.call("saveimgb64", 1002, "{\"b64\":\"\"}"));
	}

	@Test
	public void dialphoneCallsTheNumberAndRecordsTheCall() {
		Shell.request("dialphone", 0, "{\"phone\":\"13800001111\",\"f\":\"3\",\"t\":\"12\"}");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001111", call.getDataString());
		// A call that has a target records the youmengcall time in app.tasks.txt, the same record
		// the task runner's call task checks.
		assertTrue(Json.Parse(Utils.ReadDocFile("app.tasks.txt")).GetChild("youmengcall").ToDouble() > 0);

		// A two-digit number is refused with a three-second Tips message and no call intent.
		assertEquals("if($$App)$$App.Tips({\"mess\":\"号码无效\",\"second\":3},0)", Shell.call("dialphone", 0, "{\"phone\":\"12\"}"));
		assertNull(started());
	}

	@Test
	public void dialidFetchesTheUsersNumberAndCallsIt() throws Exception {
		String mobile = StandIn.signUp("secret1");
		String id = null;
		// Finds the visitor id the server gave the new account by matching its mobile.
		for (ObjectNode acc : StandIn.server().rows("Account")) {
			if (acc.path("mobile").asText().equals(mobile)) {
				id = acc.path("visitor").asText();
			}
		}
		Shell.request("dialid", 0, "{\"t\":" + id + ",\"f\":\"1\"}");
		assertEquals("tel:" + mobile, started().getDataString());

		// An unknown visitor id is refused with the same message as an invalid number.
		assertEquals("if($$App)$$App.Tips({\"mess\":\"号码无效\",\"second\":3},0)", Shell.call("dialid", 0, "{\"t\":99999999}"));
		assertNull(started());
	}

	@Test
	public void stdRecordsTheCallTimeOnlyWithATarget() {
		Shell.request("std", 0, "{\"f\":\"1\"}");
		// Without t nothing is written, so the file is still absent.
		assertNull(Utils.ReadDocFile("app.tasks.txt"));
		Shell.request("std", 0, "{\"f\":\"1\",\"t\":\"88\"}");
		assertTrue(Json.Parse(Utils.ReadDocFile("app.tasks.txt")).GetChild("youmengcall").ToDouble() > 0);
	}

	@Test
	public void openbrowserHandsTheLinkToTheBrowser() {
		Shell.request("openbrowser", 0, "{\"url\":\"http://example.org/a\"}");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/a", view.getDataString());
	}

	@Test
	public void alipayAnswersTheStandInsUnpaidResult() throws Exception {
		Shell.request("alipay", 1001, "{\"payinfo\":\"app_id=1&biz_content=order42\"}");
		// The payment result reaches the page as a JSON string; a payinfo of x answers null.
		StandIn.until(() -> Shell.backcall(1001, "\"resultStatus={6001};memo={用户取消};result={}\"").equals(Shell.js()));
		assertEquals(Shell.backcall(1002, null), Shell.call("alipay", 1002, "{\"payinfo\":\"x\"}"));
	}

	@Test
	public void copy2clipPutsTheTextOnTheClipboard() {
		assertEquals(Shell.backcall(1001, "true"), Shell.call("copy2clip", 1001, "{\"txt\":\"订单 42\"}"));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("订单 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// A missing txt answers null.
		assertEquals(Shell.backcall(1002, null), Shell.call("copy2clip", 1002, "{}"));
	}

	@Test
	public void thePageHandlingBackKeepsTheShellOpen() {
		// After the back key, answers on guid -1001 and on -1000, both true and false, never move
		// the task to the back.
		shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Shell.request("_shlbkcall", -1001, "false");
		Shell.request("_shlbkcall", -1000, "true");
		Shell.request("_shlbkcall", -1000, "false");
		assertFalse(shadowOf(shell).isTaskMovedToBack());
	}

	@Test
	public void unknownOrMalformedCalls() {
		// Unknown names such as nosuch or x answer a null backcall.
		assertEquals(Shell.backcall(1001, null), Shell.call("nosuch", 1001, "{}"));
		assertEquals(Shell.backcall(1002, null), Shell.call("x", 1002, ""));
		String before = Shell.js();
		// Paths without a guid, without the #json part, or without a function name, with the #
		// only percent-encoded, produce no script.
		Shell.request("/$/netstate");
		Shell.request("/$/netstate?1003");
		Shell.request("/$/?1004%23");
		assertEquals(before, Shell.js());
		// Broken JSON still runs netstate, which answers 2 here.
		assertEquals(Shell.backcall(1005, "2"), Shell.call("netstate", 1005, "{broken"));
	}

	/**
	 * Writes the bytes to f, closing the stream before returning the same file.
	 */
	private static File write(File f, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}
}
