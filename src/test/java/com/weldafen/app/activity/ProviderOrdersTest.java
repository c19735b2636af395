/*
 * Checks the provider side of orders: the tabbed order list, the order detail host with its status
 * and message child pages, and the review reply screen. signedIn signs up two accounts, keeping
 * the first as buyer and the one signed up last as me, then calls WalletTest.tabHosts before each
 * test. order seeds an Order row owned by the buyer for a given service, then sets its Status and
 * appends a StatusLog entry on the stored row, so a test can start an order at any status. detail
 * opens the host and waits for the buyer's nick before status fetches the status page from the
 * host's LocalActivityManager.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.row;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The orders for my service: the list, one order's status and details, the reply to a review (P1 to P5). */
@RunWith(RobolectricTestRunner.class)
public class ProviderOrdersTest {
	private StandInServer server;
	private long buyer;
	private String me;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		buyer = MainApplication.account.getVisitor();
		StandIn.signUp("pass456");
		me = String.valueOf(MainApplication.account.getVisitor());
		WalletTest.tabHosts();
	}

	/** An order a buyer made for my service, then moved to the status given. */
	private String order(String service, String status, String product) throws Exception {
		// The row is inserted as the buyer with this service id; Product may be empty or the id of
		// a seeded product.
		String id = server.insert("Order", buyer, "{\"Service\":\"" + service + "\",\"UserNick\":\"买家小王\","
				+ "\"UserMobile\":\"13900000001\",\"Date\":\"20300101\",\"Hour\":\"10\",\"PreFee\":50,"
				+ "\"Method\":\"1\",\"Address\":\"幸福路1号\",\"Product\":\"" + product + "\"}");
		// Status and a matching StatusLog entry are written onto the row fetched from the server,
		// so the order starts at the given status.
		ObjectNode row = row("Order", id);
		row.put("Status", status);
		row.withArray("StatusLog").addObject().put("status", status).put("time", "2030/01/01 09:00:00");
		return id;
	}

	private static ListView loaded(TaskRabbit_OrderActivity page) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.Order_listView);
		// Returns only once the list holds at least one row.
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private TaskRabbit_Order_SureActivity detail(String id) throws Exception {
		Intent intent = new Intent(MainApplication.context, TaskRabbit_Order_SureActivity.class).putExtra("extra_id", id);
		TaskRabbit_Order_SureActivity host = Robolectric.buildActivity(TaskRabbit_Order_SureActivity.class, intent).setup().get();
		// The buyer's nick appearing shows that the order has loaded.
		StandIn.until(() -> "买家小王".equals(text(host, R.id.OrderSure_userName)));
		return host;
	}

	/** The status page; Robolectric answers getParent() from its shadow, which is told the host here. */
	private static OrderSureStatus_Activity status(TaskRabbit_Order_SureActivity host) {
		// The status page runs as a child activity inside the host, under the key
		// OrderSureStatus_Activity.
		OrderSureStatus_Activity page = (OrderSureStatus_Activity) host.localActivityManager.getActivity("OrderSureStatus_Activity");
		shadowOf(page).setParent(host);
		return page;
	}

	@Test
	public void myOrdersAreListedByTabAndARowOpensTheOrder() throws Exception {
		String working = order(me, "200", "");
		order(me, "750", "");
		order(me, "1000", "");
		// This order is for the buyer's own service, so it must stay out of my list of three.
		order(String.valueOf(buyer), "200", "");
		TaskRabbit_OrderActivity page = Robolectric.buildActivity(TaskRabbit_OrderActivity.class).setup().get();
		ListView list = loaded(page);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("买家小王", ((TextView) first.findViewById(R.id.order_item_nick)).getText().toString());
		// A status "200" order is listed first and labelled 确认接单.
		assertEquals("确认接单", ((TextView) first.findViewById(R.id.order_item_status)).getText().toString());

		// Tab 2 shows two of my orders and tab 3 one; the edit control is hidden on tab 3.
		page.findViewById(R.id.Order_Tab2TV).performClick();
		assertEquals(2, list.getAdapter().getCount());
		page.findViewById(R.id.Order_Tab3TV).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, page.findViewById(R.id.Order_update).getVisibility());

		page.findViewById(R.id.Order_Tab1TV).performClick();
		// Back on tab 1, the first row starts the detail screen for a result, with the order's id
		// under extra_id.
		list.performItemClick(null, 0, 0);
		IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(TaskRabbit_Order_SureActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(working, opened.intent.getStringExtra("extra_id"));
	}

	@Test
	public void onlyFinishedOrdersCanBeSelectedAndDeleted() throws Exception {
		String working = order(me, "200", "");
		String done = order(me, "1000", "");
		TaskRabbit_OrderActivity page = Robolectric.buildActivity(TaskRabbit_OrderActivity.class).setup().get();
		ListView list = loaded(page);
		// Entering edit mode shows the hint toast and turns the control into 取消; only the "1000"
		// order gets a visible checkbox.
		page.findViewById(R.id.updateRelative).performClick();
		assertEquals("只有订单完成，已取消预约的订单才能删除", ShadowToast.getTextOfLatestToast());
		assertEquals("取消", text(page, R.id.Order_update));
		CheckBox workingBox = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.order_item_check);
		CheckBox doneBox = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.order_item_check);
		assertEquals(View.GONE, workingBox.getVisibility());
		assertEquals(View.VISIBLE, doneBox.getVisibility());

		// Deleting the checked order sets the control back to 编辑 when done; the server keeps the
		// other order and the list drops to one row.
		doneBox.performClick();
		page.findViewById(R.id.deleteBtn).performClick();
		StandIn.until(() -> "编辑".equals(text(page, R.id.Order_update)));
		assertNull(row("Order", done));
		assertEquals(working, server.rows("Order").get(0).path("ID").asText());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aNewOrderIsConfirmedAndItsDetailsShown() throws Exception {
		// A product owned by me lets the message page fetch and show its name for this order.
		String product = server.insert("Product", Long.parseLong(me), "{\"Name\":\"家电清洗\",\"Content\":\"空调油烟机\"}");
		String id = order(me, "200", product);
		TaskRabbit_Order_SureActivity host = detail(id);
		OrderSureStatus_Activity status = status(host);
		assertEquals(View.VISIBLE, status.findViewById(R.id.os_confirm_header).getVisibility());
		OrderSureMessage_Activity message = (OrderSureMessage_Activity) host.localActivityManager
				.getActivity("OrderSureMessage_Activity");
		assertEquals("电话：13900000001", text(message, R.id.phoneTV));
		assertEquals("地址：幸福路1号", text(message, R.id.address));
		StandIn.until(() -> "家电清洗".equals(text(message, R.id.goodsNameTV)));

		// Confirming moves the order from "200" to "300" on the server and swaps the confirm
		// header for the text header showing 等待开工.
		status.findViewById(R.id.sureOrderBtn).performClick();
		StandIn.until(() -> View.VISIBLE == status.findViewById(R.id.os_text_header).getVisibility());
		assertEquals("300", row("Order", id).path("Status").asText());
		assertEquals("等待开工", text(status, R.id.orderstatus_text));
		// the log keeps the seller's entries: 200, not the 100 and 300 the buyer acts on
		assertEquals(1, ((ListView) status.findViewById(R.id.OrderSure_ListView)).getAdapter().getCount());
		assertEquals(View.GONE, status.findViewById(R.id.os_confirm_header).getVisibility());
	}

	@Test
	public void withdrawingWritesToTheBuyerAndThePhoneCallsThem() throws Exception {
		TaskRabbit_Order_SureActivity host = detail(order(me, "200", ""));
		// Withdrawing opens an SMS to the buyer's mobile, and the host's phone row dials the same
		// number.
		status(host).findViewById(R.id.drawBackBtn).performClick();
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000001", sms.getDataString());

		host.findViewById(R.id.callPhoneRelative).performClick();
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	@Test
	public void aReviewIsRepliedTo() throws Exception {
		String id = order(me, "750", "");
		// A review from the buyer on this order makes the status page show the appraise header for
		// the "750" order.
		server.insert("ServiceAppraise", buyer, "{\"Service\":\"" + me + "\",\"Order\":\"" + id + "\",\"Descr\":\"很好\"}");
		TaskRabbit_Order_SureActivity host = detail(id);
		OrderSureStatus_Activity status = status(host);
		assertEquals(View.VISIBLE, status.findViewById(R.id.os_appraise_header).getVisibility());
		status.findViewById(R.id.appraiseBtn).performClick();
		// The reply screen is started for a result; the test builds it from that intent itself,
		// since Robolectric records the start without launching the screen.
		IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
		TaskRabbit_DrawBackRwtActivity reply = Robolectric.buildActivity(TaskRabbit_DrawBackRwtActivity.class,
				opened.intent).setup().get();

		reply.findViewById(R.id.apprasePublishTV).performClick();
		// An empty reply is refused with a toast.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.appraseET)).setText("谢谢惠顾");
		reply.findViewById(R.id.apprasePublishTV).performClick();
		// Publishing is asynchronous; once the screen finishes, the reply is stored on both the
		// order and the review, and the order's status becomes "759".
		StandIn.until(reply::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("谢谢惠顾", row("Order", id).path("Reply").asText());
		assertEquals("谢谢惠顾", server.rows("ServiceAppraise").get(0).path("Reply").asText());
		assertEquals("759", row("Order", id).path("Status").asText());
	}

	@Test
	public void aReplyToAGoneOrderShowsTheServersMessage() throws Exception {
		// Order id "1" does not exist on the reset server, so the reply fails with the server's
		// own message, the screen stays open and no order is created.
		Intent intent = new Intent(MainApplication.context, TaskRabbit_DrawBackRwtActivity.class).putExtra("extra_id", "1");
		TaskRabbit_DrawBackRwtActivity reply = Robolectric.buildActivity(TaskRabbit_DrawBackRwtActivity.class, intent)
				.setup().get();
		((EditText) reply.findViewById(R.id.appraseET)).setText("谢谢惠顾");
		reply.findViewById(R.id.apprasePublishTV).performClick();
		StandIn.until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reply.isFinishing());
		assertTrue(server.rows("Order").isEmpty());
	}
}
