/*
 * Exercises the two favourites pages, services in a list and products in a grid, either as tabs of
 * TaskRabbit_Main_WishActivity or built on their own, against the StandInServer. Each test seeds
 * Service or Product rows under seller and user/Favorite rows under me, and waits through loaded
 * for a page's adapter to fill. It then clicks a row, its photo or its heart and checks the
 * started intent, the server's rows and the adapter's count. Removals are answered asynchronously,
 * so their results are awaited rather than asserted at once.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** My wishes: the services and products I favourited, in the two tabs of "我的心愿". */
@RunWith(RobolectricTestRunner.class)
public class WishesTest {
	private StandInServer server;
	private long seller;
	private long me;

	@Before
	public void twoUsers() throws Exception {
		server = StandIn.server();
		// Wipes rows from earlier tests so that counts of user/Favorite start from this test's
		// seeds alone.
		server.reset();
		// The hub hosts its pages as tabs, so the sandbox flag must be off before anything is
		// built.
		WalletTest.tabHosts();
		StandIn.signUp("pass123");
		seller = MainApplication.account.getVisitor();
		// The second sign-up leaves its account current, so screens act as me, while seller only
		// owns seeded rows.
		StandIn.signUp("pass123");
		me = MainApplication.account.getVisitor();
	}

	private static <T extends View> T loaded(T list) throws Exception {
		// Waits for at least one row, so it suits only lists expected to be non-empty; anything
		// passed must be an AdapterView, or the cast fails.
		StandIn.until(() -> ((AdapterView<?>) list).getAdapter() != null && ((AdapterView<?>) list).getAdapter().getCount() > 0);
		return list;
	}

	private static View row(AdapterView<?> list, int position) {
		// Builds a fresh row view whose click listeners are the ones the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void wishedServicesOpenTheServiceAndItsProviderAndTheHeartRemovesOne() throws Exception {
		String service = server.insert("Service", seller, "{\"Name\":\"上门保洁\",\"Price\":\"50\",\"Catagory2\":\"0\"}");
		server.insert("user/Favorite", me, "{\"Type\":\"1\",\"Service\":\"" + service + "\"}");
		// The seller's favourite of the same service must not appear in my list and must survive
		// my removal.
		server.insert("user/Favorite", seller, "{\"Type\":\"1\",\"Service\":\"" + service + "\"}");
		ActivityController<TaskRabbit_Main_WishActivity> controller = Robolectric.buildActivity(TaskRabbit_Main_WishActivity.class).setup();
		TaskRabbit_Main_WishActivity hub = controller.get();
		TaskRabbit_WishActivity page = (TaskRabbit_WishActivity) hub.activityManager.getActivity("TaskRabbit_WishActivity");
		// The products tab page is resumed as well, though no tab was chosen.
		assertTrue(hub.activityManager.getActivity("ProductsGridWishActivity").isResumed());
		ListView list = loaded((ListView) page.findViewById(R.id.wishListView));
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("上门保洁", ((TextView) row.findViewById(R.id.result_name)).getText().toString());

		row.performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(TaskRabbit_ServiceDetailedActivity.class.getName(), detail.getComponent().getClassName());
		// The service id travels as extra_id.
		assertEquals(service, detail.getStringExtra("extra_id"));
		// The photo opens the provider's profile rather than the service.
		row.findViewById(R.id.result_photo).performClick();
		Intent profile = shadowOf(page).getNextStartedActivity();
		assertEquals(TaskRabbit_PersonalMessageActivity.class.getName(), profile.getComponent().getClassName());

		row.findViewById(R.id.result_favorite).performClick();
		StandIn.until(() -> list.getAdapter().getCount() == 0);
		// Only my favourite is gone; the seller's row remains.
		assertEquals(1, server.rows("user/Favorite").size());
		controller.pause().stop().destroy();
		assertTrue(page.isDestroyed());
	}

