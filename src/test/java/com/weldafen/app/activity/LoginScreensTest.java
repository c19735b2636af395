/*
 * Robolectric tests that drive the sign-in pages by typing into fields and clicking views, then
 * check which screen opens next, which toasts appear and what the server stores. Before each test
 * the server is reset and the saved account is cleared, so every test starts signed out. Tests
 * that need an existing user call StandIn.signUp and then clear the account again, so the sign-in
 * form does the signing in. Sign-in, code requests and uploads finish asynchronously, so the
 * helpers poll with StandIn.until before asserting. confirmCode links the code button, the
 * number-confirmation dialog and the server's record of the code it sent.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.AppConstants;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.ExtraParams;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.User;
import com.weldafen.app.photoPicker.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StandInServer;

/** Sign-in landing, sign-in, sign-up, password reset, first profile and its confirmation (L1 to L7). */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * Reassigned and reset before each test, so rows written by one test are never seen by the
	 * next.
	 */
	private StandInServer server;

	@Before
	public void server() throws Exception {
		server = StandIn.server();
		server.reset();
		// Clearing the stored account here matters because StandIn.signUp leaves the user signed
		// in, and the next test expects to start signed out.
		LoginMode.clearAccount();
	}

	/**
	 * setClass keeps the incoming extras and flags but points the intent at the given screen, so
	 * an intent captured from one page can be replayed into the next. setup() runs the activity
	 * through create, start and resume, so its views exist and accept clicks when it returns.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The login extras as the landing hands them on (no from-code: opened by itself). */
	private static Intent fromLanding() {
		// The tests set this against AppConstants.REQUEST_LOGIN: with 0 a successful sign-in opens
		// the home screen, and with the request code the sign-in page returns RESULT_OK instead.
		return new Intent().putExtra("extra_login_from", 0);
	}

	/**
	 * setText replaces what the field held, so a later call on the same field overwrites the
	 * earlier text rather than appending to it; the refusal tests depend on this.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The screen starts its next page only after the server answers, so this polls. The value is
	 * kept in a one-element array because the lambda cannot assign a local. Each started intent is
	 * consumed as it is read, so successive calls return successive pages.
	 */
	private static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		StandIn.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		// Only the target class is compared; callers check the extras themselves.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Asks for a code for the phone typed and confirms the number in the dialog; returns the code sent. */
	private String confirmCode(Activity a, int codeButton, String phone) throws Exception {
		click(a, codeButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog text must end with the typed number, so the user confirms exactly which phone
		// the code goes to.
		assertTrue(((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString().endsWith(phone));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// The code is read back from the server's record of what it sent for this phone, and the
		// test types it the way a user would copy it from an SMS.
		StandIn.until(() -> server.sentCode(phone) != null);
		return server.sentCode(phone);
	}

	@Test
	public void startLoginOpensTheLandingWhichHandsTheRequestOn() {
		TaskRabbit_HomePageActivity caller = open(TaskRabbit_HomePageActivity.class, new Intent());
		ExtraParams params = new ExtraParams();
		params.mServiceId = "77";
		LoginManager.getInstance().startLogin(caller, AppConstants.REQUEST_LOGIN, params);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller)
				.getNextStartedActivityForResult();
		// The landing is started for a result under the caller's request code, which later lets
		// the result skip the landing.
		assertEquals(AppConstants.REQUEST_LOGIN, started.requestCode);

		// Passing the captured intent into the landing carries the request code and the
		// ExtraParams on to the sign-in page.
		TaskRabbit_LoginShowActiuvity landing = open(TaskRabbit_LoginShowActiuvity.class, started.intent);
		click(landing, R.id.loginBtn);
		Intent login = shadowOf(landing).getNextStartedActivity();
		assertOpens(TaskRabbit_Login2Activity.class, login);
		assertEquals(AppConstants.REQUEST_LOGIN, login.getIntExtra("extra_login_from", 0));
		assertEquals("77", ((ExtraParams) login.getSerializableExtra("extra_login_params")).mServiceId);
		// With FLAG_ACTIVITY_FORWARD_RESULT the sign-in page's result goes to the original caller.
		// That is why the landing can finish at once.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertTrue(landing.isFinishing());

		// Opened with from-code 0, the landing has no caller waiting for a result, so back goes to
		// the home screen.
		TaskRabbit_LoginShowActiuvity skipped = open(TaskRabbit_LoginShowActiuvity.class, fromLanding());
		click(skipped, R.id.back_Relative);
		assertOpens(TaskRabbit_HomePageActivity.class, shadowOf(skipped).getNextStartedActivity());
	}

	@Test
	public void signingInGoesOnToTheHomeScreen() throws Exception {
		String phone = StandIn.signUp("pass123");
		LoginMode.clearAccount();
		TaskRabbit_Login2Activity login = open(TaskRabbit_Login2Activity.class, fromLanding());
		type(login, R.id.phoneNum, phone);
		type(login, R.id.passWord, "pass123");
		click(login, R.id.LoginBtn);

		assertOpens(TaskRabbit_HomePageActivity.class, next(login));
		assertTrue(LoginManager.getInstance().isLoggedIn());
		assertEquals(phone, LoginMode.getAccount().getMobile());
		// After success the button's own label changes to the success text.
		assertEquals("登录成功", ((TextView) login.findViewById(R.id.LoginBtnText)).getText().toString());
		assertTrue(login.isFinishing());
	}

	@Test
	public void signingInForAScreenGoesBackToItAndClosesTheLoginPages() throws Exception {
		String phone = StandIn.signUp("pass123");
		LoginMode.clearAccount();
		// The sign-up page is opened first so the test can check that a sign-in made for another
		// screen also closes the sign-up page.
		TaskRabbit_RegisterActivity register = open(TaskRabbit_RegisterActivity.class, fromLanding());
		TaskRabbit_Login2Activity login = open(TaskRabbit_Login2Activity.class,
				new Intent().putExtra("extra_login_from", AppConstants.REQUEST_LOGIN));
		type(login, R.id.phoneNum, phone);
		type(login, R.id.passWord, "pass123");
		click(login, R.id.LoginBtn);

		StandIn.until(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// In this mode no home screen is started; the result code alone tells the caller.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(register.isFinishing());
	}

	@Test
	public void signInRefusesABadNumberAShortPasswordAndAWrongOne() throws Exception {
		String phone = StandIn.signUp("pass123");
		LoginMode.clearAccount();
		TaskRabbit_Login2Activity login = open(TaskRabbit_Login2Activity.class, fromLanding());
		click(login, R.id.LoginBtn);
		// With both fields empty no toast is shown at all.
		assertNull(ShadowToast.getTextOfLatestToast());

		// The password is valid here, so the toast can only come from the number being refused.
		type(login, R.id.phoneNum, "2391234567");
		type(login, R.id.passWord, "pass123");
		click(login, R.id.LoginBtn);
		assertEquals("您输入的手机号不合法，请您重新输入！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.phoneNum, phone);
		// Five characters is refused as too short, while the seven characters of "pass123" are
		// accepted.
		type(login, R.id.passWord, "12345");
		click(login, R.id.LoginBtn);
		assertEquals("你输入的密码长度不够，请您重新输入！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.passWord, "wrong12");
		click(login, R.id.LoginBtn);
		// The number field is disabled while the request is in flight and enabled again once the
		// error toast shows.
		assertFalse(login.findViewById(R.id.phoneNum).isEnabled());
		StandIn.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.phoneNum).isEnabled());
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void signingUpWithTheSmsCodeGoesOnToTheHomeScreen() throws Exception {
		String phone = StandIn.newPhone();
		TaskRabbit_RegisterActivity register = open(TaskRabbit_RegisterActivity.class, fromLanding());
		type(register, R.id.registerGetCodeET, phone);
		String code = confirmCode(register, R.id.registerGetCodeBtn, phone);
		type(register, R.id.registerCodeEt, code);
		type(register, R.id.registerPassWordET, "pass123");
		type(register, R.id.registerName, "小兔");
		click(register, R.id.registerNext);

		assertOpens(TaskRabbit_HomePageActivity.class, next(register));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginManager.getInstance().isLoggedIn());
		// The new user's nickname may reach the server only after the home screen opens, so this
		// polls the User rows until one holds it.
		StandIn.until(() -> {
			for (ObjectNode user : server.rows("User")) {
				if ("小兔".equals(user.path("Nick").asText())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void signUpRefusesABadNumberAndAWrongCodeAndShowsTheAgreement() throws Exception {
		TaskRabbit_RegisterActivity register = open(TaskRabbit_RegisterActivity.class, fromLanding());
		type(register, R.id.registerGetCodeET, "12345");
		click(register, R.id.registerGetCodeBtn);
		assertEquals("您输入的手机号不合法，请您重新输入！", ShadowToast.getTextOfLatestToast());
		// The number is refused before any confirmation dialog opens, and the code button stays
		// clickable for a second try.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(register.findViewById(R.id.registerGetCodeBtn).isClickable());

		String phone = StandIn.newPhone();
		type(register, R.id.registerGetCodeET, phone);
		// This code was never sent for the number, so the server refuses it and the page stays
		// open.
		type(register, R.id.registerCodeEt, "000000");
		type(register, R.id.registerPassWordET, "pass123");
		type(register, R.id.registerName, "小兔");
		click(register, R.id.registerNext);
		StandIn.until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());

		click(register, R.id.rwtTv2);
		Intent agreement = shadowOf(register).getNextStartedActivity();
		assertOpens(TaskRabbit_WebViewActivity.class, agreement);
		TaskRabbit_WebViewActivity web = open(TaskRabbit_WebViewActivity.class, agreement);
		assertEquals("用户协议", ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
		assertEquals("http://file.taskhelp.example/apptxt/policy.html",
				shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		// Reads the same page directly and checks its title, so the test proves the URL serves the
		// agreement as well as being loaded.
		String page = new String(new java.net.URL("http://file.taskhelp.example/apptxt/policy.html").openStream().readAllBytes(), "UTF-8");
		assertTrue(page.contains("<title>用户协议</title>"));
	}

	@Test
	public void aForgottenPasswordIsResetByCodeAndSignsIn() throws Exception {
		String phone = StandIn.signUp("pass123");
		LoginMode.clearAccount();
		TaskRabbit_Login2Activity login = open(TaskRabbit_Login2Activity.class, fromLanding());
		click(login, R.id.forgetPass);
		TaskRabbit_FindPassWordActivity find = open(TaskRabbit_FindPassWordActivity.class, next(login));
		type(find, R.id.inPutPhoneNum_ET, phone);
		String code = confirmCode(find, R.id.getCode_Btn, phone);
		// Once a code has been sent, the button is no longer clickable.
		assertFalse(find.findViewById(R.id.getCode_Btn).isClickable());
		type(find, R.id.code_ET, code);
		click(find, R.id.next);

		Intent step2 = next(find);
		assertOpens(TaskRabbit_ResettingPassWord.class, step2);
		TaskRabbit_ResettingPassWord reset = open(TaskRabbit_ResettingPassWord.class, step2);
		type(reset, R.id.newPwd, "newpass1");
		type(reset, R.id.againPwd, "newpass1");
		click(reset, R.id.commit);

		// the user has a nickname but no photo yet: the first profile comes next
		assertOpens(TaskRabbit_PersonalShopActivity.class, next(reset));
		assertTrue(LoginManager.getInstance().isLoggedIn());
		// Index 0 is the only Account row, because the server was reset and only one sign-up ran.
		assertEquals("newpass1", server.rows("Account").get(0).path("password").asText());
	}

	@Test
	public void resetRefusesAWrongCodeAndTwoDifferentPasswords() throws Exception {
		String phone = StandIn.signUp("pass123");
		TaskRabbit_FindPassWordActivity find = open(TaskRabbit_FindPassWordActivity.class, new Intent());
		// Three digits is refused before any request is made.
		type(find, R.id.inPutPhoneNum_ET, "139");
		click(find, R.id.getCode_Btn);
		assertEquals("您输入的手机号不合法，请您重新输入！", ShadowToast.getTextOfLatestToast());

		type(find, R.id.inPutPhoneNum_ET, phone);
		type(find, R.id.code_ET, "999999");
		click(find, R.id.next);
		StandIn.until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong code the reset page is not opened.
		assertNull(shadowOf(find).getNextStartedActivity());

		// Opened without extras: differing passwords are refused on the page itself, so the stored
		// password stays "pass123".
		TaskRabbit_ResettingPassWord reset = open(TaskRabbit_ResettingPassWord.class, new Intent());
		type(reset, R.id.newPwd, "newpass1");
		type(reset, R.id.againPwd, "newpass2");
		click(reset, R.id.commit);
		assertEquals("两个密码不相同,请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("pass123", server.rows("Account").get(0).path("password").asText());
	}

	@Test
	public void firstProfileUploadsThePickedPhotoAndTheUser() throws Exception {
		StandIn.signUp("pass123");
		TaskRabbit_PersonalShopActivity shop = open(TaskRabbit_PersonalShopActivity.class, new Intent());
		click(shop, R.id.finishRelative);
		// Finishing without a photo is refused first.
		assertEquals("请上传头像！", ShadowToast.getTextOfLatestToast());

		// album, then the square crop
		click(shop, R.id.camera);
		// Item 1 of the choice dialog is the album entry.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(shop).getNextStartedActivityForResult();
		File picked = new File(shop.getCacheDir(), "picked.jpg");
		// The picked file must exist on disk before its path is handed back as the album result.
		writeJpeg(picked);
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		photos.add(new PhotoItem(picked.getPath()));
		// The album returns a list of PhotoItem under "photos"; the screen then starts the crop
		// with request code 400.
		shadowOf(shop).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(400, crop.requestCode);
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Registers bytes for the crop's EXTRA_OUTPUT uri, so the screen has content to read and
		// upload when the crop result arrives.
		shadowOf(shop.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(shop).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// The upload sets the user's photo when it completes, and the hint text is hidden after
		// that.
		StandIn.until(() -> User.getInstance().getPhoto() != null);
		assertEquals(View.GONE, shop.findViewById(R.id.textPoint).getVisibility());

		// name, sex, age and occupation as their editors leave them
		User.getInstance().setNick("小兔");
		User.getInstance().setSex("1");
		User.getInstance().setBirthDay("19900301");
		User.getInstance().setPosition("设计师");
		click(shop, R.id.finishRelative);
		StandIn.until(() -> shop.isFinishing());
		ObjectNode row = server.rows("User").get(0);
		// The row must hold the same photo value the upload put on the user.
		assertEquals(User.getInstance().getPhoto(), row.path("Photo").asText());
		assertEquals("设计师", row.path("Position").asText());
	}

	@Test
	public void setUpConfirmationClosesTheLoginPagesAndBackReturnsOk() throws Exception {
		// The sign-up page is opened first so the test can see that the confirmation closes it.
		TaskRabbit_RegisterActivity register = open(TaskRabbit_RegisterActivity.class, fromLanding());
		TaskRabbit_SetShopSuccessActivity done = open(TaskRabbit_SetShopSuccessActivity.class, new Intent());
		click(done, R.id.startRwtBtn);
		StandIn.until(() -> register.isFinishing());

		click(done, R.id.backRelative);
		// Back on the confirmation reports RESULT_OK and finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		assertTrue(done.isFinishing());
	}

	/**
	 * Writes a tiny file that starts with the JPEG start-of-image marker, followed by a few filler
	 * bytes. mkdirs ensures the parent directory exists before the stream opens.
	 */
	private static void writeJpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		os.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		os.close();
	}
}
