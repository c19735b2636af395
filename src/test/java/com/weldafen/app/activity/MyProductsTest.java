/*
 * Robolectric test of the editable grid of the signed-in user's own products. Setup signs up one
 * account and gives it a product, then signs up a second account, so the grid must leave out the
 * first account's product. The test checks the edit, detail and add screens that the grid starts,
 * and it changes server rows before returning results to check that the grid reloads.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import server.StandInServer;

/** My products (G1): the grid of my own products, editing one, adding one, opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {
	private StandInServer server;
	/**
	 * Visitor id of the second, signed-in account, used as the owner of the test's products.
	 */
	private long me;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		// Owned by the first account, so a grid that showed it would count 2 instead of 1.
		server.insert("Product", MainApplication.account.getVisitor(), "{\"Name\":\"别人的\",\"Price\":\"5\"}");
		StandIn.signUp("pass456");
		me = MainApplication.account.getVisitor();
	}

	@Test
	public void myProductsAreShownAndOpenTheirEditAddAndDetailScreens() throws Exception {
		String product = server.insert("Product", me, "{\"Name\":\"家电清洗\",\"Price\":\"80\",\"PriceUnitName\":\"元/次\"}");
		ProductsGridEditableActivity grid = Robolectric.buildActivity(ProductsGridEditableActivity.class,
				new Intent(MainApplication.context, ProductsGridEditableActivity.class)).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.shopAllMessageGridView);
		// The adapter is set only after the server answers.
		StandIn.until(() -> cells.getAdapter() != null);
		assertEquals(1, cells.getAdapter().getCount());
		android.view.View cell = cells.getAdapter().getView(0, null, cells);
		assertEquals("家电清洗", ((TextView) cell.findViewById(R.id.product_edit_name)).getText().toString());

		cell.findViewById(R.id.product_edit_button).performClick();
		IntentForResult edit = shadowOf(grid).getNextStartedActivityForResult();
		assertEquals(ProductsAddActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(product, edit.intent.getStringExtra("extra_id"));
		assertTrue(edit.requestCode >= 0); // only then does a result come back
		// Index 1 because the other account's product is row 0; the server row is renamed as a
		// save on the edit screen would.
		server.rows("Product").get(1).put("Name", "空调清洗");
		// Returning RESULT_OK makes the grid reload, and the new name replaces the old one in the
		// first cell.
		shadowOf(grid).receiveResult(edit.intent, Activity.RESULT_OK, null);
		StandIn.until(() -> "空调清洗".equals(((TextView) cells.getAdapter().getView(0, null, cells)
				.findViewById(R.id.product_edit_name)).getText().toString()));

		cells.performItemClick(null, 0, 0);
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(ProductsSelfDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(product, detail.getStringExtra("extra_id"));

		grid.findViewById(R.id.finishRelative).performClick();
		IntentForResult add = shadowOf(grid).getNextStartedActivityForResult();
		assertEquals(ProductsAddActivity.class.getName(), add.intent.getComponent().getClassName());
		// The product is inserted on the server before the add result arrives, so the reload finds
		// two of my products.
		server.insert("Product", me, "{\"Name\":\"擦玻璃\",\"Price\":\"30\"}");
		shadowOf(grid).receiveResult(add.intent, Activity.RESULT_OK, null);
		StandIn.until(() -> cells.getAdapter().getCount() == 2);
	}
}
