package com.weldafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.activity.TaskRabbit_AdvertActivity;
import com.weldafen.app.activity.TaskRabbit_AnimationActivity;
import com.weldafen.app.activity.Home_ServiceCategoryActivity;
import com.weldafen.app.activity.TaskRabbit_HomePageActivity;
import com.weldafen.app.activity.TaskRabbit_LoginShowActiuvity;
import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

/** The splash: version check, session restore, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StandInServer server;

	@Before
	public void server() throws Exception {
		server = StandIn.server();
		server.reset();
	}

	private TaskRabbit_AnimationActivity startSplash() {
		ActivityController<TaskRabbit_AnimationActivity> c = Robolectric.buildActivity(TaskRabbit_AnimationActivity.class);
		return c.setup().get();
	}

	@Test
	public void forcedUpdateShowsTheUpdateDialog() throws Exception {
		// A forced AppVersion row: the splash must show its Descr as the message of a dialog that
		// cannot be cancelled, with 退出 on its negative button.
		server.insert("AppVersion", 0, "{\"App\":\"10\",\"Ver\":\"1000\",\"Force\":\"1\",\"Descr\":\"修复问题\"}");
		startSplash();
		StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void staleTokenFallsBackToSigningInWithTheAwd() throws Exception {
		StandIn.signUp("pass123");
		Account_ItemEntity stored = LoginMode.getAccount();
		// The token is replaced both in the stored account and in the one held in memory, so
		// neither copy still holds the token the sign-up returned.
		stored.setToken("stale");
		LoginMode.saveAccount(stored);
		MainApplication.account.setToken("stale");

		TaskRabbit_AnimationActivity splash = startSplash();
		// Any started screen ends the wait; the token checks follow once the splash has moved on.
		StandIn.until(() -> shadowOf(splash).getNextStartedActivity() != null || false);
		String token = null;
		for (ObjectNode acc : server.rows("Account")) {
			token = acc.path("token").asText();
		}
		assertEquals(token, MainApplication.account.getToken());
		assertEquals(token, LoginMode.getAccount().getToken());
	}

	@Test
	public void homeRowOpensTheProviderAndItsHeartFavouritesItOnceSignedIn() throws Exception {
		StandIn.signUp("pass123");
		String id = server.insert("Service", 0, "{\"Enable\":\"1\",\"Area\":\"110102\",\"Name\":\"家教\"}");
		TaskRabbit_HomePageActivity home = Robolectric.buildActivity(TaskRabbit_HomePageActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.TaskRabbitHomePage_ListView);
		// The list counts its headers first, so it has data once the count passes
		// getHeaderViewsCount(), and that position is the first service row.
		StandIn.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

		row.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(com.weldafen.app.activity.TaskRabbit_ServiceDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("extra_id"));

		// The heart on the same row saves a favourite on the server, whose Service field is the
		// row's ID.
		row.findViewById(R.id.result_favorite).performClick();
		StandIn.until(() -> server.rows("user/Favorite").size() == 1);
		assertEquals(id, server.rows("user/Favorite").get(0).path("Service").asText());

		// A fresh home screen reloads the list, and the saved favourite must show as the r_xin
		// heart.
		TaskRabbit_HomePageActivity again = Robolectric.buildActivity(TaskRabbit_HomePageActivity.class).setup().get();
		android.widget.ListView rows = (android.widget.ListView) again.findViewById(R.id.TaskRabbitHomePage_ListView);
		StandIn.until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		android.widget.ImageView heart = (android.widget.ImageView) rows.getAdapter()
				.getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.result_favorite);
		assertEquals(R.drawable.r_xin, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void homeMenuAsksASignedOutUserToSignInFirstButForTheCategories() throws Exception {
		// Signed out, the balance entry opens the login screen for a result with REQUEST_LOGIN,
		// while the category entry opens its screen directly.
		LoginMode.clearAccount();
		TaskRabbit_HomePageActivity home = Robolectric.buildActivity(TaskRabbit_HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_entry_balance).performClick();
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(TaskRabbit_LoginShowActiuvity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(AppConstants.REQUEST_LOGIN, login.requestCode);
		home.findViewById(R.id.home_entry_category).performClick();
		assertEquals(Home_ServiceCategoryActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Signing up on the same home screen is enough for the balance entry to open the balance
		// screen, so the sign-in state is read at the click.
		StandIn.signUp("pass123");
		home.findViewById(R.id.home_entry_balance).performClick();
		assertEquals(com.weldafen.app.activity.TaskRabbit_AccountBalanceActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myServiceWaitingForReviewComesFirstAndAPickedCityIsShownWithTheMenuClosed() throws Exception {
		StandIn.signUp("pass123");
		// The user's own service, with Audit set to 1, is held both as Service's instance and as
		// the user's row on the server; its ID is the visitor number, as myRow expects.
		Service_ItemEntity mine = new Service_ItemEntity();
		mine.setID(String.valueOf(MainApplication.account.getVisitor()));
		mine.setEnable("1");
		mine.setAudit("1");
		mine.setArea("110101");
		mine.setName("我的保洁");
		Service.setInstance(mine);
		StandIn.save("Service", "{\"Enable\":\"1\",\"Audit\":\"1\",\"Area\":\"110101\",\"Name\":\"我的保洁\"}");
		server.insert("Service", 0, "{\"Enable\":\"1\",\"Area\":\"110102\",\"Name\":\"家教\"}");
		server.insert("Service", 0, "{\"Enable\":\"1\",\"Area\":\"530102\",\"Name\":\"昆明家政\"}");
		ActivityController<TaskRabbit_HomePageActivity> c = Robolectric.buildActivity(TaskRabbit_HomePageActivity.class).setup();
		android.widget.ListView list = (android.widget.ListView) c.get().findViewById(R.id.TaskRabbitHomePage_ListView);
		// Exactly two data rows are awaited: the own service first, then 家教, while the 530102 row
		// is left out under the default city 北京市.
		StandIn.until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
		assertEquals("我的保洁", name(list, 0));
		assertEquals("家教", name(list, 1));
		assertEquals("北京市", StandIn.text(c.get(), R.id.cityText));

		Area.CityModel kunming = new Area.CityModel();
		kunming.setId("530100");
		kunming.setName("昆明");
		// Picking a city reaches the running screen through onNewIntent; with city 530100 the list
		// reloads with 昆明家政 first, and the menu layout is gone.
		c.newIntent(new Intent().putExtra("city", kunming));
		StandIn.until(() -> "昆明家政".equals(name(list, 0)));
		assertEquals("昆明", StandIn.text(c.get(), R.id.cityText));
		assertEquals(android.view.View.GONE, c.get().findViewById(R.id.homeMenuLayout).getVisibility());
	}

	/**
	 * Name text of a data row, counted from the first row after the headers.
	 */
	private static String name(android.widget.ListView list, int row) {
		return StandIn.text(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list), R.id.result_name);
	}

	@Test
	public void advertShowsItsPageAndCloses() {
		// The advert screen loads the URL given as EXTRA_URL, and its back button finishes it.
		Intent intent = new Intent().putExtra(TaskRabbit_AdvertActivity.EXTRA_URL, "http://m.app.example/ad.html");
		TaskRabbit_AdvertActivity ad = Robolectric.buildActivity(TaskRabbit_AdvertActivity.class, intent).setup().get();
		assertEquals("http://m.app.example/ad.html", shadowOf((WebView) ad.findViewById(R.id.web)).getLastLoadedUrl());
		ad.findViewById(R.id.backRelative).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void launcherLeadsToTheHomeScreenListingTheProvidersHeld() throws Exception {
		server.insert("Service", 0, "{\"Enable\":\"1\",\"Area\":\"110101\",\"Name\":\"上门保洁\",\"Price\":\"50\"}");
		TaskRabbit_AnimationActivity splash = startSplash();
		Intent[] next = new Intent[1];
		StandIn.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(TaskRabbit_HomePageActivity.class.getName(), next[0].getComponent().getClassName());

		TaskRabbit_HomePageActivity home = Robolectric.buildActivity(TaskRabbit_HomePageActivity.class, next[0]).setup().get();
		assertEquals(android.view.View.GONE, home.findViewById(R.id.homeMenuLayout).getVisibility());
		android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.TaskRabbitHomePage_ListView);
		StandIn.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("上门保洁", ((android.widget.TextView) row.findViewById(R.id.result_name)).getText().toString());
	}
}
