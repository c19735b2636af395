/*
 * Runs the booking flow end to end against a StandInServer that is reset before each test. One
 * account is set up as a provider with a service, weekly hours and a product priced 80, and a
 * second account then books it. Tests go from the provider's page to the booking form and fill the
 * shared Order instance. They open the confirmation screen and pay through the Alipay or UnionPay
 * test hooks. They then check the server's Order, Paylog and ServiceBill rows and the receipt
 * screen. Order.getInstance() and SverOthers hold static state shared between screens, so tests
 * set them directly where an earlier screen would have.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.save;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.unionpay.uppay.PayActivity;
import com.weldafen.app.MainApplication;
import com.weldafen.app.Pay.FowardActivity;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.SverOthers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import server.StandInServer;

/** Booking a provider's product (K1), confirming and paying the deposit (K4, Pay/), the receipt (K5). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	private StandInServer server;
	/**
	 * Visitor ID of the first account, used both as the service's ID and as the owner of the
	 * product row.
	 */
	private String provider;
	private String product;
	/**
	 * Today's date in the yyyyMMdd form the order's date is compared with.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		server.reset();
		// The service, dates and product belong to the first account. The second sign-up at the
		// end makes the tests act as a user whose nick differs from the provider's, as the receipt
		// checks require.
		StandIn.signUp("pass123");
		provider = String.valueOf(MainApplication.account.getVisitor());
		save("Service", "{\"Name\":\"上门保洁\",\"Method\":[\"1\"],\"PreFee\":\"20\",\"Mobile\":\"13900000001\"}");
		// Every weekday offers only hour 10, the hour that booked() and the booking test choose.
		save("ServiceDate", "{\"Day1\":[\"10\"],\"Day2\":[\"10\"],\"Day3\":[\"10\"],\"Day4\":[\"10\"],"
				+ "\"Day5\":[\"10\"],\"Day6\":[\"10\"],\"Day7\":[\"10\"]}");
		// The service's PreFee is 20 but the product costs 80; the amount due, the Paylog money
		// and the order fees are all expected to be 80.
		product = server.insert("Product", Long.parseLong(provider),
				"{\"Name\":\"家电清洗\",\"Price\":\"80\",\"PriceUnitName\":\"/次\",\"Content\":\"空调油烟机\"}");
		StandIn.signUp("pass456");
	}

	/** The order the product page hands to the confirmation screen. */
	private void booked() {
		// newInstance replaces the shared order that the confirmation screen reads, doing here
		// what the booking screen's submit would do.
		Order_ItemEntity order = Order.newInstance();
		order.setService(provider);
		order.setProduct(product);
		order.setDate(today);
		order.setHour("10");
		order.setMethod("1");
		order.setAddress("3号楼502");
		order.setNum("1");
	}

	private TaskRabbit_OrderConfromActivity confirmation() throws Exception {
		TaskRabbit_OrderConfromActivity confirm = Robolectric.buildActivity(TaskRabbit_OrderConfromActivity.class).setup().get();
		// The amount due shows only after loading, so it is waited for; every paying test relies
		// on it reading 80.0 before the pay button is clicked.
		StandIn.until(() -> text(confirm, R.id.OC_shouldSubMoneyTV).equals("应付金额：¥80.0"));
		return confirm;
	}

	@Test
	public void bookingAsksForAddressDateAndMethodThenOpensTheConfirmation() throws Exception {
		Intent service = new Intent().putExtra("extra_id", provider);
		TaskRabbit_ServiceDetailedActivity page = Robolectric.buildActivity(TaskRabbit_ServiceDetailedActivity.class, service).setup().get();
		// Both the cached provider and the name view must be filled before the product row can be
		// used.
		StandIn.until(() -> SverOthers.getSverOther() != null && text(page, R.id.name).length() > 0);
		// This field shows the product price of 80, not the service's PreFee of 20.
		assertEquals("80", text(page, R.id.hp_prefee_value));
		page.findViewById(R.id.plantLine).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(product, intent.getStringExtra("extra_id"));
		TaskRabbit_BespokeServiceActivity booking = Robolectric.buildActivity(TaskRabbit_BespokeServiceActivity.class, intent).setup().get();

		// Submitting is checked in a fixed order: address, then time, then method. Each click
		// shows a toast for the first missing item and starts nothing, which is why the later
		// getNextStartedActivity finds the confirmation first.
		booking.findViewById(R.id.submitOrderBtn).performClick();
		assertEquals("请填写详细地址!", ShadowToast.getTextOfLatestToast());
		((EditText) booking.findViewById(R.id.serviceKindsET)).setText("3号楼502");
		booking.findViewById(R.id.submitOrderBtn).performClick();
		assertEquals("请选择预约时间!", ShadowToast.getTextOfLatestToast());

		booking.findViewById(R.id.contentRelative1).performClick();
		// The hour grid is a group of rows. Child 4 of row 1 is expected to be hour 10 on today's
		// date, both of which are checked on the order below.
		ViewGroup hours = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.date_select_hours);
		((ViewGroup) hours.getChildAt(1)).getChildAt(4).performClick();
		booking.findViewById(R.id.submitOrderBtn).performClick();
		assertEquals("请选择服务方式!", ShadowToast.getTextOfLatestToast());

		booking.findViewById(R.id.contentRelative2).performClick();
		AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the method dialog sets method "1", shown as 任务兔上门.
		shadowOf(methods).clickOnItem(0);
		assertEquals("任务兔上门", text(booking, R.id.serviceKindsTV));
		booking.findViewById(R.id.submitOrderBtn).performClick();

		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(TaskRabbit_OrderConfromActivity.class.getName(), next.getComponent().getClassName());
		Order_ItemEntity order = Order.getInstance();
		assertEquals(product, order.getProduct());
		assertEquals(provider, order.getService());
		assertEquals(today, order.getDate());
		assertEquals("10", order.getHour());
		assertEquals("1", order.getMethod());
		assertEquals("3号楼502", order.getAddress());
		// Price 80 and PreFee 20 are copied onto the order from the product and the service, along
		// with the provider's nick from its User row.
		assertEquals(80f, order.getPrice(), 0);
		assertEquals(20f, order.getPreFee(), 0);
		assertEquals(StandIn.row("User", provider).path("Nick").asText(), order.getSverNick());
	}

	@Test
	public void theServicePageShowsTodaysHoursAndItsWayOfService() throws Exception {
		// Calendar counts Sunday as 1, so subtracting one gives 0 for Sunday and 1 to 6 for Monday
		// to Saturday, and the loop maps 0 to Day7. For example, on a Wednesday DAY_OF_WEEK is 4,
		// today is 3, and only Day3 gets hour 23.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		ObjectNode dates = server.rows("ServiceDate").get(0);
		for (int day = 1; day <= 7; day++) {
			// The stored row's arrays are replaced, so today lists hour 23 and every other day
			// lists hour 3. The time4 check below expects 3时.
			dates.putArray("Day" + day).add(day == (today == 0 ? 7 : today) ? "23" : "3");
		}
		// A cached provider whose method is "2" is placed in SverOthers, while the server's
		// service has method "1"; the page is expected to end with the rabbitway background.
		Sver_ItemEntity seenBefore = new Sver_ItemEntity();
		seenBefore.setService(new Service_ItemEntity());
		seenBefore.getService().setMethod(new ArrayList<String>(Arrays.asList("2")));
		SverOthers.setSverOther(seenBefore);
		Intent service = new Intent().putExtra("extra_id", provider);
		TaskRabbit_ServiceDetailedActivity page = Robolectric.buildActivity(TaskRabbit_ServiceDetailedActivity.class, service).setup().get();
		StandIn.until(() -> text(page, R.id.name).length() > 0);
		assertEquals("3时", text(page, R.id.time4));
		assertEquals(R.drawable.rabbitway, shadowOf(page.findViewById(R.id.kindsWayIV).getBackground()).getCreatedFromResId());
	}

	@Test
	public void depositPaidWithAlipayIsToldToTheServerAndShownOnTheReceipt() throws Exception {
		booked();
		TaskRabbit_OrderConfromActivity confirm = confirmation();
		// 9000 is the Alipay status this test has PayTask report, and it counts as a successful
		// payment.
		PayTask.nextResultStatus = "9000";
		confirm.findViewById(R.id.OC_surePayMoneyBtn).performClick();
		StandIn.until(confirm::isFinishing);

		// A paid order moves from Status 100, seen unpaid in the cancel test, to 200, and it
		// refers to its Paylog row by ID.
		ObjectNode order = server.rows("Order").get(0);
		ObjectNode paylog = server.rows("Paylog").get(0);
		assertEquals("200", order.path("Status").asText());
		assertEquals("80.0", order.path("AppFee").asText());
		assertEquals(paylog.path("ID").asText(), order.path("Paylog").asText());
		assertEquals("80.0", paylog.path("Money").asText());
		assertEquals(80.0, order.path("PreFeePay").asDouble(), 0);
		assertEquals(80.0, order.path("PayFee").asDouble(), 0);
		// The bill fee is written with two decimals, 80.00, unlike the order's 80.0.
		assertEquals("80.00", server.rows("ServiceBill").get(0).path("Fee").asText());
		assertEquals(StandIn.row("User", provider).path("Nick").asText(), order.path("SverNick").asText());
		assertEquals(StandIn.myRow("User").path("Nick").asText(), order.path("UserNick").asText());
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

		// The receipt opens next. Its finish row must lead to the client's order list.
		Intent receipt = shadowOf(confirm).getNextStartedActivity();
		assertEquals(TaskRabbit_BusinessActivity.class.getName(), receipt.getComponent().getClassName());
		TaskRabbit_BusinessActivity done = Robolectric.buildActivity(TaskRabbit_BusinessActivity.class, receipt).setup().get();
		assertEquals("¥80.00", text(done, R.id.subMoney));
		assertEquals("任务兔-订单号" + order.path("ID").asText(), text(done, R.id.rwtOrderNum));
		assertEquals(paylog.path("ID").asText(), text(done, R.id.orderNum));
		assertEquals("支付宝", text(done, R.id.payWay));
		done.findViewById(R.id.finishRelative).performClick();
		assertEquals(TaskRabbit_ClientOrderActivity.class.getName(),
				shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void depositPaidWithUnionPayOpensTheOrderList() throws Exception {
		booked();
		TaskRabbit_OrderConfromActivity confirm = confirmation();
		// Clicking the view with id 2 switches payment to the channel that is later recorded as
		// unipay.
		confirm.findViewById(2).performClick();
		PayActivity.nextResult = "success";
		confirm.findViewById(R.id.OC_surePayMoneyBtn).performClick();
		// Payment goes through FowardActivity, which starts PayActivity. The test builds each
		// screen itself and hands PayActivity's result back to FowardActivity, after which the
		// confirmation must finish.
		StandIn.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		FowardActivity forward = Robolectric.buildActivity(FowardActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
		Intent toPay = shadowOf(forward).getNextStartedActivity();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
		shadowOf(forward).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		StandIn.until(confirm::isFinishing);

		assertEquals("200", server.rows("Order").get(0).path("Status").asText());
		assertEquals("unipay", server.rows("Paylog").get(0).path("Channel").asText());
		assertEquals(TaskRabbit_ClientOrderActivity.class.getName(),
				shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledOrRefusedPaymentsAreShownAndLeaveTheOrderUnpaid() throws Exception {
		booked();
		TaskRabbit_OrderConfromActivity confirm = confirmation();
		// The first attempt is expected to end with the 用户取消 toast, keep the screen open and leave
		// the order at Status 100.
		confirm.findViewById(R.id.OC_surePayMoneyBtn).performClick();
		StandIn.until(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isFinishing());
		assertEquals("100", server.rows("Order").get(0).path("Status").asText());

		// An order the server no longer holds: its pay order is refused with the server's message.
		Order.getInstance().setID("1");
		// The same button is clicked again; only the shared order's ID has changed.
		confirm.findViewById(R.id.OC_surePayMoneyBtn).performClick();
		StandIn.until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void receiptWithoutAnOrderOpensTheOrderList() throws Exception {
		// Opened with an empty Intent, the receipt goes straight to the order list.
		TaskRabbit_BusinessActivity receipt = Robolectric.buildActivity(TaskRabbit_BusinessActivity.class).setup().get();
		assertEquals(TaskRabbit_ClientOrderActivity.class.getName(),
				shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
	}
}
