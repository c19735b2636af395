/*
 * Covers the settings list, sign-out, web and local HTML pages, and the screens that only show
 * content and close. Most tests build screens directly with Robolectric and need no account; only
 * the sign-out test signs up. In the settings list, row 1 opens help, row 4 opens a feedback chat
 * and row 5 asks before signing out.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Settings, web and local pages, and the static screens (T1 to T10). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsRowsOpenTheHelpPageAndTheFeedbackChat() {
		TaskRabbit_SetActivity set = Robolectric.buildActivity(TaskRabbit_SetActivity.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.setListView);
		assertEquals(6, list.getAdapter().getCount());

		// Clicks by position with no row view; position and id are both 1.
		list.performItemClick(null, 1, 1);
		Intent help = shadowOf(set).getNextStartedActivity();
		assertEquals(TaskRabbit_WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("卖家帮助", help.getStringExtra("name"));

		list.performItemClick(null, 4, 4);
		Intent chat = shadowOf(set).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("任务兔产品经理robbt", chat.getStringExtra("rabbitName"));
		// The feedback chat has a fixed target, and this test signs no one in.
		assertEquals("hx103", LoginManager.getInstance().getChatConfig().toChatUsername);
	}

	@Test
	public void signingOutUnregistersPushClearsTheAccountAndOpensLogin() throws Exception {
		StandInServer server = StandIn.server();
		StandIn.signUp("pass123");
		String visitor = String.valueOf(MainApplication.account.getVisitor());
		TaskRabbit_SetActivity set = Robolectric.buildActivity(TaskRabbit_SetActivity.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.setListView);

		list.performItemClick(null, 5, 5);
		// The left button of the confirm dialog dismisses it and keeps the user signed in.
		ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
		assertTrue(LoginManager.getInstance().isLoggedIn());

		list.performItemClick(null, 5, 5);
		// The right button signs out, opens the login screen and finishes settings.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertEquals(TaskRabbit_LoginShowActiuvity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
		// Sign-out also writes a Message row for the visitor with PushID "0", and this is awaited
		// because it is sent asynchronously.
		StandIn.until(() -> server.rows("Message").stream()
				.anyMatch(r -> r.path("ID").asText().equals(visitor) && r.path("PushID").asText().equals("0")));
	}

	@Test
	public void staticScreensShowAndTheirBackViewsClose() {
		TaskRabbit_MessageWayActivity way = Robolectric.buildActivity(TaskRabbit_MessageWayActivity.class).setup().get();
		RadioButton master = (RadioButton) way.findViewById(R.id.masterRB);
		master.performClick();
		assertTrue(master.isChecked());
		way.findViewById(R.id.back).performClick();
		assertTrue(way.isFinishing());

		TaskRabbit_SavePlanActivity plan = Robolectric.buildActivity(TaskRabbit_SavePlanActivity.class).setup().get();
		plan.findViewById(R.id.backRelative).performClick();
		assertTrue(plan.isFinishing());

		TaskRabbit_BuyInterface_Activity buy = Robolectric.buildActivity(TaskRabbit_BuyInterface_Activity.class).setup().get();
		buy.findViewById(R.id.interface_back).performClick();
		assertTrue(buy.isFinishing());

		// These two screens are only checked to stay open after setup.
		assertFalse(Robolectric.buildActivity(TaskRabbit_MasterQAMainActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(TaskRabbit_RwtQAMainActivity.class).setup().get().isFinishing());
	}

	@Test
	public void guaranteePageShowsItsTextInHalfWidth() {
		TaskRabbit_SaveActivity save = Robolectric.buildActivity(TaskRabbit_SaveActivity.class).setup().get();
		String shown = ((TextView) save.findViewById(R.id.saveTV11)).getText().toString();
		// The shown text is passed as the failure message, so a failed check prints it.
		assertTrue(shown, shown.contains("(Safe)"));
	}

	@Test
	public void webPageLoadsOnlyHttpAddresses() {
		Util_WebViewActivity page = Robolectric.buildActivity(Util_WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Util_WebViewActivity.class).putExtra("url", "https://m.app.example/help.html")).setup().get();
		// An https address is loaded as given.
		assertEquals("https://m.app.example/help.html", shadowOf(webOf(page)).getLastLoadedUrl());

		Util_WebViewActivity local = Robolectric.buildActivity(Util_WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Util_WebViewActivity.class).putExtra("url", "file:///sdcard/a.html")).setup().get();
		// A file address is never loaded, so no URL is recorded.
		assertNull(shadowOf(webOf(local)).getLastLoadedUrl());
	}

	@Test
	public void localPageShowsItsTitleAndTheResource() {
		// No screen opens it with a page of its own: any file resource of the app stands for one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRabbit_LocalHtmlActivity.class)
				.putExtra(TaskRabbit_LocalHtmlActivity.EXTRA_TITLE, "服务条款")
				.putExtra(TaskRabbit_LocalHtmlActivity.EXTRA_CONTENT_ID, R.drawable.back);
		// Any resource id serves as the page content here.
		TaskRabbit_LocalHtmlActivity page = Robolectric.buildActivity(TaskRabbit_LocalHtmlActivity.class, intent).setup().get();
		assertEquals("服务条款", ((TextView) page.findViewById(R.id.title_content)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.contentwebview);
		// The content is loaded as data with a base URL and the text/html MIME type, not through
		// loadUrl.
		assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
	}

	/**
	 * The web view is taken as the first child of the content frame, so it must be the screen's
	 * root view.
	 */
	private static WebView webOf(android.app.Activity activity) {
		return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
