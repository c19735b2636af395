package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.data.AddressStore;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.ServiceDetail;
import com.weldafen.app.mode.User;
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
import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** My service's feature, long texts, edit screen and previews (jobs S16, S20 to S22, S25, S26). */
@RunWith(RobolectricTestRunner.class)
public class MyServiceEditTest {
	private StandInServer server;
	private Service_ItemEntity service;
	private ServiceDetail_ItemEntity detail;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		service = new Service_ItemEntity();
		service.setName("上门做饭");
		Service.setInstance(service);
		detail = new ServiceDetail_ItemEntity();
		ServiceDetail.setInstance(detail);
		ServiceDateMode.setInstance(new ServiceDate_ItemEntity());
		AddressStore.setNeedCalendarGuide(false);
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(MainApplication.context, screen)).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	private ObjectNode myRow(String module) {
		String me = String.valueOf(MainApplication.account.getVisitor());
		for (ObjectNode row : server.rows(module)) {
			if (me.equals(row.path("ID").asText())) {
				return row;
			}
		}
		return null;
	}

	/** Types the text into the editor's box, confirms, and waits for the server to hold it. */
	private Activity save(Class<? extends Activity> editor, int box, String text, String field) throws Exception {
		Activity screen = start(editor);
		((EditText) screen.findViewById(box)).setText(text);
		screen.findViewById(R.id.finishRelative).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		StandIn.until(() -> myRow("ServiceDetail") != null && text.equals(myRow("ServiceDetail").path(field).asText()));
		return screen;
	}

	/** My service with a cover and a photo, and my profile, as the publish form leaves them. */
	private String me() {
		service.setCatagory2("100");
		service.setPrice("120");
		service.setCover("http://file.uploads.example/files/a.jpg");
		service.setImages(new ArrayList<String>(Arrays.asList("http://file.uploads.example/files/b.jpg")));
		User_ItemEntity user = new User_ItemEntity();
		user.setID(String.valueOf(MainApplication.account.getVisitor()));
		user.setNick("厨师");
		user.setSex("1");
		user.setProfession("1");
		user.setBirthDay("19900101");
		User.setInstance(user);
		return user.getID();
	}

	@Test
	public void featureIsKeptThenTheOptionalDetailsShow() throws Exception {
		Activity screen = save(TaskRabbit_CharacteristicActivity.class, R.id.characteristicET, "十年厨龄", "Feature");
		assertEquals(TaskRabbit_CanChooseActivity.class.getName(), next(screen));
	}

	@Test
	public void myLongTextsAreShownAndEmptyOnesHidden() {
		Service.getInstance().setContent("专业私厨");
		detail.setFlow("沟通-上门-完成");
		TaskRabbit_ReadSelfMoreActivity screen = start(TaskRabbit_ReadSelfMoreActivity.class);

		assertEquals("专业私厨", text(screen, R.id.resumeContentTV));
		assertEquals("沟通-上门-完成", text(screen, R.id.flowContentTV));
		assertEquals(View.GONE, screen.findViewById(R.id.extraTV).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.extraContentTV).getVisibility());
	}

	@Test
	public void detailsListOpensAnEditorAndShowsItsChange() {
		detail.setPromise("准时");
		TaskRabbit_EditDisActivity screen = start(TaskRabbit_EditDisActivity.class);
		assertEquals("准时", text(screen, R.id.affirmatoryBottomTV));

		screen.findViewById(R.id.flowRealtive).performClick();
		Intent flow = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_FlowActivity.class.getName(), flow.getComponent().getClassName());
		detail.setFlow("沟通-上门-完成");
		shadowOf(screen).receiveResult(flow, Activity.RESULT_OK, null);

		assertEquals("沟通-上门-完成", text(screen, R.id.flowBottomTV));
	}

	@Test
	public void editScreenShowsMyServiceAndOpensItsPages() {
		Service.getInstance().setName("上门做饭");
		Service.getInstance().setContent("专业私厨");
		TaskRabbit_EditActivity screen = start(TaskRabbit_EditActivity.class);
		assertEquals("上门做饭", text(screen, R.id.name));
		assertEquals("专业私厨", text(screen, R.id.disContentTV));

		ListView list = (ListView) screen.findViewById(R.id.editListView);
		assertEquals(6, list.getAdapter().getCount());
		shadowOf(list).performItemClick(3);
		assertEquals(TaskRabbit_ServiceWayActivity.class.getName(), next(screen));
		screen.findViewById(R.id.editTitleTV).performClick();
		assertEquals(TaskRabbit_PublishServiceNmaeActivity.class.getName(), next(screen));
		screen.findViewById(R.id.updateEditDisTV).performClick();
		assertEquals(TaskRabbit_EditDisActivity.class.getName(), next(screen));
	}

	@Test
	public void albumPhotosBecomeMyServicesPhotosOnTheServer() throws Exception {
		TaskRabbit_EditActivity screen = start(TaskRabbit_EditActivity.class);
		screen.findViewById(R.id.iconIV).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());

		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Intent picked = new Intent().putExtra("photos", new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(photo.getPath()))));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, picked);

		StandIn.until(() -> myRow("Service") != null && myRow("Service").path("Images").size() == 1);
		assertTrue(myRow("Service").path("Images").get(0).asText().startsWith("http://file.uploads.example/files/"));
		assertTrue(ShadowToast.showedToast("上传成功！"));
	}

	@Test
	public void aCategoryChangeIsWarnedThenCountedOnTheServer() throws Exception {
		TaskRabbit_EditActivity screen = start(TaskRabbit_EditActivity.class);
		screen.findViewById(R.id.updateSerKinds).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		Intent kinds = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_ChiledKindsActivity.class.getName(), kinds.getComponent().getClassName());

		shadowOf(screen).receiveResult(kinds, Activity.RESULT_OK, null);

		StandIn.until(() -> myRow("Service") != null && myRow("Service").path("CatagoryUpdNum").asInt() == 1);
	}

	@Test
	public void myServiceCardOpensItsEditScreenAndShowsItsChange() {
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		screen.findViewById(R.id.content).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_EditActivity.class.getName(), edit.getComponent().getClassName());

		Service.getInstance().setName("上门做饭和烘焙");
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);

		assertEquals("上门做饭和烘焙", text(screen, R.id.name));
	}

	@Test
	public void previewShowsMyServiceAsBuyersSeeItAndOpensItsPages() {
		String me = me();
		TaskRabbit_ServiceNewPreviewActivity screen = start(TaskRabbit_ServiceNewPreviewActivity.class);
		assertEquals("上门做饭", text(screen, R.id.name));
		assertEquals("私厨上门", text(screen, R.id.ServiceTitle));
		assertEquals("120", text(screen, R.id.hp_prefee_value));
		assertEquals("1/2", text(screen, R.id.photoNum));
		assertEquals("关于厨师", text(screen, R.id.aboutName));

		screen.findViewById(R.id.intoShop).performClick();
		Intent shop = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductsGridActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(me, shop.getStringExtra("extra_id"));
		screen.findViewById(R.id.moreText).performClick();
		assertEquals(TaskRabbit_ReadSelfMoreActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.moreRWTMessage).performClick();
		Intent reviews = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_TPMainActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals(me, reviews.getStringExtra("extra_id"));
		screen.findViewById(R.id.aboutContent).performClick();
		Intent about = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_PersonalMessageActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(me, about.getStringExtra("extra_id"));
	}

	@Test
	public void aPreviewPictureTappedShowsFullScreen() {
		me();
		TaskRabbit_ServiceNewPreviewActivity screen = start(TaskRabbit_ServiceNewPreviewActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.image_wall_gallery);
		pager.getChildAt(0).performClick();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void olderPreviewOpensPicturesAndShowsMyMethods() {
		me();
		service.setMethod(new ArrayList<String>(Arrays.asList("2")));
		TaskRabbit_ServicePreviewActivity screen = start(TaskRabbit_ServicePreviewActivity.class);
		assertEquals("10", text(screen, R.id.subMoney));

		screen.gallery.performItemClick(null, 1, 1);
		Intent pictures = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageSwitcherActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(Arrays.asList("http://file.uploads.example/files/a.jpg", "http://file.uploads.example/files/b.jpg"),
				pictures.getStringArrayListExtra("images"));
		assertEquals(1, pictures.getIntExtra("index", 0));

		screen.findViewById(R.id.serviceKinds).performClick();
		assertEquals("用户上门", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
	}
}
