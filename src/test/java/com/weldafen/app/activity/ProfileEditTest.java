package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.User;
import com.weldafen.app.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My profile: the one-field editors the profile screen opens, and the profile screen itself. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	@Before
	public void freshUser() throws Exception {
		StandIn.server().reset();
		User.setInstance(new User_ItemEntity());
	}

	/** Starts a screen as the profile screen does (for a result). */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void assertSaved(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void nicknameIsSavedAndAnEmptyOneRefused() {
		TaskRabbit_UserNameActivity a = open(TaskRabbit_UserNameActivity.class);
		type(a, R.id.userNameET, "");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		type(a, R.id.userNameET, "小兔");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("小兔", User.getInstance().getNick());
		assertSaved(a);
	}

	@Test
	public void sexIsChosenFromTheTwoRows() {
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
		User.getInstance().setBirthDay("19900301");
		TaskRabbit_UserAgeActivity a = open(TaskRabbit_UserAgeActivity.class);
		TextView starSign = (TextView) a.findViewById(R.id.userAgeStarSign);
		assertEquals("双鱼座", starSign.getText().toString());

		((WheelView) a.findViewById(R.id.month)).setCurrentItem(1);
		WheelView day = (WheelView) a.findViewById(R.id.day);
		day.setCurrentItem(27);
		((WheelView) a.findViewById(R.id.year)).setCurrentItem(1992 - 1926);
		assertEquals("29", day.getAdapter().getItem(day.getAdapter().getItemsCount() - 1));
		assertEquals("双鱼座", starSign.getText().toString());
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("19920228", User.getInstance().getBirthDay());
		assertSaved(a);
	}

	@Test
	public void occupationNeedsAPositionAndAProfession() {
		TaskRabbit_UserOccupationActivity a = open(TaskRabbit_UserOccupationActivity.class);
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("请填写您的职业", ShadowToast.getTextOfLatestToast());
		type(a, R.id.userPositionContent, "前端");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("请选择您所从事的行业", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		ListView list = (ListView) a.findViewById(R.id.userOccupationList);
		list.performItemClick(null, 2, 2);
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("3", User.getInstance().getProfession());
		assertEquals("前端", User.getInstance().getPosition());
		assertSaved(a);
	}

	@Test
	public void companySchoolAndHometownKeepWhatWasTyped() {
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
}
