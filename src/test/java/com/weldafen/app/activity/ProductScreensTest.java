/*
 * Robolectric tests of a provider's shop and product pages as a second user sees them. setUp signs
 * up the provider, saves a Service and two Product rows under that ID, and keeps the first
 * product's ID. It then signs up a second account, so every test runs as a visitor unless it
 * clears the account. Tests start screens with extra_id and extra_service_id intents, wait for
 * content loaded from the server, and then check rendered text, launched intents and user/Favorite
 * rows.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.save;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.AppConstants;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.ExtraParams;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A provider's shop and product pages as another user sees them. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
	private StandInServer server;
	private String provider;
	private String product;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		provider = String.valueOf(MainApplication.account.getVisitor());
		save("Service", "{\"Name\":\"上门保洁\",\"Method\":[\"2\"]}");
		// insert returns the new row's ID, kept as product for intents and favourite checks; the
		// second product gives the shop its second cell.
		product = server.insert("Product", Long.parseLong(provider),
				"{\"Name\":\"家电清洗\",\"Price\":\"80\",\"PriceUnitName\":\"/次\",\"Content\":\"空调油烟机\"}");
		server.insert("Product", Long.parseLong(provider), "{\"Name\":\"擦玻璃\",\"Price\":\"30\"}");
		// The second signUp makes a different account current, so the provider's pages are seen
		// from outside.
		StandIn.signUp("pass456");
	}

	private Intent productIntent() {
		return new Intent().putExtra("extra_service_id", provider).putExtra("extra_id", product);
	}

	@Test
	public void shopListsTheProductsAndKeepsAFavourite() throws Exception {
		Service.getInstance().setEnable("1");
		Intent intent = new Intent().putExtra("extra_id", provider);
		ProductsGridActivity shop = Robolectric.buildActivity(ProductsGridActivity.class, intent).setup().get();
		GridView grid = (GridView) shop.findViewById(R.id.shopAllMessageGridView);
		StandIn.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		// getView with a null convertView builds a fresh cell for position 0, the first product
		// inserted.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("家电清洗", ((TextView) cell.findViewById(R.id.product_name)).getText().toString());
		cell.findViewById(R.id.product_favorite).performClick();
		StandIn.until(() -> server.rows("user/Favorite").size() == 1);
		ObjectNode favourite = server.rows("user/Favorite").get(0);
		// The favourite row must point at this product's ID and carry Type "2".
		assertEquals(product, favourite.path("Product").asText());
		assertEquals("2", favourite.path("Type").asText());

		// The item click must pass both the product ID and the provider ID on to the detail
		// screen.
		grid.performItemClick(cell, 0, 0);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(ProductsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(product, detail.getStringExtra("extra_id"));
		assertEquals(provider, detail.getStringExtra("extra_service_id"));

		shop.findViewById(R.id.serviceTalkBtn).performClick();
		assertEquals(ChatActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twoFavouritesTappedBeforeEitherAnswerEachCountOnTheirOwnProduct() throws Exception {
		Service.getInstance().setEnable("1");
		Intent intent = new Intent().putExtra("extra_id", provider);
		ProductsGridActivity shop = Robolectric.buildActivity(ProductsGridActivity.class, intent).setup().get();
		GridView grid = (GridView) shop.findViewById(R.id.shopAllMessageGridView);
		StandIn.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.product_favorite).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.product_favorite).performClick();
		// Both taps go out before either answer arrives; the wait needs two rows and a summed
		// count of 2, and then each cell must read "1", which fails if both answers update the
		// same cell.
		StandIn.until(() -> server.rows("user/Favorite").size() == 2
				&& Integer.parseInt(favourites(grid, 0)) + Integer.parseInt(favourites(grid, 1)) == 2);
		assertEquals("1", favourites(grid, 0));
		assertEquals("1", favourites(grid, 1));
	}

	/**
	 * Builds a fresh cell for the position and returns its favourite count text, which the caller
	 * parses as an int.
	 */
	private static String favourites(GridView grid, int position) {
		return text(grid.getAdapter().getView(position, null, grid), R.id.product_favorite_num);
	}

	@Test
	public void talkingWhenSignedOutAsksToSignInAndComesBackToTheShop() throws Exception {
		LoginMode.clearAccount();
		Intent intent = new Intent().putExtra("extra_id", provider);
		ProductsGridActivity shop = Robolectric.buildActivity(ProductsGridActivity.class, intent).setup().get();
		shop.findViewById(R.id.serviceTalkBtn).performClick();
		Intent login = shadowOf(shop).getNextStartedActivity();
		assertEquals(TaskRabbit_LoginShowActiuvity.class.getName(), login.getComponent().getClassName());
		// The talk button marks the login as coming from REQUEST_TASKRABBIT, which is what leads
		// back to the shop.
		assertEquals(AppConstants.REQUEST_TASKRABBIT, login.getIntExtra("extra_login_from", 0));

		// A plain Activity carrying the login intent's extras is passed to onLogin, which must
		// restart the shop with extra_login_params whose mServiceId is the provider.
		Intent loginPage = new Intent().putExtras(login);
		Activity page = Robolectric.buildActivity(Activity.class, loginPage).setup().get();
		com.weldafen.app.manager.LoginManager.getInstance().onLogin(page);
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(ProductsGridActivity.class.getName(), back.getComponent().getClassName());
		ProductsGridActivity again = Robolectric.buildActivity(ProductsGridActivity.class, back).setup().get();
		GridView grid = (GridView) again.findViewById(R.id.shopAllMessageGridView);
		StandIn.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(provider, ((ExtraParams) back.getSerializableExtra("extra_login_params")).mServiceId);
	}

	@Test
	public void productPageShowsTheProductAndAsksForADateBeforeBooking() throws Exception {
		// Two orders for the provider at 80 and 40 give sales of 2 and an average of (80+40)/2 =
		// 60, shown with two decimals as "60.00".
		server.insert("Order", 1, "{\"Service\":\"" + provider + "\",\"Price\":80}");
		server.insert("Order", 1, "{\"Service\":\"" + provider + "\",\"Price\":40}");
		ProductsDetailActivity page = Robolectric.buildActivity(ProductsDetailActivity.class, productIntent()).setup().get();
		StandIn.until(() -> text(page, R.id.goodsAllMessageTitleTV).length() > 0);
		assertEquals("家电清洗", text(page, R.id.goodsAllMessageTitleTV));
		// subTV joins Price and PriceUnitName with no currency sign, "80" plus "/次".
		assertEquals("80/次", text(page, R.id.subTV));
		assertEquals("销量：2", text(page, R.id.monthNum));
		assertEquals("均价：60.00", text(page, R.id.avgNum));
		assertEquals("现在预定", text(page, R.id.subBtn));

		// With no date chosen, booking only shows the prompt toast.
		page.findViewById(R.id.subBtn).performClick();
		assertEquals("请选择预约时间!", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.collectRelative).performClick();
		StandIn.until(() -> server.rows("user/Favorite").size() == 1);
		assertEquals(product, server.rows("user/Favorite").get(0).path("Product").asText());

		page.findViewById(R.id.userMessageRelative).performClick();
		Intent profile = shadowOf(page).getNextStartedActivity();
		assertEquals(TaskRabbit_PersonalMessageActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(provider, profile.getStringExtra("extra_id"));
	}

	@Test
	public void aDoorToDoorBookingFromTheSavedAddressKeepsItsAreaAndPlace() throws Exception {
		// Method "1" is added to the provider's stored Service row, after which the address row is
		// expected to appear.
		StandIn.row("Service", provider).putArray("Method").add("1");
		MainApplication.localState.setFilterAreaId("310104");
		MainApplication.localState.setCity("上海市");
		ProductsDetailActivity first = Robolectric.buildActivity(ProductsDetailActivity.class, productIntent()).setup().get();
		StandIn.until(() -> first.findViewById(R.id.serviceAdderssRelative).getVisibility() == View.VISIBLE);
		first.findViewById(R.id.serviceAdderssRelative).performClick();
		// The address picker's result carries a name, a detail and coordinates, which the page
		// keeps for later pages.
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("extra_addr_name", "长江路").putExtra("extra_addr_detail", "3号楼502")
				.putExtra("extra_addr_latitude", 31.25).putExtra("extra_addr_longitude", 121.5));

		// A second page must read the address saved by the first, shown as name followed by
		// detail.
		ProductsDetailActivity page = Robolectric.buildActivity(ProductsDetailActivity.class, productIntent()).setup().get();
		StandIn.until(() -> "长江路3号楼502".equals(text(page, R.id.addressValues)));
		// Date and hour are set on bookingInfo directly, so booking goes ahead and fills the Order
		// singleton.
		page.bookingInfo.date = "20300101";
		page.bookingInfo.hour = "10";
		page.findViewById(R.id.subBtn).performClick();
		Order_ItemEntity order = Order.getInstance();
		// The area comes from the local filter area and not from the picker; 31.25 and 121.5 are
		// exact in float, so a delta of 0 holds.
		assertEquals("310104", order.getArea());
		assertEquals(31.25f, order.getLatitude(), 0);
		assertEquals(121.5f, order.getLongitude(), 0);
	}

	@Test
	public void bookingWhenSignedOutAsksToSignIn() throws Exception {
		LoginMode.clearAccount();
		ProductsDetailActivity page = Robolectric.buildActivity(ProductsDetailActivity.class, productIntent()).setup().get();
		StandIn.until(() -> text(page, R.id.goodsAllMessageTitleTV).length() > 0);
		page.findViewById(R.id.subBtn).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertNotNull(login);
		// Booking while signed out starts a login marked REQUEST_LOGIN, unlike the shop's talk
		// button.
		assertEquals(AppConstants.REQUEST_LOGIN, login.getIntExtra("extra_login_from", 0));
	}

	@Test
	public void ownProductPageShowsThePriceAndFavoursTheService() throws Exception {
		ProductsSelfDetailActivity page = Robolectric.buildActivity(ProductsSelfDetailActivity.class, productIntent()).setup().get();
		StandIn.until(() -> text(page, R.id.goodsAllMessageTitleTV).length() > 0);
		// The own page prefixes the price with "¥" and hides the booking button.
		assertEquals("¥80/次", text(page, R.id.subTV));
		assertEquals(View.GONE, page.findViewById(R.id.subBtn).getVisibility());

		// Here the favourite's Service field holds the provider ID rather than a product ID.
		page.findViewById(R.id.collectIV).performClick();
		StandIn.until(() -> server.rows("user/Favorite").size() == 1);
		assertEquals(provider, server.rows("user/Favorite").get(0).path("Service").asText());
		// The second tap must wait for favoriteId, because the page removes the favourite only
		// once it knows that ID; otherwise the tap could add a second row.
		StandIn.until(() -> page.favoriteId != null);
		page.findViewById(R.id.collectIV).performClick();
		StandIn.until(() -> server.rows("user/Favorite").isEmpty());
	}
}
