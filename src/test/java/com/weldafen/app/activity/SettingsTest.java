package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, web and local pages, and the static screens (T1 to T10). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void staticScreensShowAndTheirBackViewsClose() {
		TaskRabbit_MessageWayActivity way = Robolectric.buildActivity(TaskRabbit_MessageWayActivity.class).setup().get();
		RadioButton master = (RadioButton) way.findViewById(R.id.masterRB);
		master.performClick();
		assertTrue(master.isChecked());
		way.findViewById(R.id.back).performClick();
		assertTrue(way.isFinishing());

		TaskRabbit_SavePlanActivity plan = Robolectric.buildActivity(TaskRabbit_SavePlanActivity.class).setup().get();
		plan.findViewById(R.id.backRelative).performClick();
		assertTrue(plan.isFinishing());

		TaskRabbit_BuyInterface_Activity buy = Robolectric.buildActivity(TaskRabbit_BuyInterface_Activity.class).setup().get();
		buy.findViewById(R.id.interface_back).performClick();
		assertTrue(buy.isFinishing());

		assertFalse(Robolectric.buildActivity(TaskRabbit_MasterQAMainActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(TaskRabbit_RwtQAMainActivity.class).setup().get().isFinishing());
	}

	@Test
	public void guaranteePageShowsItsTextInHalfWidth() {
		TaskRabbit_SaveActivity save = Robolectric.buildActivity(TaskRabbit_SaveActivity.class).setup().get();
		String shown = ((TextView) save.findViewById(R.id.saveTV11)).getText().toString();
		assertTrue(shown, shown.contains("(Safe)"));
	}

	@Test
	public void localPageShowsItsTitleAndTheResource() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRabbit_LocalHtmlActivity.class)
				.putExtra(TaskRabbit_LocalHtmlActivity.EXTRA_TITLE, "服务条款")
				.putExtra(TaskRabbit_LocalHtmlActivity.EXTRA_CONTENT_ID, R.drawable.back);
		TaskRabbit_LocalHtmlActivity page = Robolectric.buildActivity(TaskRabbit_LocalHtmlActivity.class, intent).setup().get();
		assertEquals("服务条款", ((TextView) page.findViewById(R.id.title_content)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.contentwebview);
		assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
	}

	private static WebView webOf(android.app.Activity activity) {
		return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