	@Test
	public void wishedProductsOpenTheProductPageAndTheHeartRemovesOne() throws Exception {
		String product = server.insert("Product", seller, "{\"Name\":\"家电清洗\",\"Price\":\"80\",\"PriceUnitName\":\"次\"}");
		server.insert("user/Favorite", me, "{\"Type\":\"2\",\"Product\":\"" + product + "\"}");
		TaskRabbit_Main_WishActivity hub = Robolectric.buildActivity(TaskRabbit_Main_WishActivity.class).setup().get();
		// treasuerTV switches the pager to page 1, the products.
		hub.findViewById(R.id.treasuerTV).performClick();
		assertEquals(1, ((ViewPager) hub.findViewById(R.id.viewpage)).getCurrentItem());
		ProductsGridWishActivity page = (ProductsGridWishActivity) hub.activityManager.getActivity("ProductsGridWishActivity");
		AdapterView<?> grid = loaded(page.wishGridView);
		View cell = row(grid, 0);
		// Price 80 with unit 次 is expected formatted as ¥80/次.
		assertEquals("¥80/次", ((TextView) cell.findViewById(R.id.wish_price)).getText().toString());

		grid.performItemClick(cell, 0, 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(ProductsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(product, detail.getStringExtra("extra_id"));
		// The product page also receives the seller's id, as a string, in extra_service_id.
		assertEquals(String.valueOf(seller), detail.getStringExtra("extra_service_id"));

		cell.findViewById(R.id.wish_remove).performClick();
		StandIn.until(() -> grid.getAdapter().getCount() == 0);
		assertEquals(0, server.rows("user/Favorite").size());
	}

	@Test
	public void twoProductsRemovedBeforeEitherAnswerBothLeave() throws Exception {
		for (String name : new String[] { "家电清洗", "擦玻璃" }) {
			String product = server.insert("Product", seller, "{\"Name\":\"" + name + "\",\"Price\":\"80\"}");
			server.insert("user/Favorite", me, "{\"Type\":\"2\",\"Product\":\"" + product + "\"}");
		}
		ProductsGridWishActivity page = Robolectric.buildActivity(ProductsGridWishActivity.class).setup().get();
		AdapterView<?> grid = loaded(page.wishGridView);
		View first = row(grid, 0);
		View second = row(grid, 1);
		// Both rows are built before either removal is answered, so the two requests are in flight
		// together, and each answer must remove its own row.
		first.findViewById(R.id.wish_remove).performClick();
		second.findViewById(R.id.wish_remove).performClick();
		StandIn.until(() -> server.rows("user/Favorite").isEmpty() && grid.getAdapter().getCount() == 0);
	}

	@Test
	public void twoHeartsTappedTogetherRemoveBothRows() throws Exception {
		for (String name : new String[] { "上门保洁", "上门做饭" }) {
			String service = server.insert("Service", seller, "{\"Name\":\"" + name + "\",\"Catagory2\":\"0\"}");
			server.insert("user/Favorite", me, "{\"Type\":\"1\",\"Service\":\"" + service + "\"}");
		}
		TaskRabbit_WishActivity page = Robolectric.buildActivity(TaskRabbit_WishActivity.class).setup().get();
		ListView list = loaded((ListView) page.findViewById(R.id.wishListView));
		assertEquals(2, list.getAdapter().getCount());
		// The second row is taken from the adapter before the first removal's answer arrives.
		row(list, 0).findViewById(R.id.result_favorite).performClick();
		row(list, 1).findViewById(R.id.result_favorite).performClick();
		StandIn.until(() -> server.rows("user/Favorite").isEmpty() && list.getAdapter().getCount() == 0);
	}

	@Test
	public void aFavouriteGoneMeanwhileIsReportedAndStaysListed() throws Exception {
		String service = server.insert("Service", seller, "{\"Name\":\"上门保洁\",\"Catagory2\":\"0\"}");
		server.insert("user/Favorite", me, "{\"Type\":\"1\",\"Service\":\"" + service + "\"}");
		TaskRabbit_WishActivity page = Robolectric.buildActivity(TaskRabbit_WishActivity.class).setup().get();
		ListView list = loaded((ListView) page.findViewById(R.id.wishListView));
		// Wiping the server after the list has loaded makes the removal fail, because the row is
		// still shown but no longer exists on the server.
		server.reset();
		row(list, 0).findViewById(R.id.result_favorite).performClick();
		StandIn.until(() -> "设置收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the row stays listed.
		assertEquals(1, list.getAdapter().getCount());
	}
}
