/*
 * Drives bridge calls on a started MainActivity through the Shell helpers and checks what they
 * return or later write into the page. The calls cover OSS uploads, the video capture-cut-edit
 * flow, recording to mp3, speech listening, IM setup and message delivery, share and auth, the
 * push client id and the task runner. Calls that answer later are awaited by polling Shell.js()
 * for the expected script, and result pulls the JSON out of a backcall. The task tests invoke
 * RwtTask's private Execs by reflection and reset the server rows in finally.
 */
package com.weldafen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.weldafen.app.lib.CacheDB;
import com.weldafen.app.lib.IFly;
import com.weldafen.app.lib.Json;
import com.weldafen.app.lib.Recor;
import com.weldafen.app.lib.RwtTask;
import com.weldafen.app.lib.Timc;
import com.weldafen.app.lib.TuVideo;
import com.weldafen.app.lib.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkvideodemo.component.MovieEditorActivity;
import org.lasque.tusdkvideodemo.component.MultipleCameraActivity;
import org.lasque.tusdkvideodemo.custom.MoviePreviewAndCutFullScreenActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** The bridge calls that go through SDKs and servers: uploads, video, recording, speech, chat, share, push, tasks. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {

	/**
	 * The MainActivity started in setUp; screen and install use it to see the activities it starts
	 * and to add packages.
	 */
	private MainActivity shell;

	@Before
	public void setUp() throws Exception {
		Shell.fresh();
		// Shell.renew is applied to RwtTask before Shell.start and to the other four classes after
		// it; the boot test relies on the start having set RwtTask's starting flag.
		Shell.renew(RwtTask.class);
		shell = Shell.start().get();
		Shell.renew(Timc.class, Recor.class, IFly.class, TuVideo.class);
		// the microphone: 16-bit silence, at about the pace it is heard
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// Each read reports the whole requested size after a 20 ms pause, so a
					// recording grows with wall time; the rcod test sleeps 300 ms before finishing
					// for that reason.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// An interrupted read reports 0 bytes instead of passing the interrupt on.
					return 0;
				}
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Clears the client id so a value set by a push test does not carry into the next test.
		PushManager.setClientid(null);
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void upossUploadsTheFileAndAnswersWhereItIs() throws Exception {
		File photo = write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.jpg"), new byte[] {9, 8, 7});
		// The local path carries the /@ prefix, and sub and ext set the folder and extension of
		// the remote name checked below.
		Shell.request("uposs", 1001, "{\"local\":\"/@" + photo.getPath() + "\",\"sub\":\"shop\",\"ext\":\"jpg\",\"mime\":\"image/jpeg\"}");
		// uposs answers asynchronously, so the test waits until the page's latest script is
		// backcall 1001.
		StandIn.until(() -> Shell.js().startsWith("if($$App)$$App.$backcall(1001,"));
		Json r = result(Shell.js());
		assertTrue(r.GetChild("success").ToBool());
		assertEquals("/@" + photo.getPath(), r.GetChild("local").ToStr());
		String remote = r.GetChild("remote").ToStr();
		// The remote name is 32 hex characters under the sub folder with the given extension, for
		// example shop/ followed by 32 hex digits and .jpg.
		assertTrue(remote, remote.matches("http://oss\\.uploads\\.example/shop/[0-9a-f]{32}\\.jpg"));
		// Downloading the remote URL gives back the same three bytes, so the file's content was
		// uploaded and not only its name.
		assertArrayEquals(new byte[] {9, 8, 7}, Utils.HttpGetBytes(remote, 5));
	}

	@Test
	public void upossRefusesAMissingRelativeOrAbsentFile() {
		// Each case gets a null backcall at once: no local key, a relative /@ path, and an
		// absolute path that does not exist.
		assertEquals(Shell.backcall(1001, null), Shell.call("uposs", 1001, "{}"));
		assertEquals(Shell.backcall(1002, null), Shell.call("uposs", 1002, "{\"local\":\"/@a.jpg\"}"));
		assertEquals(Shell.backcall(1003, null), Shell.call("uposs", 1003, "{\"local\":\"/no/such.jpg\"}"));
	}

	@Test
	public void makevideoRecordsCutsEditsThenUploadsTheVideoAndItsCover() throws Exception {
		Shell.request("makevideo", 1001, "");
		MultipleCameraActivity camera = screen(MultipleCameraActivity.class);
		byte[] movie = "movie-bytes".getBytes();
		File video = write(new File(Utils.TempDir(), "rec.mp4"), movie);
		// Gives the shadow retriever a 6000 ms duration and one 800x450 frame for this path; the
		// duration passes the five-second minimum and comes back as endTime below.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888));

		// the SDK's screens hand on the recording, the range kept and the edited video
		TuVideo.INSTANCE.Cut(video.getPath(), camera);
		// Cut finishes the camera screen and starts the cutter with the videoPath extra.
		assertTrue(camera.isFinishing());
		MoviePreviewAndCutFullScreenActivity cutter = screen(MoviePreviewAndCutFullScreenActivity.class);
		assertEquals(video.getPath(), cutter.getIntent().getStringExtra("videoPath"));
		// Edit is handed the range 0 to 15000 ms, yet the editor's endTime is 6000, the video's
		// own length.
		TuVideo.INSTANCE.Edit(video.getPath(), cutter, 0, 15000);
		MovieEditorActivity editor = screen(MovieEditorActivity.class);
		assertEquals(6000f, editor.getIntent().getFloatExtra("endTime", 0), 0);
		// Finish leads to the asynchronous backcall that the next line waits for.
		TuVideo.INSTANCE.Finish(video.getPath(), editor);

		StandIn.until(() -> Shell.js().startsWith("if($$App)$$App.$backcall(1001,"));
		Json r = result(Shell.js());
		String url = r.GetChild("url").ToStr();
		assertTrue(url, url.matches("http://oss\\.uploads\\.example/vid/[0-9a-f]{32}\\.mp4"));
		assertArrayEquals(movie, Utils.HttpGetBytes(url, 5));
		// The cover is uploaded beside the video under the same name with .jpg appended.
		assertEquals(url + ".jpg", r.GetChild("cover").ToStr());
		assertNotNull(Utils.HttpGetBytes(url + ".jpg", 5));
		// After the upload both remaining SDK screens are finishing and the temp recording is
		// gone.
		assertTrue(cutter.isFinishing() && editor.isFinishing());
		assertFalse(video.exists());
	}

	@Test
	public void aVideoUnderFiveSecondsIsRefused() throws Exception {
		Shell.request("makevideo", 1001, "");
		MultipleCameraActivity camera = screen(MultipleCameraActivity.class);
		File video = write(new File(Utils.TempDir(), "short.mp4"), new byte[] {1});
		// 3000 ms is below the 5000 ms minimum, so Cut shows a toast instead of moving on.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		TuVideo.INSTANCE.Cut(video.getPath(), camera);
		// Idling the main looper lets the posted toast appear before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("视频最少需5秒", ShadowToast.getTextOfLatestToast());
		assertFalse(camera.isFinishing());
		// No cutter screen was started, and the camera screen stays open.
		assertNull(shadowOf(shell).getNextStartedActivity());
	}

	@Test
	public void rcodRecordsThenSavesTheMp3() throws Exception {
		// save true with sub voice asks for the mp3 to be uploaded under the voice folder; the
		// page's stat 1 result shows recording began.
		Shell.request("rcodstart", 0, "{\"save\":true,\"sub\":\"voice\"}");
		StandIn.until(() -> rcod("{\"stat\":1}").equals(Shell.js()));
		// Lets the microphone deliver a number of 20 ms reads before finishing.
		Thread.sleep(300);
		// The finish request is repeated inside the poll, so the test does not depend on when the
		// recorder first accepts it.
		StandIn.until(() -> {
			Shell.request("rcodfinish", 0, "");
			// rcod with a trailing comma leaves the call open, so this matches the start of a stat
			// 9 result that goes on with more fields.
			return Shell.js().startsWith(rcod("{\"stat\":9,"));
		});
		String js = Shell.js();
		// The JSON runs from the first brace to the parenthesis that closes OnResult.
		Json r = Json.Parse(js.substring(js.indexOf('{'), js.lastIndexOf(')')));
		assertTrue(r.GetChild("time").ToInt() >= 1);
		File mp3 = new File(r.GetChild("local").ToStr());
		assertTrue(mp3.getName().endsWith(".pcm.mp3"));
		byte[] saved = Utils.ReadBytes(new FileInputStream(mp3), true);
		// A first byte of 0xff matches an MP3 frame's sync byte, showing the PCM was encoded
		// rather than copied.
		assertEquals(0xff, saved[0] & 0xff);
		String remote = r.GetChild("remote").ToStr();
		assertTrue(remote, remote.matches("http://oss\\.uploads\\.example/voice/[0-9a-f]{32}\\.mp3"));
		assertArrayEquals(saved, Utils.HttpGetBytes(remote, 5));
	}

	@Test
	public void aSecondRecordingIsRefusedAndCancelTellsThePage() throws Exception {
		Shell.request("rcodstart", 0, "{}");
		StandIn.until(() -> rcod("{\"stat\":1}").equals(Shell.js()));
		// While a recording runs, a second start is answered at once with stat 0 and an error
		// message.
		assertEquals(rcod("{\"stat\":0,\"err\":\"正在录音，请稍后再试\"}"), Shell.call("rcodstart", 0, "{}"));
		StandIn.until(() -> {
			// Cancel is repeated inside the poll until the page receives stat 5.
			Shell.request("rcodcancel", 0, "");
			return rcod("{\"stat\":5}").equals(Shell.js());
		});
	}

	@Test
	public void iflyListeningThatCannotStartTellsThePage() {
		List<String> page = Shell.scripts();
		Shell.request("iflystartlisten", 0, "{\"audio\":true,\"save\":true,\"sub\":\"voice\"}");
		Shell.request("iflyfinishlisten", 0, "");
		Shell.request("iflycancellisten", 0, "");
		// Only the start notice reaches the page; finish and cancel add no script when listening
		// could not start.
		assertEquals(Arrays.asList("if(window.$$&&$$.IFly)$$.IFly.OnListenStart()"), page);
	}

	@Test
	public void imstartSetsUpThenLogsInAndTellsThePage() {
		List<String> page = Shell.scripts();
		Shell.request("imstart", 0, "{\"uid\":\"u7\",\"sig\":\"sig-0123456789\",\"nick\":\"小王\",\"face\":\"http://m.app.example/f.png\"}");
		// OnInit and OnLoging come before an OnConnect that reports failure with code -1.
		assertEquals(Arrays.asList(im("OnInit(true)"), im("OnLoging(null)"),
				im("OnConnect({\"success\":false,\"code\":-1,\"mess\":\"IM service not available\"})")), page);
	}

	@Test
	public void withoutASessionNoLoginNoMessageAndLogoutAtOnce() {
		List<String> page = Shell.scripts();
		Shell.request("imstart", 0, "{\"uid\":\"u7\"}");
		// With only a uid, startup reports OnInit(true) and then OnConnect(false), with no
		// OnLoging between them.
		assertEquals(Arrays.asList(im("OnInit(true)"), im("OnConnect(false)")), page);
		Shell.request("imsendmsg", 1001, "{\"receiver\":\"u8\",\"domain\":\"hello there\"}");
		// Sending without a connection answers the backcall at once with code -99.
		assertEquals(Shell.backcall(1001, "{\"success\":false,\"code\":-99,\"mess\":\"聊天尚未连接\"}"), page.get(2));
		Shell.request("imlogout", 0, "");
		// Logout is reported as successful at once, as the latest script.
		assertEquals(im("OnLogout(true)"), page.get(page.size() - 1));
	}

	@Test
	public void receivedMessagesReachThePageOnceEachAndTheLastTimeIsKept() {
		Shell.request("imstart", 0, "{\"uid\":\"u7\"}");
		List<String> page = Shell.scripts();
		// Message times are given in seconds and reach the page in milliseconds: 1700 becomes
		// 1700000.
		TIMManager.receive(Arrays.asList(message("u8", 1700, "hello there")));
		TIMManager.receive(Arrays.asList(message("u8", 1700, "hello again"), message("u9", 1800, "see you at 9"),
				message("u9", 1750, "on my way"), message("u9", 1760, "hi")));
		TIMManager.receive(Arrays.asList(message("u9", 1800, "see you at 9")));
		assertEquals(Arrays.asList(
				im("OnReceiveMsg({\"sender\":\"u8\",\"receiver\":\"u7\",\"time\":1700000,\"domain\":\"hello there\"})"),
				im("OnReceiveMsgs([{\"sender\":\"u9\",\"receiver\":\"u7\",\"time\":1800000,\"domain\":\"see you at 9\"},"
						+ "{\"sender\":\"u9\",\"receiver\":\"u7\",\"time\":1750000,\"domain\":\"on my way\"}])")), page);
		// The kept time is stored in the chat table under LastRevTime plus the uid and holds
		// 1800000, the latest time seen, not the time of the last message in order.
		assertEquals(1800000, CacheDB.INSTANCE.Get("chat", "LastRevTimeu7").getAsLong());
	}

	@Test
	public void aNextUsersMessagesAreNotDroppedForTheLastUsersTime() {
		Shell.request("imstart", 0, "{\"uid\":\"u7\"}");
		TIMManager.receive(Arrays.asList(message("u8", 1800, "see you at 9")));
		// Restarting with another uid uses that user's own kept time, so u5 still gets a message
		// older than the 1800 kept for u7.
		Shell.request("imstart", 0, "{\"uid\":\"u5\"}");
		List<String> page = Shell.scripts();
		TIMManager.receive(Arrays.asList(message("u8", 1700, "hello there")));
		assertEquals(Arrays.asList(
				im("OnReceiveMsg({\"sender\":\"u8\",\"receiver\":\"u5\",\"time\":1700000,\"domain\":\"hello there\"})")), page);
	}

	@Test
	public void sharesnsAnswersWhetherTheClientIsThereAndHowTheShareWent() {
		String card = "{\"target\":16,\"params\":{\"text\":\"好服务\",\"url\":\"http://m.app.example/#/s/1\",\"image\":\"http://m.app.example/a.png\",\"title\":\"晨星\"}}";
		// -9 is answered while the client is not installed; after the package is installed the
		// same card answers -1.
		assertEquals(Shell.backcall(1001, "-9"), Shell.call("sharesns", 1001, card));
		install("com.tencent.mm");
		assertEquals(Shell.backcall(1002, "-1"), Shell.call("sharesns", 1002, card));
		// Target 13 answers 0 even with empty params, and a missing target answers null.
		assertEquals(Shell.backcall(1003, "0"), Shell.call("sharesns", 1003, "{\"target\":13,\"params\":{}}"));
		assertEquals(Shell.backcall(1004, null), Shell.call("sharesns", 1004, "{\"params\":{}}"));
	}

	@Test
	public void authsnsAndUnauthsnsGoThroughTheClientsAccount() {
		// Like sharesns, authsns answers -9 before the client package is installed and -1 after;
		// unauthsns answers 1 for target 12 and 0 for target 1.
		assertEquals(Shell.backcall(1001, "-9"), Shell.call("authsns", 1001, "{\"target\":11}"));
		install("com.tencent.mobileqq");
		assertEquals(Shell.backcall(1002, "-1"), Shell.call("authsns", 1002, "{\"target\":11,\"params\":{\"text\":\"hi\"}}"));
		assertEquals(Shell.backcall(1003, "1"), Shell.call("unauthsns", 1003, "{\"target\":12}"));
		assertEquals(Shell.backcall(1004, "0"), Shell.call("unauthsns", 1004, "{\"target\":1}"));
	}

	@Test
	public void pushidWaitsForTheClientIdThePushServiceGivesLater() {
		// The client id is set 200 ms after pushid is called, so the call has to wait for it
		// instead of answering without an id.
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
			PushManager.setClientid("cid-late");
		}).start();
		assertEquals(Shell.backcall(1001, "\"cid-late\""), Shell.call("pushid", 1001, ""));
	}

	@Test
	public void theBootStartsTheTasksWhichFetchThemAndAskThePageForItsToken() throws Exception {
		// Shell.start has set the private starting flag on the task runner.
		assertTrue((Boolean) field(RwtTask.INSTANCE, "starting"));
		List<String> page = Shell.scripts();
		// what the timer runs every 900 s
		Method run = RwtTask.class.getDeclaredMethod("Execs");
		run.setAccessible(true);
		// With no AppTask rows on the server, the run writes nothing to the page.
		run.invoke(RwtTask.INSTANCE);
		assertTrue(page.isEmpty());
		try {
			// An AppTask row naming YouMengCall makes the next run ask the page for its token
			// under guid -1000.
			StandIn.server().insert("AppTask", 0, "{\"ExecName\":\"YouMengCall\"}");
			// Invoked off the test thread, which stays free to poll the page and answer the token
			// request.
			new Thread(() -> {
				try {
					run.invoke(RwtTask.INSTANCE);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			StandIn.until(() -> page.contains("if($$App)$$App.Token(null,-1000)"));
			// Answering guid -1000 with a JSON string stores tk-1 as the task runner's token.
			Shell.request("_shlbkcall", -1000, "\"tk-1\"");
			assertEquals("tk-1", field(RwtTask.INSTANCE, "token"));
		} finally {
			// Reset in finally so the inserted rows do not reach other tests, even when an
			// assertion fails.
			StandIn.server().reset();
		}
	}

	@Test
	public void aCallTaskIsDoneOnTheTaskServerOnceAProviderWasCalledThroughTheBridge() throws Exception {
		// the page gave its token on an earlier run
		Field token = RwtTask.class.getDeclaredField("token");
		token.setAccessible(true);
		token.set(RwtTask.INSTANCE, "tk-1");
		Method run = RwtTask.class.getDeclaredMethod("Execs");
		run.setAccessible(true);
		try {
			// TaskTime is one second in the past. The first run leaves the row undone, the std
			// call then records a call time in app.tasks.txt, and the second run marks the row
			// done.
			StandIn.server().insert("AppTask", 0, "{\"ExecName\":\"youmengcall\",\"TaskTime\":" + (System.currentTimeMillis() - 1000) + "}");
			run.invoke(RwtTask.INSTANCE);
			assertFalse(StandIn.server().rows("AppTask").get(0).path("TaskDone").asBoolean());
			Shell.request("std", 0, "{\"f\":\"1\",\"t\":\"88\"}");
			run.invoke(RwtTask.INSTANCE);
			assertTrue(StandIn.server().rows("AppTask").get(0).path("TaskDone").asBoolean());
		} finally {
			StandIn.server().reset();
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T screen(Class<T> c) {
		// Idles the main looper so the pending start is recorded, checks that the next started
		// activity is of class c, and builds that activity from the same intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(shell).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	private void install(String client) {
		// Adding a PackageInfo with that name makes the client count as installed for the share
		// and auth calls.
		PackageInfo p = new PackageInfo();
		p.packageName = client;
		shadowOf(shell.getPackageManager()).installPackage(p);
	}

	/** The result of a backcall: if($$App)$$App.$backcall(guid,result). */
	private static Json result(String js) {
		// Takes everything after the first comma up to the last parenthesis, so
		// $backcall(1001,{...}) gives {...}; the guid itself holds no comma.
		return Json.Parse(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
	}

	private static String rcod(String result) {
		// A result ending in a comma is left unclosed, so the script can be matched as a prefix.
		return "if(window.$$&&$$.Rcod)$$.Rcod.OnResult(" + result + (result.endsWith(",") ? "" : ")");
	}

	private static TIMMessage message(String sender, long seconds, String text) {
		// The message time is given in seconds.
		TIMMessage m = new TIMMessage(sender, seconds);
		TIMTextElem e = new TIMTextElem();
		e.setText(text);
		m.addElement(e);
		return m;
	}

	private static String im(String call) {
		return "if(window.$$&&$$.IMShell)$$.IMShell." + call;
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static File write(File f, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}
}
