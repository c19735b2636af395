/*
 * Checks the favourites hub: who favourited my services, and who favourited my products. The setup
 * signs up a fan and then me, and favourites are inserted on the server under the fan or me. Each
 * test builds the hub, picks a hosted page from its local activity manager, waits for that page's
 * list, and compares rows with the expected fan nick. Only favourites that point at my own service
 * or products appear.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Wishes (the services and products I favourited) and who favourited mine. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	/**
	 * Server the favourites and products are inserted on.
	 */
	private StandInServer server;
	private long fan;
	/**
	 * Expected nick of the fan: "nick" followed by the value signUp returned, from its eighth
	 * character on.
	 */
	private String fanNick;
	private long me;

	@Before
	public void twoUsers() throws Exception {
		server = StandIn.server();
		WalletTest.tabHosts();
		fanNick = "nick" + StandIn.signUp("pass123").substring(7);
		fan = MainApplication.account.getVisitor();
		StandIn.signUp("pass123");
		me = MainApplication.account.getVisitor();
	}

	/**
	 * Lists fill asynchronously; this waits only until an adapter is set.
	 */
	private static ListView loaded(ListView list) throws Exception {
		StandIn.until(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds a fresh row view for the position and reads the text of one of its TextViews.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void whoFavouritedMyServiceIsListedAndATapOpensAChatWithThem() throws Exception {
		server.insert("user/Favorite", fan, "{\"Type\":\"1\",\"Service\":\"" + me + "\"}");
		// A favourite of another service, "1", which must not be listed among mine.
		server.insert("user/Favorite", fan, "{\"Type\":\"1\",\"Service\":\"1\"}");
		ActivityController<TaskRabbit_Main_CollectActivity> controller = Robolectric.buildActivity(TaskRabbit_Main_CollectActivity.class).setup();
		TaskRabbit_Main_CollectActivity hub = controller.get();
		TaskRabbit_RedHeartSerActivity page = (TaskRabbit_RedHeartSerActivity) hub.localActivityManager
				.getActivity("TaskRabbit_WishActivity");
		// The hub's page registered as TaskRabbit_RedHeartTreasureActivity is resumed on open,
		// while the page registered as TaskRabbit_WishActivity is the one read below.
		assertTrue(hub.localActivityManager.getActivity("TaskRabbit_RedHeartTreasureActivity").isResumed());
		ListView list = loaded(page.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(fanNick, row(list, 0, R.id.red_heart_nick));

		// Tapping a fan opens ChatActivity with their nick and points the chat config at "hx" plus
		// the fan's visitor id.
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(fanNick, chat.getStringExtra("rabbitName"));
		assertEquals("hx" + fan, LoginManager.getInstance().getChatConfig().toChatUsername);
		// Destroying the hub also destroys its hosted page.
		controller.pause().stop().destroy();
		assertTrue(page.isDestroyed());
	}

	@Test
	public void whoFavouritedMyProductsIsListedWithTheProduct() throws Exception {
		String product = server.insert("Product", me, "{\"Name\":\"上门保洁\",\"Cover\":\"http://file.uploads.example/files/c.jpg\",\"Price\":\"30\"}");
		String othersProduct = server.insert("Product", fan, "{\"Name\":\"别人的\",\"Price\":\"5\"}");
		server.insert("user/Favorite", fan, "{\"Type\":\"2\",\"Product\":\"" + product + "\"}");
		// My favourite of the fan's product goes the other way, so it is not listed as someone who
		// favourited mine.
		server.insert("user/Favorite", me, "{\"Type\":\"2\",\"Product\":\"" + othersProduct + "\"}");
		TaskRabbit_Main_CollectActivity hub = Robolectric.buildActivity(TaskRabbit_Main_CollectActivity.class).setup().get();
		// Switches the hub to the products page before reading it.
		hub.findViewById(R.id.treasuerTV).performClick();
		TaskRabbit_RedHeartTreasureActivity page = (TaskRabbit_RedHeartTreasureActivity) hub.localActivityManager
				.getActivity("TaskRabbit_RedHeartTreasureActivity");
		ListView list = loaded(page.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(fanNick, row(list, 0, R.id.red_heart_nick));
		assertEquals("http://file.uploads.example/files/c.jpg", page.favoriteList.get(0).getProductCover());
	}
}
