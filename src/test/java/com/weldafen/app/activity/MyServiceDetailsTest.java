/*
 * Robolectric tests for my service's optional text editors, its hours calendar, publishing and
 * sharing, built on the fixtures of MyServiceSetup. Each text test saves one field and checks the
 * matching server column. The failure tests route requests through a stopped server and check that
 * a toast is shown. The calendar tests switch hours and save them, and they check how time views
 * map to hours and what the first-use default stores. Publishing and multi-booking wait for the
 * Service row's flags to change.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.myRow;
import static com.weldafen.app.StandIn.start;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.data.AddressStore;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.ServiceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** My service's optional texts, its availability calendar, publishing and sharing it (jobs S14, S15, S17 to S19, S23, S24). */
@RunWith(RobolectricTestRunner.class)
public class MyServiceDetailsTest extends MyServiceSetup {
	/** The service as the publish form leaves it: kept on the server under my id. */
	private void serviceOnServer() throws Exception {
		Service.update(null);
		// The update is sent asynchronously, so this waits until my Service row exists.
		StandIn.until(() -> myRow("Service") != null);
	}

	@Test
	public void flowIsKeptOnTheServer() throws Exception {
		save(TaskRabbit_FlowActivity.class, R.id.flowET, "沟通-上门-完成", "Flow");
		assertEquals("沟通-上门-完成", ServiceDetail.getInstance().getFlow());
	}

	@Test
	public void durationIsShownThenChanged() throws Exception {
		// A duration set beforehand appears in the editor field when it opens.
		detail.setTimeLong("2小时");
		TaskRabbit_STimeActivity screen = start(TaskRabbit_STimeActivity.class);
		assertEquals("2小时", ((EditText) screen.findViewById(R.id.stimeET)).getText().toString());

		save(TaskRabbit_STimeActivity.class, R.id.stimeET, "3小时", "TimeLong");
	}

	@Test
	public void promiseIsKeptOnTheServer() throws Exception {
		save(TaskRabbit_AffirmatoryActivity.class, R.id.affirmatoryET, "不满意不收费", "Promise");
	}

	@Test
	public void buyerNeedsAreKeptOnTheServer() throws Exception {
		save(TaskRabbit_AskActivity.class, R.id.askET, "请准备食材", "BuyerDemand");
	}

	@Test
	public void extraNotesAreKeptOnTheServer() throws Exception {
		save(TaskRabbit_ExtraActivity.class, R.id.extraET, "节假日照常服务", "Extra");
	}

