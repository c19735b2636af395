package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** My service's optional texts and their editors (jobs S14 to S19). */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsTest {
	private StandInServer server;
	private ServiceDetail_ItemEntity detail;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		server.reset();
		StandIn.signUp("pass123");
		Service.setInstance(new Service_ItemEntity());
		detail = new ServiceDetail_ItemEntity();
		ServiceDetail.setInstance(detail);
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(MainApplication.context, screen)).setup().get();
	}

	private ObjectNode myDetail() {
		String me = String.valueOf(MainApplication.account.getVisitor());
		for (ObjectNode row : server.rows("ServiceDetail")) {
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
		StandIn.until(() -> myDetail() != null && text.equals(myDetail().path(field).asText()));
		return screen;
	}

	@Test
	public void flowIsKeptOnTheServer() throws Exception {
		save(TaskRabbit_FlowActivity.class, R.id.flowET, "沟通-上门-完成", "Flow");
		assertEquals("沟通-上门-完成", ServiceDetail.getInstance().getFlow());
	}

	@Test
	public void durationIsShownThenChanged() throws Exception {
		detail.setTimeLong("2小时");
		TaskRabbit_STimeActivity screen = start(TaskRabbit_STimeActivity.class);
		assertEquals("2小时", ((EditText) screen.findViewById(R.id.stimeET)).getText().toString());

		save(TaskRabbit_STimeActivity.class, R.id.stimeET, "3小时", "TimeLong");
	}

	@Test
	public void promiseIsKeptOnTheServer() throws Exception {
		save(TaskRabbit_AffirmatoryActivity.class, R.id.affirmatoryET, "不满意不收费", "Promise");
	}

	@Test
	public void buyerNeedsAreKeptOnTheServer() throws Exception {
		save(TaskRabbit_AskActivity.class, R.id.askET, "请准备食材", "BuyerDemand");
	}

	@Test
	public void extraNotesAreKeptOnTheServer() throws Exception {
		save(TaskRabbit_ExtraActivity.class, R.id.extraET, "节假日照常服务", "Extra");
	}

	@Test
	public void aFailedSaveIsToldAfterTheEditorCloses() throws Exception {
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			TaskRabbit_FlowActivity screen = start(TaskRabbit_FlowActivity.class);
			((EditText) screen.findViewById(R.id.flowET)).setText("沟通-上门-完成");
			screen.findViewById(R.id.finishRelative).performClick();
			StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			server.useAsProxy();
		}
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("沟通-上门-完成", ServiceDetail.getInstance().getFlow());
	}
}
