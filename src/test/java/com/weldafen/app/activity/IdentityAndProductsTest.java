/*
 * Covers identity checks and products: the identity hub and its information and photo screens,
 * then adding, editing and deleting a product with a picked price unit. Setup resets the server,
 * signs up one user, and clears the static identity card and price unit list so no test sees
 * another's state. Screens are built straight from the intents their openers started, and results
 * are fed back by hand so the hub updates its ticks. Each test checks the toasts for refused input
 * and the server rows for what was saved.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.photo;
import static com.weldafen.app.StandIn.row;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.UserIDCard_ItemEntity;
import com.weldafen.app.mode.PriceUnit;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.photoPicker.PhotoPickerActivity;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** Identity check (V1 to V3), adding and editing a product with its price unit (G2, G3). */
@RunWith(RobolectricTestRunner.class)
public class IdentityAndProductsTest {
	/**
	 * Server whose rows are checked after each save.
	 */
	private StandInServer server;
	/**
	 * Visitor id of the signed-up user as a string, to compare with the Service and row keys.
	 */
	private String me;

	/**
	 * The card instance and price unit rows are static, so they are reset here; otherwise one
	 * test's data would show up in the next.
	 */
	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		me = String.valueOf(MainApplication.account.getVisitor());
		UserIDCard.setInstance(new UserIDCard_ItemEntity());
		PriceUnit.setRows(null);
	}

	/**
	 * Sets the class on the intent, so a blank intent or one captured from an opener can build the
	 * screen.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(MainApplication.context, screen)).setup().get();
	}

	private static void type(Activity screen, int id, String s) {
		((EditText) screen.findViewById(id)).setText(s);
	}

	/** Taps the image, picks the album and returns the photo as the album screen would. */
	private static void pickPhoto(Activity screen, int image) throws Exception {
		screen.findViewById(image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());
		Intent picked = new Intent().putExtra("photos", new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(photo().getPath()))));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, picked);
	}

	@Test
	public void identityInformationIsSavedAndTheHubTicksIt() throws Exception {
		// A fresh card leaves the information box unticked.
		TaskRabbit_CardActivity hub = start(TaskRabbit_CardActivity.class, new Intent());
		assertFalse(((CheckBox) hub.findViewById(R.id.card_infostatus)).isChecked());
		hub.findViewById(R.id.card_infopage).performClick();
		IntentForResult opened = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(TaskRabbit_CardInfoActivity.class.getName(), opened.intent.getComponent().getClassName());

		TaskRabbit_CardInfoActivity info = start(TaskRabbit_CardInfoActivity.class, opened.intent);
		type(info, R.id.cardinfo_name, "张三");
		type(info, R.id.cardinfo_no1, "11010519491231002X");
		type(info, R.id.cardinfo_no2, "11010519491231002X");
		info.findViewById(R.id.cardinfo_ok).performClick();
		StandIn.until(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("张三", row("UserIDCard", me).path("Name").asText());
		assertEquals("11010519491231002X", row("UserIDCard", me).path("Number").asText());

		// The hub ticks the information box once it receives RESULT_OK from the information
		// screen.
		shadowOf(hub).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertTrue(((CheckBox) hub.findViewById(R.id.card_infostatus)).isChecked());
	}

	@Test
	public void aFailedIdentitySaveIsToldAndNotTicked() throws Exception {
		TaskRabbit_CardInfoActivity info = start(TaskRabbit_CardInfoActivity.class, new Intent());
		type(info, R.id.cardinfo_name, "张三");
		type(info, R.id.cardinfo_no1, "11010519491231002X");
		type(info, R.id.cardinfo_no2, "11010519491231002X");
		// A server started on any free port, set as the proxy and then stopped, makes the save
		// request fail.
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			info.findViewById(R.id.cardinfo_ok).performClick();
			StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			// Points requests back at the working server, even if the wait above fails, so the
			// rest of this test and later tests still reach it.
			server.useAsProxy();
		}
		// A fresh hub still shows the box unticked after the failed save.
		TaskRabbit_CardActivity hub = start(TaskRabbit_CardActivity.class, new Intent());
		assertFalse(((CheckBox) hub.findViewById(R.id.card_infostatus)).isChecked());
	}

	@Test
	public void identityInformationRefusesMissingMismatchedAndInvalidNumbers() throws Exception {
		// Checks run in this order: a missing number, numbers that differ, two numbers refused as
		// invalid, then a wrong length. For example, 10 digits gives the 15-or-18 message. None of
		// these attempts saves a row or closes the screen.
		TaskRabbit_CardInfoActivity info = start(TaskRabbit_CardInfoActivity.class, new Intent());
		type(info, R.id.cardinfo_name, "张三");
		info.findViewById(R.id.cardinfo_ok).performClick();
		assertEquals("请填写身份信息！", ShadowToast.getTextOfLatestToast());

		type(info, R.id.cardinfo_no1, "11010519491231002X");
		type(info, R.id.cardinfo_no2, "110105194912310021");
		info.findViewById(R.id.cardinfo_ok).performClick();
		assertEquals("身份证号码不一致！", ShadowToast.getTextOfLatestToast());

		type(info, R.id.cardinfo_no1, "110105194912310021");
		info.findViewById(R.id.cardinfo_ok).performClick();
		assertEquals("不是合法身份证号！", ShadowToast.getTextOfLatestToast());

		type(info, R.id.cardinfo_no1, "11010519491331002X");
		type(info, R.id.cardinfo_no2, "11010519491331002X");
		info.findViewById(R.id.cardinfo_ok).performClick();
		assertEquals("不是合法身份证号！", ShadowToast.getTextOfLatestToast());

		type(info, R.id.cardinfo_no1, "1101051949");
		type(info, R.id.cardinfo_no2, "1101051949");
		info.findViewById(R.id.cardinfo_ok).performClick();
		assertEquals("身份证号码长度应该为15位或18位！", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		assertTrue(server.rows("UserIDCard").isEmpty());

		// a card that passed the audit can't be changed
		UserIDCard.getInstance().setAudit(9);
		info = start(TaskRabbit_CardInfoActivity.class, new Intent());
		assertFalse(info.findViewById(R.id.cardinfo_no1).isEnabled());
	}

	@Test
	public void cardPhotosAreUploadedOntoTheirSide() throws Exception {
		TaskRabbit_CardActivity hub = start(TaskRabbit_CardActivity.class, new Intent());
		hub.findViewById(R.id.card_picpage).performClick();
		IntentForResult opened = shadowOf(hub).getNextStartedActivityForResult();
		TaskRabbit_CardPicActivity pics = start(TaskRabbit_CardPicActivity.class, opened.intent);

		// Only the second side is picked. Its URL goes into Image2, and Image1 stays absent from
		// the row.
		pickPhoto(pics, R.id.cardpic2);
		StandIn.until(() -> row("UserIDCard", me) != null);
		assertTrue(row("UserIDCard", me).path("Image2").asText().startsWith("http://file.uploads.example/files/"));
		assertTrue(row("UserIDCard", me).path("Image1").isMissingNode());

		// Going back after an upload returns RESULT_OK, which ticks the photo box on the hub.
		pics.findViewById(R.id.backRelative).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pics).getResultCode());
		shadowOf(hub).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertTrue(((CheckBox) hub.findViewById(R.id.card_picstatus)).isChecked());
	}

	@Test
	public void aNewProductIsSavedWithItsCoverAndThePickedUnit() throws Exception {
		ProductsAddActivity add = start(ProductsAddActivity.class, new Intent());
		// A new product starts with the title 添加商品 and the unit 元/次.
		assertEquals("添加商品", text(add, R.id.goodsAllMessageTitle));
		assertEquals("元/次", text(add, R.id.unit));
		pickPhoto(add, R.id.goodsPhoto);
		StandIn.until(() -> add.coverPath != null);

		// The unit list loads asynchronously and must be present before the picker opens.
		StandIn.until(() -> PriceUnit.getRows() != null);
		add.findViewById(R.id.unitRelative).performClick();
		Intent unitIntent = shadowOf(add).getNextStartedActivity();
		TaskRabbit_PriceUnitActivity units = start(TaskRabbit_PriceUnitActivity.class, unitIntent);
		WheelView wheel = (WheelView) units.findViewById(R.id.wheelView);
		long t = SystemClock.uptimeMillis();
		// The drag runs from y 300 up to y 190. Repeating the move at the same point 2000 ms
		// later, before lifting, ends it with no movement in its last stretch. The wheel then
		// settles on 元/小时, saved as PriceUnit 11.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 190, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, 190, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 190, 0));
		units.findViewById(R.id.sureRelative).performClick();
		assertTrue(units.isFinishing());
		assertEquals("元/小时", text(add, R.id.unit));

		// Saving with name, price and content empty is refused with a toast.
		add.findViewById(R.id.finishRelative).performClick();
		assertEquals("请填写完整商品信息！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.content1ET, "家电清洗");
		type(add, R.id.content2ET, "80");
		type(add, R.id.content3ET, "空调油烟机");
		add.findViewById(R.id.finishRelative).performClick();
		StandIn.until(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		ObjectNode product = server.rows("Product").get(0);
		assertEquals("家电清洗", product.path("Name").asText());
		assertEquals("80", product.path("Price").asText());
		assertEquals("11", product.path("PriceUnit").asText());
		assertEquals("元/小时", product.path("PriceUnitName").asText());
		// The uploaded cover URL kept on the screen is what is saved as Cover.
		assertEquals(add.coverPath, product.path("Cover").asText());
		assertTrue(add.coverPath.startsWith("http://file.uploads.example/files/"));
		assertEquals(me, product.path("Service").asText());
	}

	@Test
	public void aProductIsEditedThenDeletedAndAGoneOneIsTold() throws Exception {
		// The existing product has unit 12 (元/天). The edit below changes only the price and keeps
		// the unit and owner.
		String id = server.insert("Product", Long.parseLong(me),
				"{\"Name\":\"擦玻璃\",\"Price\":\"30\",\"PriceUnit\":\"12\",\"PriceUnitName\":\"元/天\"}");
		start(ProductsAddActivity.class, new Intent());
		ProductsAddActivity edit = start(ProductsAddActivity.class, new Intent().putExtra("extra_id", id));
		StandIn.until(() -> "编辑商品".equals(text(edit, R.id.goodsAllMessageTitle)));
		assertEquals("擦玻璃", text(edit, R.id.content1ET));
		type(edit, R.id.content2ET, "45");
		edit.findViewById(R.id.finishRelative).performClick();
		StandIn.until(edit::isFinishing);
		assertEquals("45", row("Product", id).path("Price").asText());
		assertEquals("12", row("Product", id).path("PriceUnit").asText());
		assertEquals("元/天", row("Product", id).path("PriceUnitName").asText());
		assertEquals(me, row("Product", id).path("Service").asText());

		ProductsAddActivity again = start(ProductsAddActivity.class, new Intent().putExtra("extra_id", id));
		StandIn.until(() -> "编辑商品".equals(text(again, R.id.goodsAllMessageTitle)));
		// Two edit screens hold the same product. After one deletes it, the other's delete gets
		// "记录不存在" and stays open.
		ProductsAddActivity stale = start(ProductsAddActivity.class, new Intent().putExtra("extra_id", id));
		StandIn.until(() -> "编辑商品".equals(text(stale, R.id.goodsAllMessageTitle)));
		again.findViewById(R.id.delShopRelative).performClick();
		StandIn.until(again::isFinishing);
		assertTrue(server.rows("Product").isEmpty());

		stale.findViewById(R.id.delShopRelative).performClick();
		StandIn.until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
	}
}
