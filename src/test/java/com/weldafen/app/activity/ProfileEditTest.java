/*
 * Drives each one-field profile editor and the profile screen under Robolectric, checking what
 * they write into the shared User instance and, for the profile screen, into the server's User
 * row. freshUser resets the server and installs a new empty User_ItemEntity before every test, so
 * each test starts from a blank user. Editors are started with open, filled by typing into their
 * EditText, and confirmed by clicking a view; assertSaved then checks RESULT_OK and finishing.
 * Tests that need an account call signIn or StandIn.signUp first, and every asynchronous step is
 * awaited with StandIn.until polling a condition.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.LoginPwd_Entity;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** My profile: the one-field editors the profile screen opens, and the profile screen itself. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	@Before
	public void freshUser() throws Exception {
		StandIn.server().reset();
		// Editors read and write User.getInstance(), so replacing it keeps one test's nickname,
		// sex or photo from showing up in the next.
		User.setInstance(new User_ItemEntity());
	}

	/** Starts a screen as the profile screen does (for a result). */
	private static <T extends Activity> T open(Class<T> screen) {
		// setup() runs create, start and resume, so views are inflated and any initial load has
		// begun before the test touches them; the explicit Intent gives the screen a component, as
		// a real start would.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * An editor counts as saved only if it both set RESULT_OK and called finish; checking just one
	 * would pass a screen that closes without a result, or one that sets a result but stays open.
	 */
	private static void assertSaved(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void nicknameIsSavedAndAnEmptyOneRefused() {
		TaskRabbit_UserNameActivity a = open(TaskRabbit_UserNameActivity.class);
		// An empty nickname must raise the toast and leave the screen open; the same screen is
		// then reused to show that a valid entry still saves.
		type(a, R.id.userNameET, "");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		type(a, R.id.userNameET, "小兔");
		a.findViewById(R.id.finishRelative).performClick();
		// The editor writes straight into the shared User instance, which the profile screen reads
		// when the editor returns.
		assertEquals("小兔", User.getInstance().getNick());
		assertSaved(a);
	}

	@Test
	public void sexIsChosenFromTheTwoRows() {
		// With sex preloaded as "1", the second row is expected to read 女, and clicking it and
		// then the confirm view stores "2".
		User.getInstance().setSex("1");
		TaskRabbit_UserSexActivity a = open(TaskRabbit_UserSexActivity.class);
		assertEquals("女", ((TextView) a.findViewById(R.id.userSexTV2)).getText().toString());
		a.findViewById(R.id.userSexRelative2).performClick();
		a.findViewById(R.id.suerTV).performClick();
		assertEquals("2", User.getInstance().getSex());
		assertSaved(a);
	}

	@Test
	public void birthdayWheelsShowAgeAndStarSignAndSaveTheDate() {
		// Birthdays are stored as yyyyMMdd, so 19900301 opens the wheels on 1 March 1990, which is
		// labelled 双鱼座.
		User.getInstance().setBirthDay("19900301");
		TaskRabbit_UserAgeActivity a = open(TaskRabbit_UserAgeActivity.class);
		TextView starSign = (TextView) a.findViewById(R.id.userAgeStarSign);
		assertEquals("双鱼座", starSign.getText().toString());

		((WheelView) a.findViewById(R.id.month)).setCurrentItem(1);
		WheelView day = (WheelView) a.findViewById(R.id.day);
		// With the month wheel at index 1 (February, as the saved 02 shows), day index 27 picks
		// the 28th; the year wheel index is the year minus 1926, so 1992 - 1926 = 66 selects 1992.
		day.setCurrentItem(27);
		((WheelView) a.findViewById(R.id.year)).setCurrentItem(1992 - 1926);
		// 1992 is a leap year, so after the year changes the day wheel must end at 29; the chosen
		// 28th survives and is saved as 19920228, still labelled 双鱼座.
		assertEquals("29", day.getAdapter().getItem(day.getAdapter().getItemsCount() - 1));
		assertEquals("双鱼座", starSign.getText().toString());
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("19920228", User.getInstance().getBirthDay());
		assertSaved(a);
	}

	@Test
	public void occupationNeedsAPositionAndAProfession() {
		TaskRabbit_UserOccupationActivity a = open(TaskRabbit_UserOccupationActivity.class);
		// The checks run in order: with nothing filled in, the position message comes first; once
		// a position is typed, the profession message appears and the screen stays open.
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("请填写您的职业", ShadowToast.getTextOfLatestToast());
		type(a, R.id.userPositionContent, "前端");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("请选择您所从事的行业", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		ListView list = (ListView) a.findViewById(R.id.userOccupationList);
		// The third row (position 2) is expected to store profession code "3" alongside the typed
		// position.
		list.performItemClick(null, 2, 2);
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("3", User.getInstance().getProfession());
		assertEquals("前端", User.getInstance().getPosition());
		assertSaved(a);
	}

	@Test
	public void companySchoolAndHometownKeepWhatWasTyped() {
		// Each editor keeps the typed text unchanged in User; the company screen confirms through
		// company_sure, the school and hometown screens through finishRelative.
		TaskRabbit_UserCompanyActivity company = open(TaskRabbit_UserCompanyActivity.class);
		type(company, R.id.company_content, "兔子公司");
		company.findViewById(R.id.company_sure).performClick();
		assertSaved(company);
		TaskRabbit_UserSchoolActivity school = open(TaskRabbit_UserSchoolActivity.class);
		type(school, R.id.school_content, "北京大学");
		school.findViewById(R.id.finishRelative).performClick();
		assertSaved(school);
		TaskRabbit_UserHomeTownActivity town = open(TaskRabbit_UserHomeTownActivity.class);
		type(town, R.id.homeTown_content, "成都");
		town.findViewById(R.id.finishRelative).performClick();
		assertSaved(town);

		User_ItemEntity user = User.getInstance();
		assertEquals("兔子公司", user.getCompany());
		assertEquals("北京大学", user.getSchool());
		assertEquals("成都", user.getHometown());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so polling until it is non-null both
	 * waits for an asynchronous start and hands back each started intent once; the one-element
	 * array lets the lambda store it.
	 */
	private static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		StandIn.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A new user, signed in with the password as the login screen does: the user's data is then loaded. */
	private static String signIn() throws Exception {
		// signUp returns the new account's mobile; login then runs as the login screen runs it,
		// and only onFinish is awaited, since the result itself is not checked here.
		String mobile = StandIn.signUp("pass123");
		boolean[] done = new boolean[1];
		UploadManager.getInstance().login(mobile, "pass123", new ResultCallback<LoginPwd_Entity>() {
			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		StandIn.until(() -> done[0]);
		return mobile;
	}

	@Test
	public void profileShowsTheEditsAndIsSentWhenComplete() throws Exception {
		String mobile = signIn();
		// getVisitor gives the signed-in account's id, used as owner of the seeded work row and
		// later to find this user's server row.
		long me = MainApplication.account.getVisitor();
		StandIn.server().insert("user/Company", me, "{\"Company\":\"兔子公司\",\"BeginYear\":\"2010\",\"EndYear\":\"-1\"}");
		TaskRabbit_EditPersonalActivity a = open(TaskRabbit_EditPersonalActivity.class);
		// The work summary fills in asynchronously and joins the company name with the number of
		// entries, here one.
		StandIn.until(() -> text(a, R.id.workContent).length() > 0);
		assertEquals("兔子公司1个工作经历", text(a, R.id.workContent));
		// The default nickname is "nick" followed by the mobile from its eighth character on; for
		// a mobile 13800001234 that is nick1234.
		assertEquals("nick" + mobile.substring(7), text(a, R.id.userNameContent));

		// With sex, photo, birthday and the other required fields unset, submitting is refused
		// with a toast and the screen stays open.
		a.findViewById(R.id.editPersonalEdit_TV).performClick();
		assertEquals("资料信息不全", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.sex_Relative).performClick();
		// The sex row starts the sex editor; instead of driving it, the test sets every required
		// field on User directly and then delivers RESULT_OK as the editor would.
		Intent sexScreen = next(a);
		assertEquals(TaskRabbit_UserSexActivity.class.getName(), sexScreen.getComponent().getClassName());
		User_ItemEntity user = User.getInstance();
		user.setSex("2");
		user.setPhoto("http://file.uploads.example/files/me.jpg");
		user.setBirthDay("19900301");
		user.setProfession("3");
		user.setPosition("前端");
		user.setDescr("你好");
		// Receiving the result makes the screen show User's values again: sex "2" as 女 and
		// profession "3" as 工程师.
		shadowOf(a).receiveResult(sexScreen, Activity.RESULT_OK, null);
		assertEquals("女", text(a, R.id.sexContent));
		assertEquals("工程师", text(a, R.id.occupationContent));

		// Now complete, submitting finishes the screen at once while the upload runs on; the
		// server's User row is polled until Position arrives, then sex and birthday are checked.
		a.findViewById(R.id.editPersonalEdit_TV).performClick();
		assertTrue(a.isFinishing());
		StandIn.until(() -> "前端".equals(row("User", me).path("Position").asText()));
		assertEquals("2", row("User", me).path("Sex").asText());
		assertEquals("19900301", row("User", me).path("BirthDay").asText());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newPhotoIsCroppedUploadedAndShown() throws Exception {
		StandIn.signUp("pass123");
		TaskRabbit_EditPersonalActivity a = open(TaskRabbit_EditPersonalActivity.class);
		a.findViewById(R.id.userIcon).performClick();
		// The photo dialog's item at index 1 is expected to open the album picker; idling the main
		// looper lets the click handler run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent album = next(a);
		File picked = new File(a.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		photos.add(new PhotoItem(picked.getPath()));
		// The album result carries one PhotoItem under the "photos" extra, pointing at a small
		// file written to the cache directory.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos", photos));

		Intent crop = next(a);
		// The crop intent names its output Uri in EXTRA_OUTPUT; an 8x8 PNG is placed there so the
		// screen has a real image to read back.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A file: Uri is written to disk directly and any other scheme is served through the
		// shadow ContentResolver, so the test works with either kind of Uri the screen hands out.
		if ("file".equals(out.getScheme())) {
			Files.write(new File(out.getPath()).toPath(), png.toByteArray());
		} else {
			shadowOf(a.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(png.toByteArray()));
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		// After the crop result the upload runs asynchronously; User's photo is set only once it
		// completes and must be a URL under the upload host's files path.
		StandIn.until(() -> User.getInstance().getPhoto() != null);
		assertTrue(User.getInstance().getPhoto().startsWith("http://file.uploads.example/files/"));
		// userIcon becomes a BitmapDrawable only once the uploaded image has been loaded; NATIVE
		// graphics mode gives real bitmap encoding and decoding for this.
		StandIn.until(() -> a.userIcon.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void introductionReopensTheProfileAndAnEmptyOneIsRefused() {
		TaskRabbit_UserIntroduceActivity a = open(TaskRabbit_UserIntroduceActivity.class);
		// Empty text raises the long toast and keeps the screen open.
		type(a, R.id.mySelf_content, "");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("该项信息不能为空，完整的资料有助于您获得更多订单", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		type(a, R.id.mySelf_content, "我会修电脑");
		a.findViewById(R.id.finishRelative).performClick();
		// Unlike the other editors, saving starts the profile screen again, passing the text under
		// the "mySelf" extra as well as writing it to User.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskRabbit_EditPersonalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("我会修电脑", next.getStringExtra("mySelf"));
		assertEquals("我会修电脑", User.getInstance().getDescr());
	}

	@Test
	public void bindingShowsBoundAccountsAndASignInThatIsCancelled() throws Exception {
		StandIn.signUp("pass123");
		// One bind row with Type "17" is seeded for this account; the binding screen is expected
		// to show the xinlang row as bound and the QQkj row as unbound.
		StandIn.server().insert("UserBind", MainApplication.account.getVisitor(), "{\"Type\":\"17\",\"Account\":\"weibo1\"}");
		boolean[] loaded = new boolean[1];
		// The binds are loaded and awaited before either screen opens, so both show the loaded
		// state from the start.
		UserBind.getAll(new ResultCallback<UserBind_ItemEntity>() {
			@Override
			public void onFinish() {
				loaded[0] = true;
			}
		});
		StandIn.until(() -> loaded[0]);
		TaskRabbit_BindingActivity a = open(TaskRabbit_BindingActivity.class);
		assertEquals("解除绑定", text(a, R.id.xinlang_statusTV));
		assertEquals("未绑定", text(a, R.id.QQkj_statusTV));
		// The profile screen's bindNum shows the count of binds, here the single seeded one.
		assertEquals("1", text(open(TaskRabbit_EditPersonalActivity.class), R.id.bindNum));

		// Tapping the unbound QQkj row starts a sign-in that is expected to end cancelled here;
		// idling the looper delivers the cancel, which must show 授权已取消 and leave the row unbound.
		a.findViewById(R.id.QQkj_Relative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("未绑定", text(a, R.id.QQkj_statusTV));
	}

	/**
	 * Scans the module's rows for the one whose ID, read as text, equals the given id, and returns
	 * null when none matches.
	 */
	private static com.fasterxml.jackson.databind.node.ObjectNode row(String module, long id) throws Exception {
		for (com.fasterxml.jackson.databind.node.ObjectNode r : StandIn.server().rows(module)) {
			if (String.valueOf(id).equals(r.path("ID").asText())) {
				return r;
			}
		}
		return null;
	}
}