	@Test
	public void aFailedSaveIsToldAfterTheEditorCloses() throws Exception {
		// Starting a server and stopping it at once makes requests fail to connect. The finally
		// block restores the live server as proxy.
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			TaskRabbit_FlowActivity screen = start(TaskRabbit_FlowActivity.class);
			((EditText) screen.findViewById(R.id.flowET)).setText("沟通-上门-完成");
			screen.findViewById(R.id.finishRelative).performClick();
			StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			server.useAsProxy();
		}
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The local value keeps the edit even though the server save failed.
		assertEquals("沟通-上门-完成", ServiceDetail.getInstance().getFlow());
	}

	@Test
	public void aFailedPromiseSaveIsTold() throws Exception {
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			TaskRabbit_AffirmatoryActivity screen = start(TaskRabbit_AffirmatoryActivity.class);
			screen.findViewById(R.id.finishRelative).performClick();
			StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			server.useAsProxy();
		}
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstUseSendsHoursSevenToTwentyThree() throws Exception {
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);

		StandIn.until(() -> myRow("ServiceDate") != null);
		// With no stored dates the screen sends hours 7 to 23 inclusive for each day: 23 - 7 + 1 =
		// 17 entries.
		assertEquals(17, myRow("ServiceDate").path("Day7").size());
		assertEquals("7", myRow("ServiceDate").path("Day1").get(0).asText());
		// Time views are offset by one from the hour: time7 shows hour 6, which is not bookable,
		// and time8 shows 7, which is.
		assertEquals("6时", text(screen, R.id.time7));
		assertEquals("7时\n可预约", text(screen, R.id.time8));
		assertEquals("上门做饭", text(screen, R.id.name));
	}

	@Test
	public void anHourSwitchedOnIsSavedAndAnUndoneChangeIsDropped() throws Exception {
		ServiceDate_ItemEntity dates = ServiceDateMode.getInstance();
		// Day 3 starts with hour 9 only. Selecting week3 shows it on time10, because time N shows
		// hour N - 1.
		dates.setDay3(new ArrayList<String>(Arrays.asList("9")));
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		screen.findViewById(R.id.week3).performClick();
		assertEquals("9时\n可预约", text(screen, R.id.time10));

		// time11 is hour 10. Switching it on shows the save bar, and saving stores ["9","10"].
		screen.findViewById(R.id.time11).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.endRelative).getVisibility());
		screen.findViewById(R.id.saveBtn).performClick();
		StandIn.until(() -> myRow("ServiceDate") != null);
		assertEquals("[\"9\",\"10\"]", myRow("ServiceDate").path("Day3").toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.MyServiceRelative).getVisibility());

		// Switching hour 9 off and then pressing missBtn drops the change: hour 9 stays bookable
		// and the save bar hides.
		screen.findViewById(R.id.time10).performClick();
		screen.findViewById(R.id.missBtn).performClick();
		assertEquals("9时\n可预约", text(screen, R.id.time10));
		assertEquals(View.GONE, screen.findViewById(R.id.endRelative).getVisibility());
	}

	@Test
	public void aFailedSaveIsTold() throws Exception {
		ServiceDateMode.getInstance().setDay1(new ArrayList<String>(Arrays.asList("8")));
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			screen.findViewById(R.id.time1).performClick();
			screen.findViewById(R.id.saveBtn).performClick();
			StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			server.useAsProxy();
		}
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// After the failed save the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void publishingOffersToShareAndWithdrawingFollows() throws Exception {
		serviceOnServer();
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		assertEquals("发布", text(screen, R.id.publishTV));

		screen.findViewById(R.id.publishRelative).performClick();
		// Publishing sets Enable to "1" on the server, relabels the button and opens the share
		// page.
		StandIn.until(() -> "1".equals(myRow("Service").path("Enable").asText()));
		StandIn.until(() -> "取消发布".equals(text(screen, R.id.publishTV)));
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_ShareActivity.class.getName(), share.getComponent().getClassName());

		screen.findViewById(R.id.publishTV).performClick();
		// Withdrawing sets Enable to "0" and shows the unpublished status, and this time no share
		// page opens.
		StandIn.until(() -> "0".equals(myRow("Service").path("Enable").asText()));
		StandIn.until(() -> "发布".equals(text(screen, R.id.publishTV)));
		assertEquals("未发布", text(screen, R.id.service_status));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void multipleBookingsOfOneHourAreAllowed() throws Exception {
		serviceOnServer();
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		screen.findViewById(R.id.MyServiceRelative).performClick();
		// Confirming the dialog sets MultiDate to "1" both on the server and on the local Service.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();

		StandIn.until(() -> "1".equals(myRow("Service").path("MultiDate").asText()));
		assertEquals("1", Service.getInstance().getMultiDate());
	}

	@Test
	public void theGuideShowsOnceAndATouchClosesIt() throws Exception {
		// With the guide flag set, opening the calendar shows the mask and the guide popups.
		AddressStore.setNeedCalendarGuide(true);
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		StandIn.until(() -> screen.calendarPopup != null);
		assertTrue(screen.maskPopup.isShowing());

		screen.calendarPopup.getContentView().dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

		assertFalse(screen.maskPopup.isShowing());
		assertFalse(screen.calendarPopup.isShowing());
		// One touch closes both popups and clears the flag, so the guide does not show again.
		assertFalse(AddressStore.needCalendarGuide());
	}

	@Test
	public void shareRefusesAMissingAppCopiesTheLinkAndGoesHome() {
		// An ID is set so the service has a link to copy.
		service.setID("10001");
		TaskRabbit_ShareActivity screen = start(TaskRabbit_ShareActivity.class);

		screen.findViewById(R.id.weixinRelative).performClick();
		// The sharing app is not installed under Robolectric, so choosing it only shows a toast.
		assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.copeRelative).performClick();
		assertEquals("成功复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(service.getHtmlUrl(), clipboard.getText().toString());

		screen.findViewById(R.id.finishRelative).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_HomePageActivity.class.getName(), home.getComponent().getClassName());
		// Finishing opens the home screen with "menu" set to "close".
		assertEquals("close", home.getStringExtra("menu"));
	}
}
