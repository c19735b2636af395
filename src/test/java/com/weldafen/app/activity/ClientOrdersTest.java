/*
 * Drives the buyer's order screens against the test server, with rows written straight into it to
 * reach each status. The helpers build a list screen and wait for its rows, or build one order's
 * host screen, wire up its two hosted pages and wait for the order to load. Tests then click
 * through those pages, or the balance, receipt and review screens they start, and check both the
 * views and the server rows that change. Every test signs up a seller first and then the buyer,
 * who stays signed in.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.row;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.photoPicker.PhotoPickerActivity;
import com.weldafen.app.photoPicker.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import server.StandInServer;

/** My orders as a buyer: the list, one order's status and details, the review, the balance and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class ClientOrdersTest {
	/**
	 * Server the app talks to in these tests; rows are inserted and read on it directly to set up
	 * orders and check results.
	 */
	private StandInServer server;
	/**
	 * Visitor id of the signed-in buyer, who books every order.
	 */
	private long me;
	/**
	 * Visitor id of the first account signed up, used as each order's Service and as the owner of
	 * products and red packets.
	 */
	private long seller;

	/**
	 * Signs up twice in a row; only the second account stays signed in, so the screens act as the
	 * buyer.
	 */
	@Before
	public void signUp() throws Exception {
		server = StandIn.server();
		StandIn.signUp("pass123");
		seller = MainApplication.account.getVisitor();
		StandIn.signUp("pass123");
		me = MainApplication.account.getVisitor();
	}

	/** An order I booked with the seller, now in the status given. */
	private ObjectNode order(String status) throws Exception {
		// Every order has a Price of 100 and a deposit (PreFeePay) of 20, booked for 20300101 at
		// hour 10. The balance tests below rely on that deposit.
		String id = server.insert("Order", me, "{\"User\":\"" + me + "\",\"Service\":\"" + seller
				+ "\",\"SverNick\":\"张师傅\",\"ServiceMobile\":\"13900000001\",\"Date\":\"20300101\",\"Hour\":\"10\","
				+ "\"Method\":\"2\",\"Address\":\"人民路1号\",\"Price\":100,\"PreFeePay\":20}");
		// Later assertions read the effects of clicks through this node, so setting the status on
		// it sets the order's state on the server.
		ObjectNode row = row("Order", id);
		row.put("Status", status);
		return row;
	}

	/**
	 * Subtracts the minutes as milliseconds. For example, 40 gives a time 2,400,000 ms before now,
	 * in the yyyy/MM/dd HH:mm:ss form the orders' time fields use.
	 */
	private static String now(long minutesAgo) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
	}

	/**
	 * Loading is asynchronous, so the test waits until the adapter exists and holds exactly the
	 * number of rows expected.
	 */
	private TaskRabbit_ClientOrderActivity orderList(int rows) throws Exception {
		TaskRabbit_ClientOrderActivity a = Robolectric.buildActivity(TaskRabbit_ClientOrderActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.Order_listView);
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return a;
	}

	/**
	 * One order's screen as the list opens it, once the order is loaded. Robolectric keeps its own
	 * parent for an activity, so the hosted pages are given theirs.
	 */
	private TaskRabbit_ClientOrder_SureActivity orderScreen(String id) throws Exception {
		// Prepares tab hosting the way WalletTest does, before the host builds its pages.
		WalletTest.tabHosts();
		TaskRabbit_ClientOrder_SureActivity host = Robolectric.buildActivity(TaskRabbit_ClientOrder_SureActivity.class,
				new Intent().putExtra("extra_id", id)).setup().get();
		// Without these parents the hosted pages would not reach the host when they finish or
		// start screens.
		shadowOf(statusPage(host)).setParent(host);
		shadowOf(detailsPage(host)).setParent(host);
		// Waits for the host's order field, because the pages read it once it has loaded.
		StandIn.until(() -> host.order != null);
		return host;
	}

	/**
	 * Pages are looked up by the id the host registered them under in its local activity manager.
	 */
	private static ClientOrderSureStatus_Activity statusPage(TaskRabbit_ClientOrder_SureActivity host) {
		return (ClientOrderSureStatus_Activity) host.getLocalActivityManager().getActivity("OrderSureStatus_Activity");
	}

	private static ClientOrderSureMessage_Activity detailsPage(TaskRabbit_ClientOrder_SureActivity host) {
		return (ClientOrderSureMessage_Activity) host.getLocalActivityManager().getActivity("OrderSureMessage_Activity");
	}

	@Test
	public void myOrdersShowByTabOpenOneAndReloadOnANewOrder() throws Exception {
		// Two orders with different statuses: the second tab below shows only the one in status
		// 300.
		String working = order("300").path("ID").asText();
		order("800");
		TaskRabbit_ClientOrderActivity a = orderList(2);
		ListView list = (ListView) a.findViewById(R.id.Order_listView);

		a.findViewById(R.id.Order_Tab2TV).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张师傅", text(row, R.id.client_order_nick));
		assertEquals("确认开工", text(row, R.id.client_order_status));
		// The stored Date "20300101" and Hour "10" are shown together as "2030-01-01 10:00".
		assertEquals("2030-01-01 10:00", text(row, R.id.client_order_date));

		// Opening a row passes the order's ID as "extra_id" to the order screen.
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskRabbit_ClientOrder_SureActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(working, detail.getStringExtra("extra_id"));

		// A third order only shows after the "action_newmsg_clientorder" broadcast. The count
		// reaches 2 rather than 3 because only two orders fall under the tab still shown.
		order("200");
		a.sendBroadcast(new Intent("action_newmsg_clientorder"));
		StandIn.until(() -> list.getAdapter().getCount() == 2);
	}

	/**
	 * Both orders start in status 100. The one created 40 minutes ago moves to 800 while the list
	 * loads, and the one 10 minutes old is left alone, so the cut-off lies between them.
	 */
	@Test
	public void unpaidOrdersOlderThanHalfAnHourAreCancelled() throws Exception {
		ObjectNode stale = order("100");
		stale.put("CreateTime", now(40));
		ObjectNode fresh = order("100");
		fresh.put("CreateTime", now(10));
		orderList(2);
		assertEquals("800", stale.path("Status").asText());
		assertEquals("100", fresh.path("Status").asText());
	}

	/**
	 * The order in status 800 is inserted first so that it is row 0. The status-300 order's
	 * checkbox is hidden, so it can't be picked for deletion.
	 */
	@Test
	public void editModeDeletesOnlyTheFinishedOrdersChosen() throws Exception {
		order("800");
		String working = order("300").path("ID").asText();
		TaskRabbit_ClientOrderActivity a = orderList(2);
		ListView list = (ListView) a.findViewById(R.id.Order_listView);
		a.findViewById(R.id.updateRelative).performClick();
		assertEquals("取消", text(a, R.id.Order_update));

		View cancelled = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.client_order_check).getVisibility());
		cancelled.findViewById(R.id.client_order_check).performClick();
		// Deleting removes the chosen order from the server as well as the list, and ends edit
		// mode: the button goes back from 取消 to 编辑.
		a.findViewById(R.id.deleteBtn).performClick();

		StandIn.until(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, server.rows("Order").size());
		assertEquals(working, server.rows("Order").get(0).path("ID").asText());
		assertEquals("编辑", text(a, R.id.Order_update));
	}

	@Test
	public void anOrdersStatusShowsTheBuyersStepsAndConfirmsTheWorkStarted() throws Exception {
		// The status log lists entries newest first. The 300 entry, logged 10 minutes ago, appears
		// above the 200 entry logged 20 minutes ago.
		ObjectNode o = order("300");
		((ArrayNode) o.path("StatusLog")).addObject().put("status", "200").put("time", now(20));
		((ArrayNode) o.path("StatusLog")).addObject().put("status", "300").put("time", now(10));
		TaskRabbit_ClientOrder_SureActivity host = orderScreen(o.path("ID").asText());
		ClientOrderSureStatus_Activity status = statusPage(host);
		assertEquals("张师傅", text(host, R.id.OrderSure_userName));
		ListView log = (ListView) status.findViewById(R.id.OrderSure_ListView);
		assertEquals(2, log.getAdapter().getCount());
		assertEquals("确认开工", text(log.getAdapter().getView(0, null, log), R.id.status_log_name));
		assertEquals("支付定金", text(log.getAdapter().getView(1, null, log), R.id.status_log_name));

		// Confirming the start moves the order from 300 to 500 and reveals the final payment
		// section once the server answers.
		status.findViewById(R.id.confirmTaskStartBtn).performClick();
		StandIn.until(() -> status.findViewById(R.id.os_finalpay_header).getVisibility() == View.VISIBLE);
		assertEquals("500", o.path("Status").asText());
		// Going back after a change returns RESULT_OK, so the opener can refresh.
		host.findViewById(R.id.backRelative).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
	}

	@Test
	public void balancePaidInCashLeadsToTheReviewAndARebooking() throws Exception {
		ObjectNode o = order("500");
		TaskRabbit_ClientOrder_SureActivity host = orderScreen(o.path("ID").asText());
		ClientOrderSureStatus_Activity status = statusPage(host);
		// Paying the balance in cash moves the order from 500 to 740 and shows the review section.
		status.findViewById(R.id.payCashBtn).performClick();
		StandIn.until(() -> status.findViewById(R.id.os_appraise_header).getVisibility() == View.VISIBLE);
		assertEquals("740", o.path("Status").asText());

		status.findViewById(R.id.appraiseBtn).performClick();
		Intent review = shadowOf(host).getNextStartedActivity();
		assertEquals(TaskRabbit_DrawBackMasterActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(o.path("ID").asText(), review.getStringExtra("extra_id"));

		ClientOrderSureMessage_Activity details = detailsPage(host);
		// Rebooking opens the product detail screen for the seller of this order, whose id travels
		// as a string.
		details.findViewById(R.id.appoinmentBtn).performClick();
		Intent rebook = shadowOf(details).getNextStartedActivity();
		assertEquals(ProductsDetailActivity.class.getName(), rebook.getComponent().getClassName());
		assertEquals(String.valueOf(seller), rebook.getStringExtra("extra_service_id"));
	}

	@Test
	public void cancellingABookingTellsOfTheRefund() throws Exception {
		ObjectNode o = order("200");
		// The product is attached so that the details page can load its name. The wait below uses
		// that name as the sign that the details have arrived.
		o.put("Product", server.insert("Product", seller, "{\"Name\":\"深度保洁\",\"Content\":\"三小时全屋\"}"));
		TaskRabbit_ClientOrder_SureActivity host = orderScreen(o.path("ID").asText());
		ClientOrderSureMessage_Activity details = detailsPage(host);
		StandIn.until(() -> "深度保洁".equals(text(details, R.id.goodsNameTV)));
		assertEquals("等待确认", text(details, R.id.DrawBack_wait_TV));
		assertEquals("电话：13900000001", text(details, R.id.phoneTV));
		assertEquals("预约时间：2030-01-01 10:00", text(details, R.id.time));

		// Cancelling takes two dialogs. The first confirms the cancellation, which moves the order
		// to 800. The second tells of the refund and, once confirmed, relabels the order and hides
		// the cancel button.
		details.findViewById(R.id.cancelappoinmentBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		StandIn.until(() -> "800".equals(o.path("Status").asText()) && ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.confirm_message)).getText().toString().startsWith("客服将在48小时内"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		StandIn.until(() -> "已取消".equals(text(details, R.id.DrawBack_wait_TV)));
		assertEquals(View.GONE, details.findViewById(R.id.cancelappoinmentBtn).getVisibility());
	}

	/** The balance screen as a finished order's status page opens it ("支付尾款"). */
	private TaskRabbit_NewPayEndMoneyActivity balanceScreen(ObjectNode o) throws Exception {
		TaskRabbit_ClientOrder_SureActivity host = orderScreen(o.path("ID").asText());
		statusPage(host).findViewById(R.id.payFinalBtn).performClick();
		// The balance screen is started only after an asynchronous step, so the test peeks until
		// the intent appears, then takes it.
		StandIn.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent balance = shadowOf(host).getNextStartedActivity();
		assertEquals(TaskRabbit_NewPayEndMoneyActivity.class.getName(), balance.getComponent().getClassName());
		return Robolectric.buildActivity(TaskRabbit_NewPayEndMoneyActivity.class, balance).setup().get();
	}

	@Test
	public void theBalanceLessTheDepositIsPaidByAlipayThenItsReceiptShows() throws Exception {
		ObjectNode o = order("500");
		TaskRabbit_NewPayEndMoneyActivity pay = balanceScreen(o);
		// With 120 typed, the amount to pay is 120 minus the 20 deposit, shown as 100.00.
		assertEquals("已付定金：¥20.0", text(pay, R.id.alongMoneyTV));
		((EditText) pay.findViewById(R.id.inputMoney)).setText("120");
		assertEquals("确认支付100.00元", text(pay, R.id.sureBtn));

		// The first Alipay attempt is made before nextResultStatus is set and ends with the "用户取消"
		// toast, leaving the status at 500.
		pay.findViewById(R.id.sureBtn).performClick();
		StandIn.until(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("500", o.path("Status").asText());

		// Setting "9000" makes the next payment succeed.
		PayTask.nextResultStatus = "9000";
		pay.findViewById(R.id.sureBtn).performClick();
		StandIn.until(() -> pay.isFinishing());
		assertEquals("740", o.path("Status").asText());
		// After success, the amount charged (100) is written as AppFee and FinalFeePay, the full
		// 120 as PayFee, and exactly one ServiceBill of 100.00 for this order credits the seller.
		assertEquals("100.0", o.path("AppFee").asText());
		assertEquals(100.0, o.path("FinalFeePay").asDouble(), 0);
		assertEquals(120.0, o.path("PayFee").asDouble(), 0);
		assertEquals(1, server.rows("ServiceBill").stream().filter(b -> o.path("ID").asText().equals(b.path("Order").asText())
				&& "100.00".equals(b.path("Fee").asText()) && String.valueOf(seller).equals(b.path("Service").asText())).count());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

		// The receipt screen is built from the intent the balance screen started, and it shows the
		// order number, the 100.00 charged and the payment method.
		Intent receipt = shadowOf(pay).getNextStartedActivity();
		assertEquals(TaskRabbit_BusinessFinalActivity.class.getName(), receipt.getComponent().getClassName());
		TaskRabbit_BusinessFinalActivity done = Robolectric.buildActivity(TaskRabbit_BusinessFinalActivity.class, receipt)
				.setup().get();
		assertEquals("卖家尾款-订单号" + o.path("ID").asText(), text(done, R.id.rwtOrderNum));
		assertEquals("¥100.00", text(done, R.id.subMoney));
		assertEquals("支付宝", text(done, R.id.payWay));
	}

	/** A red packet of 10 of mine, usable today; its ID. */
	private String myRedPacket() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String paper = server.insert("RedPaper", seller, "{\"Name\":\"新人红包\",\"Money\":\"10\",\"MinPrice\":\"0\","
				+ "\"Creater\":\"0\",\"BeginTime\":\"" + day + "\",\"EndTime\":\"" + day + "\",\"Enable\":\"1\"}");
		// The packet itself belongs to the seller's insert. The returned id is the buyer's own
		// UserRedPaper row pointing at it.
		return server.insert("UserRedPaper", me, "{\"RedPaper\":\"" + paper + "\"}");
	}

	/** The balance screen of the order with my red packet chosen. */
	private TaskRabbit_NewPayEndMoneyActivity withRedPacket(ObjectNode o) throws Exception {
		TaskRabbit_NewPayEndMoneyActivity pay = balanceScreen(o);
		StandIn.until(() -> !pay.usableRedPapers.isEmpty());
		pay.findViewById(R.id.redPageRelative).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("10元", text(pay, R.id.redPageMoneyNum));
		return pay;
	}

	@Test
	public void aRedPacketPaidWithByAlipayIsSpent() throws Exception {
		String mine = myRedPacket();
		ObjectNode o = order("500");
		TaskRabbit_NewPayEndMoneyActivity pay = withRedPacket(o);
		((EditText) pay.findViewById(R.id.inputMoney)).setText("50");
		PayTask.nextResultStatus = "9000";
		pay.findViewById(R.id.sureBtn).performClick();
		StandIn.until(() -> pay.isFinishing());
		assertEquals(30.0, o.path("FinalFeePay").asDouble(), 0);
		assertEquals(o.path("ID").asText(), row("UserRedPaper", mine).path("UsedOrder").asText());
		assertTrue(row("UserRedPaper", mine).path("UsedTime").asText().length() > 0);
	}

	@Test
	public void aBalanceTheDepositCoversIsSettledWithTheChosenRedPacket() throws Exception {
		String mine = myRedPacket();
		ObjectNode o = order("500");
		TaskRabbit_NewPayEndMoneyActivity pay = withRedPacket(o);
		((EditText) pay.findViewById(R.id.inputMoney)).setText("20");
		assertEquals("确认支付0.00元", text(pay, R.id.sureBtn));
		pay.findViewById(R.id.sureBtn).performClick();

		StandIn.until(() -> pay.isFinishing());
		assertEquals("740", o.path("Status").asText());
		assertEquals("20.0", o.path("FinalFee").asText());
		assertEquals(mine, o.path("UserRedPaper").asText());
		assertEquals(o.path("ID").asText(), row("UserRedPaper", mine).path("UsedOrder").asText());
	}

	@Test
	public void anOrderTheServerDoesNotKnowIsTold() throws Exception {
		WalletTest.tabHosts();
		// No order with ID "1" exists on the server, so loading it ends with the "记录不存在" toast.
		Robolectric.buildActivity(TaskRabbit_ClientOrder_SureActivity.class, new Intent().putExtra("extra_id", "1")).setup();
		StandIn.until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reviewWithPhotosIsSentWithItsScores() throws Exception {
		WalletTest.tabHosts();
		String id = order("740").path("ID").asText();
		TaskRabbit_DrawBackMasterActivity a = Robolectric.buildActivity(TaskRabbit_DrawBackMasterActivity.class,
				new Intent().putExtra("extra_id", id)).setup().get();

		// Item 1 of the photo dialog opens PhotoPickerActivity. Its result is then fed back by
		// hand with two items that share the same three-byte file.
		a.findViewById(R.id.photo_panel1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos",
				new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(photo.getPath()), new PhotoItem(photo.getPath())))));
		StandIn.until(() -> a.selectedPaths.size() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_del2).getVisibility());

		((RatingBar) a.findViewById(R.id.serviceManner_ratingBar)).setRating(3);
		a.findViewById(R.id.arriveNoTV).performClick();
		((EditText) a.findViewById(R.id.appraseET)).setText("师傅准时上门，做得又快又好，非常满意");
		a.findViewById(R.id.finishRelative).performClick();

		StandIn.until(() -> a.isFinishing());
		ObjectNode r = row("Order", id);
		assertEquals("750", r.path("Status").asText());
		assertEquals("5", r.path("Whole").asText());
		assertEquals("3", r.path("Attitude").asText());
		assertEquals("0", r.path("Punctual").asText());
		// Both photos are uploaded, and their URLs are saved comma-separated in Images.
		assertEquals(2, r.path("Images").asText().split(",").length);
		assertTrue(r.path("Images").asText().startsWith("http://file.uploads.example/files/"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// The seller's review page counts this review and its photos, showing 评价1 and 晒图1.
		TaskRabbit_TPMainActivity reviews = Robolectric.buildActivity(TaskRabbit_TPMainActivity.class,
				new Intent().putExtra("extra_id", String.valueOf(seller))).setup().get();
		StandIn.until(() -> "评价1".equals(text(reviews, R.id.text_TV)));
		assertEquals("晒图1", text(reviews, R.id.photoTV));
	}

	@Test
	public void reviewTextMustBeGivenAndAtLeastFifteenLong() throws Exception {
		String id = order("740").path("ID").asText();
		TaskRabbit_DrawBackMasterActivity a = Robolectric.buildActivity(TaskRabbit_DrawBackMasterActivity.class,
				new Intent().putExtra("extra_id", id)).setup().get();
		// The empty text is refused first and the short one next. Neither save changes the order's
		// status.
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.appraseET)).setText("还不错");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("评价内容不能少于15个字", ShadowToast.getTextOfLatestToast());
		assertEquals("740", row("Order", id).path("Status").asText());
	}
}
