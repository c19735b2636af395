package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.save;
import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.util.GalleryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** A provider's pages as another user sees them: service, profile, reviews, questions, photos. */
@RunWith(RobolectricTestRunner.class)
public class ProviderScreensTest {
	private StandInServer server;
	private String provider;

	@Before
	public void setUp() throws Exception {
		server = StandIn.server();
		// Reset runs before the sign-ups, which add Account rows, so every row a test reads is
		// written during that test.
		server.reset();
		StandIn.signUp("pass123");
		// Read before the second sign-up, so this is the first account's visitor id. Every test
		// then uses it as the service id.
		provider = String.valueOf(MainApplication.account.getVisitor());
		// The cover plus two Images make three photos, which is why the gallery counter reads
		// "1/3" in the gallery test.
		save("Service", "{\"Name\":\"上门理发\",\"Content\":\"十年手艺\",\"Address\":\"长安街1号\",\"Latitude\":\"39.9\",\"Longitude\":\"116.4\",\"Enable\":\"1\",\"Catagory2\":\"1\","
				+ "\"PubMobile\":\"1\",\"Mobile\":\"13900000000\",\"Cover\":\"/c.jpg\",\"Images\":[\"/a.jpg\",\"/b.jpg\"]}");
		save("ServiceDetail", "{\"PreNotice\":\"请提前一天预约\"}");
		// From here on the screens are viewed by a second account, not by the provider itself.
		StandIn.signUp("pass456");
	}

