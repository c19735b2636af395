package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.myRow;
import static com.weldafen.app.StandIn.photo;
import static com.weldafen.app.StandIn.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDetail;
import com.weldafen.app.photoPicker.PhotoPickerActivity;
import com.weldafen.app.photoPicker.model.PhotoItem;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** The editors of my service that the publish form opens (jobs S3, S5 to S11, S13). */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest {
	private StandInServer server;
	private Service_ItemEntity service;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		service = new Service_ItemEntity();
		// Screens read and write this singleton, so each test starts from an empty entity it can
		// seed directly.
		Service.setInstance(service);
	}

	@After
	public void noFix() {
		// The location set through LocationClient is static, so it is reset here even for tests
		// that never set it.
		LocationClient.setLocation(null);
	}

	@Test
	public void subCategoryIsPickedAmongTheCategorysOwn() {
		// Category "1" offers two sub-categories. Picking position 1 is expected to store "101" as
		// Catagory2.
		service.setCatagory("1");
		TaskRabbit_ChiledKindsActivity screen = start(TaskRabbit_ChiledKindsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.chiledKindsListView);
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);
		screen.findViewById(R.id.finishRelative).performClick();

		assertEquals("101", Service.getInstance().getCatagory2());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serviceNameIsCountedDownAndKeptOnTheServer() throws Exception {
		TaskRabbit_PublishServiceNmaeActivity screen = start(TaskRabbit_PublishServiceNmaeActivity.class);
		((EditText) screen.findViewById(R.id.serviceNameET)).setText("上门做饭");
		// Four characters typed leave 38, so the counter implies a limit of 42 characters.
		assertEquals("还能输入38字", ((TextView) screen.findViewById(R.id.pointContentTV)).getText().toString());

		screen.findViewById(R.id.finishRelative).performClick();

		// The name is saved asynchronously; the test waits until the signed-in user's Service row
		// exists.
		StandIn.until(() -> myRow("Service") != null);
		assertEquals("上门做饭", myRow("Service").path("Name").asText());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void albumPhotosAreUploadedIntoThePictureTable() throws Exception {
		service.setCover("http://file.uploads.example/files/cover.jpg");
		TaskRabbit_PicSelectorActivity screen = start(TaskRabbit_PicSelectorActivity.class);
		screen.findViewById(R.id.picselector_operator).performClick();
		// The second item of the source dialog opens the album picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());

		// The picker result carries one photo from a real file, so the upload has bytes to send.
		Intent picked = new Intent().putExtra("photos", new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(photo().getPath()))));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, picked);
		// The existing cover plus the picked photo make two items once the upload has finished.
		StandIn.until(() -> screen.picItems.size() == 2);
		screen.findViewById(R.id.backRelative).performClick();

		// The cover is untouched and the one new image carries the upload server's address.
		assertEquals("http://file.uploads.example/files/cover.jpg", Service.getInstance().getCover());
		assertEquals(1, Service.getInstance().getImages().size());
		assertTrue(Service.getInstance().getImages().get(0).startsWith("http://file.uploads.example/files/"));
	}

	@Test
	public void deletingKeepsOnePictureAndTheNextBecomesTheCover() {
		service.setCover("http://file.uploads.example/files/a.jpg");
		service.setImages(new ArrayList<String>(Arrays.asList("http://file.uploads.example/files/b.jpg")));
		TaskRabbit_PicSelectorActivity screen = start(TaskRabbit_PicSelectorActivity.class);
		View operator = screen.findViewById(R.id.picselector_operator);

		// Enters the mode in which tapping a picture marks it for deletion.
		screen.findViewById(R.id.updateRelative).performClick();
		screen.picItems.get(0).imageView.performClick();
		screen.picItems.get(1).imageView.performClick();
		// Both pictures are marked, so deleting is refused with a toast and both stay.
		operator.performClick();
		assertEquals("服务图片不能空，请保留一张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(2, screen.picItems.size());

		// Tapping the second picture again unmarks it, going by the result checked below, so only
		// the first picture is deleted.
		screen.picItems.get(1).imageView.performClick();
		operator.performClick();
		screen.findViewById(R.id.backRelative).performClick();

		// Deleting the cover promotes the next image to cover and leaves the image list empty.
		assertEquals("http://file.uploads.example/files/b.jpg", Service.getInstance().getCover());
		assertTrue(Service.getInstance().getImages().isEmpty());
	}

	@Test
	public void depositIsSetAboveZero() {
		TaskRabbit_SubMoneyActivity screen = start(TaskRabbit_SubMoneyActivity.class);
		EditText money = (EditText) screen.findViewById(R.id.inputMoney);
		// The deposit field starts at "10".
		assertEquals("10", money.getText().toString());

		money.setText("50");
		screen.findViewById(R.id.finishRelative).performClick();

		assertEquals("50", Service.getInstance().getPreFee());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void zeroOrNoDepositIsRefused() {
		TaskRabbit_SubMoneyActivity screen = start(TaskRabbit_SubMoneyActivity.class);
		EditText money = (EditText) screen.findViewById(R.id.inputMoney);

		money.setText("0");
		screen.findViewById(R.id.finishRelative).performClick();
		// A zero amount and an empty field are refused with different toasts. Neither changes the
		// stored fee nor closes the screen.
		assertEquals("输入的定金必须大于零！", ShadowToast.getTextOfLatestToast());
		money.setText("");
		screen.findViewById(R.id.finishRelative).performClick();
		assertEquals("输入的定金格式不正确！", ShadowToast.getTextOfLatestToast());

		assertEquals("10", Service.getInstance().getPreFee());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void exactlyOneServiceMethodIsChosen() {
		// An existing method "1" preselects the first option when the screen opens.
		service.setMethod(new ArrayList<String>(Arrays.asList("1")));
		TaskRabbit_ServiceWayActivity screen = start(TaskRabbit_ServiceWayActivity.class);
		assertEquals("卖家上门", ((TextView) screen.findViewById(R.id.ServiceWayTV)).getText().toString());
		assertTrue(screen.wayOneCheck.isChecked());

		screen.findViewById(R.id.ServiceWayRelative2).performClick();
		screen.findViewById(R.id.finishRelative).performClick();

		// Choosing the second option replaces the first rather than adding to it, leaving exactly
		// one method.
		assertEquals(Arrays.asList("2"), Service.getInstance().getMethod());
	}

	@Test
	public void phoneIsMadePublic() {
		TaskRabbit_ContactWayActivity screen = start(TaskRabbit_ContactWayActivity.class);
		// The second box starts checked; tapping the public row stores PubMobile "1".
		assertTrue(((CheckBox) screen.findViewById(R.id.checkIV2)).isChecked());

		screen.findViewById(R.id.publicRelative).performClick();
		screen.findViewById(R.id.finishRelative).performClick();

		assertEquals("1", Service.getInstance().getPubMobile());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deviceLocationBecomesTheServiceAddress() throws Exception {
		BDLocation fix = new BDLocation();
		fix.setAddrStr("上海市浦东新区世纪大道100号");
		fix.setCity("上海市");
		fix.setLatitude(31.23);
		fix.setLongitude(121.5);
		LocationClient.setLocation(fix);
		TaskRabbit_ShopLBSActivity screen = start(TaskRabbit_ShopLBSActivity.class);
		EditText address = (EditText) screen.findViewById(R.id.addressEt);
		// The location arrives asynchronously, so the test waits for the address field to fill.
		StandIn.until(() -> address.length() > 0);

		screen.findViewById(R.id.finishRelative).performClick();

		assertEquals("上海市浦东新区世纪大道100号", Service.getInstance().getAddress());
		// The street is the full address with the city prefix taken off, and the coordinates are
		// stored as text, for example 31.23 as "31.23".
		assertEquals("浦东新区世纪大道100号", Service.getInstance().getStreet());
		assertEquals("31.23", Service.getInstance().getLatitude());
		assertEquals("121.5", Service.getInstance().getLongitude());
	}

	@Test
	public void typedAddressGetsTheCurrentCity() {
		// With no fix, the current city from localState is put in front of the typed street to
		// form the address.
		MainApplication.localState.setCity("杭州市");
		Intent intent = new Intent(MainApplication.context, TaskRabbit_ShopLBSActivity.class)
				.putExtra("extra_address", "文三路90号");
		TaskRabbit_ShopLBSActivity screen = start(TaskRabbit_ShopLBSActivity.class, intent);

		screen.findViewById(R.id.finishRelative).performClick();

		assertEquals("杭州市文三路90号", Service.getInstance().getAddress());
		assertEquals("文三路90号", Service.getInstance().getStreet());
	}

	@Test
	public void descriptionIsSavedAndEmptyOneRefused() {
		service.setContent("旧的描述");
		TaskRabbit_ServiceContentDis screen = start(TaskRabbit_ServiceContentDis.class);
		EditText content = (EditText) screen.findViewById(R.id.serviceContentDisET);
		assertEquals("旧的描述", content.getText().toString());

		content.setText("");
		screen.findViewById(R.id.finishRelative).performClick();
		assertEquals("该项不能为空！", ShadowToast.getTextOfLatestToast());
		// The refused empty text leaves the old description in place.
		assertEquals("旧的描述", Service.getInstance().getContent());

		// A fresh screen is started because the refused one stays open.
		screen = start(TaskRabbit_ServiceContentDis.class);
		((EditText) screen.findViewById(R.id.serviceContentDisET)).setText("专业私厨，上门服务");
		screen.findViewById(R.id.finishRelative).performClick();
		assertEquals("专业私厨，上门服务", Service.getInstance().getContent());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noticeIsKeptOnTheServer() throws Exception {
		TaskRabbit_KonwsActivity screen = start(TaskRabbit_KonwsActivity.class);
		((EditText) screen.findViewById(R.id.knowsET)).setText("请提前一天预约");
		screen.findViewById(R.id.finishRelative).performClick();

		// The result and the ServiceDetail singleton are set at once, while the server row arrives
		// later and is awaited.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("请提前一天预约", ServiceDetail.getInstance().getPreNotice());
		StandIn.until(() -> myRow("ServiceDetail") != null);
		assertEquals("请提前一天预约", myRow("ServiceDetail").path("PreNotice").asText());
	}
}
