/*
 * Robolectric tests for the my-service screen, the category picker and the publish form. Each test
 * starts from a reset server, a newly signed-up account, a blank Service singleton and no product
 * rows. completeService fills every point the publish form counts, including one product and a
 * full profile. Tests check visibility and launched screens, and the publishing tests also check
 * the Service row the server then holds.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.next;
import static com.weldafen.app.StandIn.start;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDetail;
import com.weldafen.app.mode.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** My service and the way to publishing it (jobs S1, S2, S4, S12). */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	private StandInServer server;
	private Service_ItemEntity service;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		service = new Service_ItemEntity();
		Service.setInstance(service);
		// Product rows are cleared so the publish form's completion never counts a product left by
		// an earlier test.
		Product.setRowsInstance(null);
	}

	/** A service filled in on every point, its provider's profile complete. */
	private void completeService() {
		service.setCover("http://file.uploads.example/files/cover.jpg");
		service.setName("上门做饭");
		service.setCatagory("1");
		service.setCatagory2("100");
		service.setAddress("上海市世纪大道100号");
		service.setMethod(new ArrayList<String>(Arrays.asList("1")));
		service.setContent("专业私厨");
		// A single empty product is enough here for the form to reach 100% in the publishing test.
		Product.setRowsInstance(new ArrayList<Product_ItemEntity>(Arrays.asList(new Product_ItemEntity())));
		User_ItemEntity user = new User_ItemEntity();
		user.setPhoto("http://file.uploads.example/files/me.jpg");
		user.setNick("厨师");
		user.setBirthDay("19900101");
		user.setSex("1");
		user.setProfession("1");
		user.setDescr("十年厨龄");
		User.setInstance(user);
	}

	@Test
	public void withoutServiceMyServiceOffersToPublishOne() {
		TaskRabbit_MyServiceActivity screen = start(TaskRabbit_MyServiceActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.addServiceTV).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());

		screen.findViewById(R.id.publishServiceContent).performClick();

		assertEquals(TaskRabbit_KindsActivity.class.getName(), next(screen));
	}

	@Test
	public void publishedServiceIsShownAsACardThatOpensTheCalendar() {
		completeService();
		// PreFee "50" is shown as a decimal, giving "定金 ¥50.0-", and this Enable and Audit pair
		// maps to the status text checked below.
		service.setPreFee("50");
		service.setEnable("1");
		service.setAudit("1");
		TaskRabbit_MyServiceActivity screen = start(TaskRabbit_MyServiceActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.publishServiceContent).getVisibility());
		assertEquals("上门做饭", text(screen, R.id.name));
		assertEquals("定金 ¥50.0-", text(screen, R.id.subTV));
		assertEquals("已发布-等待审核", text(screen, R.id.service_status));

		screen.findViewById(R.id.content).performClick();

		assertEquals(TaskRabbit_CalendarActivity.class.getName(), next(screen));
	}

	@Test
	public void categoryIsPickedThenThePublishFormOpens() {
		TaskRabbit_KindsActivity screen = start(TaskRabbit_KindsActivity.class);
		GridView grid = (GridView) screen.findViewById(R.id.kindGridView);
		// populateItems builds the grid's cells so that clicks reach the adapter; the item at
		// position 1 sets category "4", so positions and category codes differ.
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(1);
		assertEquals("4", Service.getInstance().getCatagory());

		screen.findViewById(R.id.kindSure).performClick();

		assertEquals(TaskRabbit_PublishServiceActivity.class.getName(), next(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fromTheEditPageTheCategoryIsReturned() {
		// With EXTRA_FROM_EDIT_PAGE set, confirming returns RESULT_OK and starts no new screen,
		// instead of opening the publish form.
		Intent intent = new Intent(MainApplication.context, TaskRabbit_KindsActivity.class)
				.putExtra(TaskRabbit_KindsActivity.EXTRA_FROM_EDIT_PAGE, true);
		TaskRabbit_KindsActivity screen = start(TaskRabbit_KindsActivity.class, intent);
		screen.findViewById(R.id.finishRelative).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void completeServiceIsPublishedOnTheServer() throws Exception {
		completeService();
		TaskRabbit_PublishServiceActivity screen = start(TaskRabbit_PublishServiceActivity.class);
		assertEquals("100%", text(screen, R.id.countTV));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.publishServiceRelative).getVisibility());

		screen.findViewById(R.id.publishServiceRelative).performClick();
		// Publishing needs the confirm dialog's OK; the screen finishes only after that, so the
		// test waits on isFinishing before reading the toast and the row.
		screen.confirmDialog.getOkButton().performClick();

		StandIn.until(screen::isFinishing);
		assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// The published row is keyed by the visitor ID and has Enable "1"; reopening my service
		// then reads the same status text as a card.
		String me = String.valueOf(MainApplication.account.getVisitor());
		ObjectNode row = server.rows("Service").get(0);
		assertEquals(me, row.path("ID").asText());
		assertEquals("1", row.path("Enable").asText());
		assertEquals("已发布-等待审核", text(start(TaskRabbit_MyServiceActivity.class), R.id.service_status));
	}

	@Test
	public void incompleteServiceShowsItsCompletionAndCannotBePublished() {
		service.setName("上门做饭");
		service.setContent("专业私厨");
		service.setCatagory("1");
		// Catagory2 "200" is given, yet it reads null once the form has started, so the form
		// clears it; with only name, content and category set, completion is 30%, the hint shows
		// and publish is hidden.
		service.setCatagory2("200");
		TaskRabbit_PublishServiceActivity screen = start(TaskRabbit_PublishServiceActivity.class);

		assertEquals("30%", text(screen, R.id.countTV));
		assertEquals(null, Service.getInstance().getCatagory2());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.point).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.publishServiceRelative).getVisibility());
	}

	@Test
	public void returningFromAnEditorKeepsTheServiceOnTheServer() throws Exception {
		TaskRabbit_PublishServiceActivity screen = start(TaskRabbit_PublishServiceActivity.class);
		screen.findViewById(R.id.serviceNameSub).performClick();
		Intent editor = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_SubMoneyActivity.class.getName(), editor.getComponent().getClassName());
		// PreFee changes while the sub money editor is open; even a RESULT_CANCELED return makes
		// the form save, so exactly one row with PreFee "80" is expected.
		service.setPreFee("80");

		shadowOf(screen).receiveResult(editor, Activity.RESULT_CANCELED, null);

		StandIn.until(() -> server.rows("Service").size() == 1);
		assertEquals("80", server.rows("Service").get(0).path("PreFee").asText());
	}

	@Test
	public void optionalDetailsAreListedAndRefreshedAfterAnEdit() {
		ServiceDetail_ItemEntity detail = new ServiceDetail_ItemEntity();
		detail.setFlow("沟通-上门-完成");
		ServiceDetail.setInstance(detail);
		TaskRabbit_CanChooseActivity screen = start(TaskRabbit_CanChooseActivity.class);
		assertEquals("沟通-上门-完成", text(screen, R.id.flowBottomTV));

		screen.findViewById(R.id.konwsRealtive).performClick();
		Intent knows = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_KonwsActivity.class.getName(), knows.getComponent().getClassName());
		// The notice changes before the result is delivered, so konwsBottomTV shows it only if the
		// list re-reads ServiceDetail on return.
		detail.setPreNotice("请提前一天预约");
		shadowOf(screen).receiveResult(knows, Activity.RESULT_OK, null);

		assertEquals("请提前一天预约", text(screen, R.id.konwsBottomTV));
	}
}
