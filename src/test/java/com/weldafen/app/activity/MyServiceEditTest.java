/*
 * Robolectric tests for editing a signed-in provider's service. Each test seeds the Service,
 * ServiceDetail and User singletons inherited from MyServiceSetup, starts one screen, and checks
 * what it shows and which screen its clicks launch, read from the shadow's next started intent. A
 * screen's refresh after returning is driven in a fixed order: the singleton is changed first and
 * receiveResult is fed afterwards, so the new value can only appear if the screen re-reads it on
 * that callback. Checks that reach the server go through StandIn.until on myRow, so a row written
 * after the click is still seen.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.myRow;
import static com.weldafen.app.StandIn.next;
import static com.weldafen.app.StandIn.photo;
import static com.weldafen.app.StandIn.start;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.photoPicker.PhotoPickerActivity;
import com.weldafen.app.photoPicker.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** My service's feature, long texts, edit screen and previews (jobs S16, S20 to S22, S25, S26). */
@RunWith(RobolectricTestRunner.class)
public class MyServiceEditTest extends MyServiceSetup {
	/** My service with a cover and a photo, and my profile, as the publish form leaves them. */
	private String me() {
		// Sets the fields the preview screens read: one cover plus one entry in images gives two
		// pictures in all, which is why the preview test expects a counter of 1/2 on the first
		// page.
		service.setCatagory2("100");
		service.setPrice("120");
		service.setCover("http://file.uploads.example/files/a.jpg");
		service.setImages(new ArrayList<String>(Arrays.asList("http://file.uploads.example/files/b.jpg")));
		User_ItemEntity user = new User_ItemEntity();
		// The profile ID is the signed-in visitor's, and it is returned so the preview test can
		// require it as extra_id on the shop, reviews and about intents.
		user.setID(String.valueOf(MainApplication.account.getVisitor()));
		user.setNick("厨师");
		user.setSex("1");
		user.setProfession("1");
		user.setBirthDay("19900101");
		// Installs this profile as the current User, from which the preview's about title is read;
		// the preview test expects that title to contain this nick.
		User.setInstance(user);
		return user.getID();
	}

	@Test
	public void featureIsKeptThenTheOptionalDetailsShow() throws Exception {
		// save types the text, confirms, and waits until the ServiceDetail row's Feature field
		// equals it, so a failed save stops the test before the navigation check.
		Activity screen = save(TaskRabbit_CharacteristicActivity.class, R.id.characteristicET, "十年厨龄", "Feature");
		assertEquals(TaskRabbit_CanChooseActivity.class.getName(), next(screen));
	}

	@Test
	public void myLongTextsAreShownAndEmptyOnesHidden() {
		// Content comes from the Service singleton and flow from ServiceDetail; extra is never
		// set, so both its title and its body are expected to be GONE.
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
		// The flow changes only after the editor was launched and before its result is delivered,
		// so flowBottomTV shows it only if the screen re-reads ServiceDetail in its result
		// handling.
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
		// The edit list has six rows, and position 3 is the one that opens the service way screen.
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
		// The cover tap opens a chooser dialog, and item 1 in it starts PhotoPickerActivity, as
		// the following assertion requires.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());

		// The picker's answer is one PhotoItem under the photos extra, pointing at a local file
		// from StandIn.photo.
		Intent picked = new Intent().putExtra("photos", new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(photo().getPath()))));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, picked);

		// Waiting for exactly one image, then requiring that the stored entry starts with the
		// upload prefix, shows that the local path was replaced by the uploaded file's address
		// before the row was saved.
		StandIn.until(() -> myRow("Service") != null && myRow("Service").path("Images").size() == 1);
		assertTrue(myRow("Service").path("Images").get(0).asText().startsWith("http://file.uploads.example/files/"));
		assertTrue(ShadowToast.showedToast("上传成功！"));
	}

	@Test
	public void aCategoryChangeIsWarnedThenCountedOnTheServer() throws Exception {
		TaskRabbit_EditActivity screen = start(TaskRabbit_EditActivity.class);
		screen.findViewById(R.id.updateSerKinds).performClick();
		// A category change first shows a warning dialog, and only its confirm button starts the
		// sub-category picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		Intent kinds = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_ChiledKindsActivity.class.getName(), kinds.getComponent().getClassName());

		// After this single RESULT_OK from the picker, the row's CatagoryUpdNum is expected to
		// reach 1.
		shadowOf(screen).receiveResult(kinds, Activity.RESULT_OK, null);

		StandIn.until(() -> myRow("Service") != null && myRow("Service").path("CatagoryUpdNum").asInt() == 1);
	}

	@Test
	public void myServiceCardOpensItsEditScreenAndShowsItsChange() {
		TaskRabbit_CalendarActivity screen = start(TaskRabbit_CalendarActivity.class);
		screen.findViewById(R.id.content).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaskRabbit_EditActivity.class.getName(), edit.getComponent().getClassName());

		// The name changes before the edit result is delivered, so the card shows the new name
		// only if it refreshes from Service on return.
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

		// The shop, reviews and about entries must each carry the provider's ID, the value
		// returned by me(), as extra_id.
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
	public void previewOpensWhenTheProviderLastSeenHadNoService() {
		me();
		// An empty Sver_ItemEntity is installed as the other provider's record; the preview must
		// still open and show my own service name.
		SverOthers.setSverOther(new Sver_ItemEntity());
		TaskRabbit_ServiceNewPreviewActivity screen = start(TaskRabbit_ServiceNewPreviewActivity.class);
		assertEquals("上门做饭", text(screen, R.id.name));
	}

	@Test
	public void aPreviewPictureTappedShowsFullScreen() {
		me();
		TaskRabbit_ServiceNewPreviewActivity screen = start(TaskRabbit_ServiceNewPreviewActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.image_wall_gallery);
		// The first page of the image wall is tapped directly, and a showing dialog is taken as
		// the full-screen view.
		pager.getChildAt(0).performClick();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void olderPreviewOpensPicturesAndShowsMyMethods() {
		me();
		// One method, "2", is set; the older preview's subMoney is expected to read "10".
		service.setMethod(new ArrayList<String>(Arrays.asList("2")));
		TaskRabbit_ServicePreviewActivity screen = start(TaskRabbit_ServicePreviewActivity.class);
		assertEquals("10", text(screen, R.id.subMoney));

		// Position 1 is tapped: the list handed to ImageSwitcherActivity is the cover followed by
		// images, and index is the tapped position.
		screen.gallery.performItemClick(null, 1, 1);
		Intent pictures = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageSwitcherActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(Arrays.asList("http://file.uploads.example/files/a.jpg", "http://file.uploads.example/files/b.jpg"),
				pictures.getStringArrayListExtra("images"));
		assertEquals(1, pictures.getIntExtra("index", 0));

		screen.findViewById(R.id.serviceKinds).performClick();
		// serviceKinds opens a dialog listing methods, and its first item must carry the label for
		// the single method set above.
		assertEquals("用户上门", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
	}
}
