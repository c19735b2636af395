/*
 * Exercises the work-history and education-history screens against the server rows kept under
 * user/Company and user/School. signedIn resets the server and signs up a fresh account before
 * every test, keeping its id in me as the owner of seeded rows. Rows are seeded with school and
 * company; screens are started with open, optionally carrying a row id under the "id" extra; each
 * action is followed by waiting for the next started screen or a toast, and then the server's rows
 * are read. Several tests open two detail screens in turn to check that choices made on the first
 * are not saved by the second.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.mode.UserSchoolMode;
import com.weldafen.app.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import server.StandInServer;

/** My profile: the work and education histories, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHistoryTest {
	/**
	 * Both fields are set in signedIn and shared by the seeding helpers; me is the signed-up
	 * account's id and owns every seeded row.
	 */
	private StandInServer server;
	private long me;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		me = MainApplication.account.getVisitor();
	}

	/**
	 * id, when given, is the server row id a detail screen loads; list and add screens are opened
	 * without it.
	 */
	private static <T extends Activity> T open(Class<T> screen, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (id != null) {
			intent.putExtra("id", id);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the year-range picker and confirms its first offer: this year to "至今". */
	private static void pickYears(Activity a) {
		a.findViewById(R.id.timeRelative).performClick();
		// Confirming without turning the wheels accepts the defaults; idling runs the dialog's
		// handler so the time field is updated before the test reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns only the started screen's class name, which is how save and delete are checked to
	 * lead back to the list screens.
	 */
	private static String nextScreen(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		StandIn.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private String school(String name) throws Exception {
		// Seeds a school row owned by me with degree code "3" named 本科 and years 2008 to 2012, and
		// returns the id the server assigned.
		return server.insert("user/School", me, "{\"School\":\"" + name + "\",\"Profession\":\"数学\",\"Education\":\"3\","
				+ "\"EducationName\":\"本科\",\"BeginYear\":\"2008\",\"EndYear\":\"2012\",\"Descr\":\"好学校\"}");
	}

	@Test
	public void workEntryIsAddedOnTheServer() throws Exception {
		// Without an id the screen adds a new entry.
		TaskRabbit_WorkMessageActivity a = open(TaskRabbit_WorkMessageActivity.class, null);
		type(a, R.id.company, "兔子公司");
		type(a, R.id.opstion, "工程师");
		type(a, R.id.content, "写代码");
		pickYears(a);
		String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// The default year range shows as this year followed by 至今.
		assertEquals(thisYear + "-至今", text(a, R.id.time));
		a.findViewById(R.id.saveRelative).performClick();
		// Saving is asynchronous, and the screen finishes only after the row has been sent.
		StandIn.until(() -> a.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<ObjectNode> rows = server.rows("user/Company");
		assertEquals(1, rows.size());
		assertEquals("兔子公司", rows.get(0).path("Company").asText());
		assertEquals(thisYear, rows.get(0).path("BeginYear").asText());
		// 至今 is stored as EndYear "-1", while BeginYear holds the plain year.
		assertEquals("-1", rows.get(0).path("EndYear").asText());
	}

	@Test
	public void workEntryWithEmptyFieldsIsRefused() throws Exception {
		TaskRabbit_WorkMessageActivity a = open(TaskRabbit_WorkMessageActivity.class, null);
		type(a, R.id.company, "兔子公司");
		// With only the company typed, the save view is expected to refuse for the missing time
		// first, and no row reaches the server.
		a.findViewById(R.id.save).performClick();
		assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(server.rows("user/Company").isEmpty());
	}

	@Test
	public void educationListShowsMySchoolsAndOpensOne() throws Exception {
		String id = school("北京大学");
		TaskRabbit_MyEdiuationActivity a = open(TaskRabbit_MyEdiuationActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The list fills once the server's answer arrives, so the test waits for exactly the one
		// seeded row.
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskRabbit_ShowEdiuationActivity.class.getName(), next.getComponent().getClassName());
		// The row's server id is passed on under "id", the key the detail screen loads by.
		assertEquals(id, next.getStringExtra("id"));
	}

	@Test
	public void theDegreeListIsNotCachedOverMySchools() throws Exception {
		school("北京大学");
		open(TaskRabbit_MyEdiuationActivity.class, null);
		// Opening my education list fills UserSchoolMode's rows with the one seeded school, which
		// the rest of the test checks survive the degree dialog.
		StandIn.until(() -> UserSchoolMode.getRows() != null && UserSchoolMode.getRows().size() == 1);
		TaskRabbit_MySchoolDictActivity a = open(TaskRabbit_MySchoolDictActivity.class, null);
		a.findViewById(R.id.educationRelative).performClick();
		StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "学历".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// Opening the degree dialog on the add screen must not replace those rows with degree
		// entries, so after a reload the first row is still the school.
		UserSchoolMode.load();
		assertEquals("北京大学", UserSchoolMode.getRows().get(0).getSchool());
	}

	@Test
	public void educationIsAddedWithADegreeFromTheDictionary() throws Exception {
		TaskRabbit_MySchoolDictActivity a = open(TaskRabbit_MySchoolDictActivity.class, null);
		type(a, R.id.school, "清华大学");
		type(a, R.id.profession, "物理");
		type(a, R.id.content, "读书");
		pickYears(a);
		a.findViewById(R.id.educationRelative).performClick();
		StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "学历".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// The degree item at index 3 is expected to be 硕士, which is saved as code "4" with that
		// name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("硕士", text(a, R.id.education));
		a.findViewById(R.id.saveRelative).performClick();

		// After saving, the add screen starts the education list screen.
		assertEquals(TaskRabbit_MyEdiuationActivity.class.getName(), nextScreen(a));
		ObjectNode row = server.rows("user/School").get(0);
		assertEquals("清华大学", row.path("School").asText());
		assertEquals("4", row.path("Education").asText());
		assertEquals("硕士", row.path("EducationName").asText());
		// pickYears left the end of the range at 至今, so EndYear is "-1".
		assertEquals("-1", row.path("EndYear").asText());
	}

	@Test
	public void educationEntryIsEditedAndDeleted() throws Exception {
		String id = school("北京大学");
		TaskRabbit_ShowEdiuationActivity a = open(TaskRabbit_ShowEdiuationActivity.class, id);
		// The detail screen loads the row by id asynchronously and shows the years as
		// BeginYear-EndYear.
		StandIn.until(() -> "北京大学".equals(text(a, R.id.school)));
		assertEquals("2008-2012", text(a, R.id.time));
		type(a, R.id.profession, "计算机");
		a.findViewById(R.id.save).performClick();
		assertEquals(TaskRabbit_MyEdiuationActivity.class.getName(), nextScreen(a));
		assertEquals("计算机", server.rows("user/School").get(0).path("Profession").asText());
		// Only the major was changed; the degree name from the loaded row is still sent unchanged.
		assertEquals("本科", server.rows("user/School").get(0).path("EducationName").asText());

		TaskRabbit_ShowEdiuationActivity b = open(TaskRabbit_ShowEdiuationActivity.class, id);
		// A second screen on the same id deletes it; delete also leads back to the list and leaves
		// user/School empty.
		b.findViewById(R.id.delete).performClick();
		assertEquals(TaskRabbit_MyEdiuationActivity.class.getName(), nextScreen(b));
		assertTrue(server.rows("user/School").isEmpty());
	}

	@Test
	public void aDegreeAndYearsPickedForOneSchoolAreNotSavedIntoTheNext() throws Exception {
		String second = school("清华大学");
		TaskRabbit_ShowEdiuationActivity a = open(TaskRabbit_ShowEdiuationActivity.class, school("北京大学"));
		StandIn.until(() -> "北京大学".equals(text(a, R.id.school)));
		// Both seeded rows hold 本科 and 2008; on the first screen a year range and 硕士 are picked
		// but never saved.
		pickYears(a);
		a.findViewById(R.id.educationRelative).performClick();
		StandIn.until(() -> "学历".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();

		TaskRabbit_ShowEdiuationActivity b = open(TaskRabbit_ShowEdiuationActivity.class, second);
		StandIn.until(() -> "清华大学".equals(text(b, R.id.school)));
		// Saving the second screen untouched must send its own loaded degree and BeginYear, not
		// the picks left over from the first screen.
		b.findViewById(R.id.save).performClick();
		assertEquals(TaskRabbit_MyEdiuationActivity.class.getName(), nextScreen(b));
		assertEquals("本科", StandIn.row("user/School", second).path("EducationName").asText());
		assertEquals("2008", StandIn.row("user/School", second).path("BeginYear").asText());
	}

	@Test
	public void educationWithEmptyFieldsIsRefused() throws Exception {
		TaskRabbit_MySchoolDictActivity a = open(TaskRabbit_MySchoolDictActivity.class, null);
		type(a, R.id.school, "清华大学");
		// With only the school typed, the first message is about the missing department or major,
		// and nothing is stored.
		a.findViewById(R.id.save).performClick();
		assertEquals("请填写院系或专业信息！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(server.rows("user/School").isEmpty());
	}

	private String company(String name) throws Exception {
		// Seeds a company row owned by me with BeginYear 2010 and EndYear "-1", which the screens
		// show as 2010-至今, and returns its server id.
		return server.insert("user/Company", me, "{\"Company\":\"" + name + "\",\"Position\":\"工程师\","
				+ "\"BeginYear\":\"2010\",\"EndYear\":\"-1\",\"Descr\":\"写代码\"}");
	}

	@Test
	public void workListShowsMyCompaniesAndLeadsToAddAndEdit() throws Exception {
		company("甲公司");
		String id = company("乙公司");
		TaskRabbit_UserComListActivity a = open(TaskRabbit_UserComListActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Both seeded companies belong to me, so the list must show two rows.
		StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		a.findViewById(R.id.addRelative).performClick();
		assertEquals(TaskRabbit_WorkMessageActivity.class.getName(), nextScreen(a));
		// Position 1 is the second company inserted, 乙公司, so rows appear in insert order and the
		// row's id is passed under "id".
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskRabbit_ShowUserCompanyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));
	}

	@Test
	public void workEntryIsEditedAndDeleted() throws Exception {
		String id = company("甲公司");
		TaskRabbit_ShowUserCompanyActivity a = open(TaskRabbit_ShowUserCompanyActivity.class, id);
		StandIn.until(() -> "甲公司".equals(text(a, R.id.company)));
		assertEquals("2010-至今", text(a, R.id.time));
		type(a, R.id.opstion, "经理");
		a.findViewById(R.id.timeRelative).performClick();
		AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) ((ViewGroup) shadowOf(years).getView()).getChildAt(0)).setCurrentItem(0);
		years.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.saveRelative).performClick();
		// Saving an edited work entry leads back to the work list screen.
		assertEquals(TaskRabbit_UserComListActivity.class.getName(), nextScreen(a));
		ObjectNode row = server.rows("user/Company").get(0);
		assertEquals("经理", row.path("Position").asText());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 60), row.path("BeginYear").asText());
		assertEquals("-1", row.path("EndYear").asText());

		TaskRabbit_ShowUserCompanyActivity b = open(TaskRabbit_ShowUserCompanyActivity.class, id);
		b.findViewById(R.id.delete).performClick();
		assertEquals(TaskRabbit_UserComListActivity.class.getName(), nextScreen(b));
		assertTrue(server.rows("user/Company").isEmpty());
	}

	@Test
	public void yearsPickedForOneWorkEntryAreNotSavedIntoTheNext() throws Exception {
		String second = company("乙公司");
		TaskRabbit_ShowUserCompanyActivity a = open(TaskRabbit_ShowUserCompanyActivity.class, company("甲公司"));
		StandIn.until(() -> "甲公司".equals(text(a, R.id.company)));
		// Only the years are picked on the first screen; saving the second must still send its own
		// loaded BeginYear 2010.
		pickYears(a);

		TaskRabbit_ShowUserCompanyActivity b = open(TaskRabbit_ShowUserCompanyActivity.class, second);
		StandIn.until(() -> "乙公司".equals(text(b, R.id.company)));
		b.findViewById(R.id.save).performClick();
		assertEquals(TaskRabbit_UserComListActivity.class.getName(), nextScreen(b));
		assertEquals("2010", StandIn.row("user/Company", second).path("BeginYear").asText());
	}

	@Test
	public void deletingAnEntryTheServerNoLongerHasIsReported() throws Exception {
		String id = company("甲公司");
		TaskRabbit_ShowUserCompanyActivity a = open(TaskRabbit_ShowUserCompanyActivity.class, id);
		StandIn.until(() -> "甲公司".equals(text(a, R.id.company)));
		// Resetting the server after the screen has loaded removes the row, so the delete request
		// fails; the screen must show 删除失败! and stay open.
		server.reset();
		a.findViewById(R.id.delete).performClick();
		StandIn.until(() -> "删除失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
