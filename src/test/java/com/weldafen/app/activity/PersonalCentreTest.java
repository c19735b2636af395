/*
 * Robolectric test for the personal centre. It inserts a UserBind row of Type "14" for a new
 * account, starts the screen, and waits until that binding's icon shows while the other stays
 * hidden. It then clicks each entry row in turn and matches it with the screen it launches.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My profile: the personal centre, the hub of the profile screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Test
	public void personalCentreShowsBoundAccountsAndOpensItsEntries() throws Exception {
		StandIn.server().reset();
		StandIn.signUp("pass123");
		StandIn.server().insert("UserBind", MainApplication.account.getVisitor(), "{\"Type\":\"14\",\"Account\":\"qq1\"}");
		TaskRabbit_PersonalCenterActivity a = Robolectric.buildActivity(TaskRabbit_PersonalCenterActivity.class).setup().get();
		StandIn.until(() -> a.findViewById(R.id.tengxunweiboIV).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.xinlangIV).getVisibility());

		// rows and screens are parallel arrays: the i-th row must launch the i-th screen, so both
		// must keep the same length and order.
		int[] rows = { R.id.Set_modifyData_Relative, R.id.Set_AccountBound_Relative, R.id.Set_Wish_Relative,
				R.id.Set_Setting_Relative, R.id.Set_Share_Relative };
		Class<?>[] screens = { TaskRabbit_EditPersonalActivity.class, TaskRabbit_BindingActivity.class,
				TaskRabbit_WishActivity.class, TaskRabbit_SetActivity.class, ChatActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// After the share row is clicked, the chat configuration's target user is expected to be
		// "hx103".
		assertEquals("hx103", LoginManager.getInstance().getChatConfig().toChatUsername);
	}
}