	/**
	 * setup() takes the activity through create, start and resume, so views are inflated and
	 * loading has begun when it returns.
	 */
	private static <T extends Activity> T start(Class<T> screen, String extraId) {
		Intent intent = new Intent().putExtra("extra_id", extraId);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls each get the
	 * intent of their own click. The result is null if the click started nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void servicePageShowsTheServiceItsFirstReviewAndItsScores() throws Exception {
		// The two reviews give a worked score: Whole 5 and 4 average to 4.5 on the rating bar, and
		// Quality 4 and 2 average to 3.0. Only this first review has a Descr, and that text is the
		// one shown.
		server.insert("ServiceAppraise", 1, "{\"Service\":\"" + provider + "\",\"Descr\":\"剪得很好\",\"UserNick\":\"小王\",\"Whole\":\"5\",\"Quality\":\"4\"}");
		server.insert("ServiceAppraise", 1, "{\"Service\":\"" + provider + "\",\"Whole\":\"4\",\"Quality\":\"2\"}");
		TaskRabbit_ServiceDetailedActivity page = start(TaskRabbit_ServiceDetailedActivity.class, provider);
		// The reviews load asynchronously; the nick view filling is the sign that the first review
		// has been bound.
		StandIn.until(() -> text(page, R.id.talkNick).length() > 0);

		assertEquals("上门理发", text(page, R.id.name));
		assertEquals("长安街1号", text(page, R.id.addressTV));
		assertEquals("2条评价", text(page, R.id.numTalk));
		assertEquals("2", text(page, R.id.numTV));
		// A delta of 0 requires the exact average, 4.5.
		assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.ratingBar1)).getRating(), 0);
		assertEquals("3.0", text(page, R.id.serviceQuality_level));
		assertEquals("剪得很好", text(page, R.id.pjTV));
		// Visible because setUp stored PubMobile "1" with a Mobile number.
		assertEquals(View.VISIBLE, page.findViewById(R.id.callPhone).getVisibility());
	}

	@Test
	public void servicePageOpensTheProvidersScreens() throws Exception {
		TaskRabbit_ServiceDetailedActivity page = start(TaskRabbit_ServiceDetailedActivity.class, provider);
		// Both the loaded provider data and the filled name are awaited, so the click handlers
		// below have the ids and phone number they pass on.
		StandIn.until(() -> SverOthers.getSverOther() != null && text(page, R.id.name).length() > 0);

		Intent reviews = click(page, R.id.moreRWTMessage);
		assertEquals(TaskRabbit_TPMainActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals(provider, reviews.getStringExtra("extra_id"));
		assertEquals(TaskRabbit_ReadMoreActivity.class.getName(), click(page, R.id.moreText).getComponent().getClassName());
		Intent consult = click(page, R.id.serviceSeekContent);
		assertEquals(TaskRabbit_ServiceQuestionActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals(provider, consult.getStringExtra("extra_id"));
		Intent about = click(page, R.id.aboutContent);
		assertEquals(TaskRabbit_PersonalMessageActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(provider, about.getStringExtra("extra_id"));
		assertEquals(ChatActivity.class.getName(), click(page, R.id.serviceSeekBtn).getComponent().getClassName());
		// The chat target is the provider id with the "hx" prefix.
		assertEquals("hx" + provider, LoginManager.getInstance().getChatConfig().toChatUsername);
		// The dial intent's data is built from the Mobile field saved in setUp.
		assertEquals("tel:13900000000", click(page, R.id.callPhone).getData().toString());
	}

	@Test
	public void tappingTheGalleryShowsItsPhotosPaged() throws Exception {
		TaskRabbit_ServiceDetailedActivity page = start(TaskRabbit_ServiceDetailedActivity.class, provider);
		// Waits until the pager has all three images, the cover and two Images.
		StandIn.until(() -> "1/3".equals(text(page, R.id.photoNum)));
		ViewPager pager = (ViewPager) page.findViewById(R.id.image_wall_gallery);
		// Without smooth scrolling the pager jumps straight to page 1, so scrollX already matches
		// that page's left edge.
		pager.setCurrentItem(1, false);
		StandIn.until(() -> pager.getChildCount() > 0);
		View shown = null;
		// Picks the child whose left edge equals the scroll offset, which is the page on screen.
		// The first child is kept as a fallback, so shown is not null once the pager has children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (shown == null || child.getLeft() == pager.getScrollX()) {
				shown = child;
			}
		}
		shown.performClick();
		Intent photos = shadowOf(page).getNextStartedActivity();
		// The photo intent carries all three images, not only the tapped one.
		GalleryHelper.ImageData data = (GalleryHelper.ImageData) photos.getSerializableExtra("images");
		assertEquals(3, data.getImages().size());

		// Built from the same intent, the switcher opens on the tapped index 1 and therefore shows
		// "2/3".
		MediaSwitcherActivity switcher = Robolectric.buildActivity(MediaSwitcherActivity.class, photos).setup().get();
		assertEquals("2/3", text(switcher, R.id.textView1));
		((ViewPager) switcher.findViewById(R.id.image_wall_gallery)).setCurrentItem(2);
		// Moving to index 2 of 3 updates the counter to "3/3".
		assertEquals("3/3", text(switcher, R.id.textView1));
	}

	@Test
	public void favouringTheServiceIsKeptOnTheServerAndUndone() throws Exception {
		TaskRabbit_ServiceDetailedActivity page = start(TaskRabbit_ServiceDetailedActivity.class, provider);
		StandIn.until(() -> text(page, R.id.name).length() > 0);
		page.findViewById(R.id.collectRelative).performClick();
		// The favourite is written asynchronously, so the test waits for exactly one row.
		StandIn.until(() -> server.rows("user/Favorite").size() == 1);
		ObjectNode favourite = server.rows("user/Favorite").get(0);
		assertEquals(provider, favourite.path("Service").asText());
		assertEquals("1", favourite.path("Type").asText());
		// The second click is made only after favoriteId is set, since it is expected to remove
		// the row the first click made.
		StandIn.until(() -> page.favoriteId != null);
		page.findViewById(R.id.collectRelative).performClick();
		StandIn.until(() -> server.rows("user/Favorite").isEmpty());
	}

	@Test
	public void profileShowsTheProviderAndTogglesTheFavourite() throws Exception {
		// The school row is keyed by the numeric provider id rather than by a Service field.
		server.insert("user/School", Long.parseLong(provider), "{\"School\":\"北京大学\",\"BeginYear\":\"2001\",\"EndYear\":\"2005\"}");
		// Two punctual reviews out of three show as "66%", so the rate is truncated rather than
		// rounded to 67.
		for (String punctual : new String[] { "1", "1", "0" }) {
			server.insert("ServiceAppraise", 1, "{\"Service\":\"" + provider + "\",\"Punctual\":\"" + punctual + "\"}");
		}
		// One answered question out of two gives the "50%" reply rate checked below.
		server.insert("ServiceConsult", 1, "{\"Service\":\"" + provider + "\",\"Question\":\"能上门吗\",\"Answer\":\"能\"}");
		server.insert("ServiceConsult", 1, "{\"Service\":\"" + provider + "\",\"Question\":\"还没答\"}");
		TaskRabbit_PersonalMessageActivity page = start(TaskRabbit_PersonalMessageActivity.class, provider);
		StandIn.until(() -> text(page, R.id.PM_nickTV).length() > 0);
		// The first Account row belongs to the provider, who signed up first. The expected nick is
		// "nick" plus the mobile from index 7, so for an 11-digit number it is the last four
		// digits.
		assertEquals("nick" + server.rows("Account").get(0).path("mobile").asText().substring(7), text(page, R.id.PM_nickTV));
		assertEquals(1, ((ListView) page.findViewById(R.id.schoolListView)).getAdapter().getCount());
		assertEquals("66%", text(page, R.id.PM_pubctual_time));
		assertEquals("50%", text(page, R.id.PM_seek));

		page.findViewById(R.id.PM_collectBtn).performClick();
		// Same toggle as on the service page: wait for the id before clicking again to remove the
		// favourite.
		StandIn.until(() -> page.favoriteId != null);
		assertEquals(provider, server.rows("user/Favorite").get(0).path("Service").asText());
		page.findViewById(R.id.PM_collectBtn).performClick();
		StandIn.until(() -> server.rows("user/Favorite").isEmpty());

		Intent all = click(page, R.id.PM_selectAllBtn);
		assertEquals(TaskRabbit_TPMainActivity.class.getName(), all.getComponent().getClassName());
	}

	@Test
	public void readMoreShowsTheFilledSectionsOnly() throws Exception {
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read.
		final boolean[] done = new boolean[1];
		// The read-more screen is built without any extra, so the provider's service must be
		// loaded beforehand. The test waits for onFinish before building it.
		SverOthers.getSver(provider, new ResultCallback<SverOthers_Entity>() {
			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		StandIn.until(() -> done[0]);
		TaskRabbit_ReadMoreActivity page = Robolectric.buildActivity(TaskRabbit_ReadMoreActivity.class).setup().get();
		assertEquals("十年手艺", text(page, R.id.resumeContentTV));
		assertEquals("请提前一天预约", text(page, R.id.konwsContentTV));
		// Neither seeded row has flow text, so both the flow title and its content are hidden.
		assertEquals(View.GONE, page.findViewById(R.id.flowTV).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.flowContentTV).getVisibility());
	}

	/** Robolectric can't answer the SDK-sandbox check that LocalActivityManager's start of the tabs makes. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		/**
		 * Returning false makes every intent count as a normal activity intent, so the tab
		 * activities can start.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Test
	@Config(shadows = NoSdkSandbox.class)
	public void reviewsAreSplitIntoTextAndPhotoTabs() throws Exception {
		// Two reviews for the provider, one of them with an image, and one for another service.
		// The text tab should count 2 and the photo tab 1.
		server.insert("ServiceAppraise", 1, "{\"Service\":\"" + provider + "\",\"Descr\":\"好\"}");
		server.insert("ServiceAppraise", 1, "{\"Service\":\"" + provider + "\",\"Descr\":\"有图\",\"Images\":[\"/p.jpg\"]}");
		server.insert("ServiceAppraise", 1, "{\"Service\":\"other\",\"Descr\":\"别家\"}");
		ActivityController<TaskRabbit_TPMainActivity> controller = Robolectric.buildActivity(TaskRabbit_TPMainActivity.class,
				new Intent().putExtra("extra_id", provider)).setup();
		TaskRabbit_TPMainActivity page = controller.get();
		StandIn.until(() -> text(page, R.id.text_TV).equals("评价2"));
		assertEquals("晒图1", text(page, R.id.photoTV));
		// The tab screens are looked up by their ids in the page's LocalActivityManager.
		Activity photos = page.localActivityManager.getActivity("TaskRabbit_PhotoActivity");
		assertEquals(1, ((ListView) photos.findViewById(R.id.photoListView)).getAdapter().getCount());
		Activity texts = page.localActivityManager.getActivity("TaskRabbit_TextActivity");
		assertTrue(photos.isResumed());
		// Destroying the host page must also destroy both embedded tab activities.
		controller.pause().stop().destroy();
		assertTrue(texts.isDestroyed() && photos.isDestroyed());
	}

	@Test
	public void questionsShowTheAnsweredOnesAndSendANewOne() throws Exception {
		// Only the answered question is listed, so the adapter holds one item.
		server.insert("ServiceConsult", 1, "{\"Service\":\"" + provider + "\",\"Question\":\"能上门吗\",\"Answer\":\"能\"}");
		server.insert("ServiceConsult", 1, "{\"Service\":\"" + provider + "\",\"Question\":\"还没答\"}");
		ActivityController<TaskRabbit_ServiceQuestionActivity> controller = Robolectric.buildActivity(
				TaskRabbit_ServiceQuestionActivity.class, new Intent().putExtra("extra_id", provider)).setup();
		TaskRabbit_ServiceQuestionActivity page = controller.get();
		ListView list = (ListView) page.findViewById(R.id.SQ_listView);
		StandIn.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());

		page.findViewById(R.id.sendBtn).performClick();
		// An empty send is refused with a toast before any request is made.
		assertEquals("发送内容不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.inPutText)).setText("周末有空吗");
		page.findViewById(R.id.sendBtn).performClick();
		// Two seeded rows plus the new one make three, and the new question is at index 2.
		StandIn.until(() -> server.rows("ServiceConsult").size() == 3);
		ObjectNode asked = server.rows("ServiceConsult").get(2);
		assertEquals("周末有空吗", asked.path("Question").asText());
		assertEquals(provider, asked.path("Service").asText());
		// Leaving the page ends its "question page open" state.
		controller.destroy();
	}

	@Test
	public void imageSwitcherCountsThePhotos() throws Exception {
		List<String> images = new ArrayList<String>();
		images.add("/a.jpg");
		images.add("/b.jpg");
		images.add("/c.jpg");
		// Index 1 of three images gives the counter "2/3".
		Intent intent = new Intent().putStringArrayListExtra("images", new ArrayList<String>(images)).putExtra("index", 1);
		ImageSwitcherActivity page = Robolectric.buildActivity(ImageSwitcherActivity.class, intent).setup().get();
		StandIn.until(() -> "2/3".equals(text(page, R.id.textView1)));
	}

	@Test
	public void photoBrowserClosesFromItsBackBar() {
		Intent intent = new Intent().putExtra(TaskRabbit_PhotoBrowser.EXTRA_PHOTO_URL, "/a.jpg");
		TaskRabbit_PhotoBrowser page = Robolectric.buildActivity(TaskRabbit_PhotoBrowser.class, intent).setup().get();
		// The back bar alone finishes the browser.
		page.findViewById(R.id.backRelative).performClick();
		assertTrue(page.isFinishing());
	}
}
