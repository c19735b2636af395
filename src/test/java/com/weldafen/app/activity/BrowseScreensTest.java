/*
 * Exercises the browse screens against providers inserted into a reset StandInServer: the category
 * grid, keyword input with saved history, and result lists. It also covers the distance and
 * category popups, the map card and the more-filters screen. Search conditions live in
 * ServiceSearch.cond and other statics, which reset() puts back so that one test's filter cannot
 * leak into the next. Most tests insert providers and call fetchProviders to fill the local cache
 * as the home screen does. They then open each screen from the Intent the previous one started and
 * read back the rows it lists.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.ParamsEntity;
import com.weldafen.app.entity.SverSimpleList_Entity;
import com.weldafen.app.mode.ServiceSearch;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.view.NavPopWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.StandInServer;

/** B2 to B7: the category overview, search, results, filter and map, over providers the server holds. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
	private StandInServer server;

	@Before
	public void reset() throws Exception {
		server = StandIn.server();
		server.reset();
		// These statics outlive each test in the same JVM, so each one is put back to its starting
		// value here.
		ServiceSearch.cond = new ServiceSearch.SearchCond();
		ParamsEntity.setDistance(0);
		ParamsEntity.setLtate(2);
		NavPopWindow.mLeftSelectedPos = 0;
		NavPopWindow.mRightSelectedPos = 0;
		// -1 means no kind is picked. The forgotten-kind test sets it to -1 again after launch, to
		// check that the screen still opens.
		TaskRabbit_SerchActivity.selectedKindPos = -1;
	}

	/** A provider in Beijing, north of the user by the given metres, free at the given hour, with a product of 80. */
	private void provider(String name, String cat, String cat2, String method, int metresNorth, String dated) throws Exception {
		// Latitude is offset by metres/111000, about one degree per 111 km. For example, 3000 m
		// north gives 39.9 + 0.027 ≈ 39.927, so the 500米 filter keeps a 100 m provider and drops a
		// 3000 m one. Area 110100 matches the city code that fetchProviders asks for.
		String id = server.insert("Service", 0, "{\"Name\":\"" + name + "\",\"Catagory\":\"" + cat + "\",\"Catagory2\":\"" + cat2
				+ "\",\"Enable\":\"1\",\"Area\":\"110100\",\"Method\":[\"" + method + "\"],"
				+ "\"Latitude\":\"" + (39.9 + metresNorth / 111000.0) + "\",\"Longitude\":\"116.4\","
				+ "\"ServiceDated\":[\"" + dated + "\"]}");
		// Each provider gets one product priced 80, which the map card shows as ¥80 起.
		server.insert("Product", Long.parseLong(id), "{\"Name\":\"课时\",\"Price\":\"80\"}");
	}

	/** The home screen's fetch of the city's providers, which fills the local search cache. */
	private void fetchProviders() throws Exception {
		// The user stands at 39.9, 116.4, the point that provider() measures its offsets from.
		MainApplication.localState.setLatitude(39.9);
		MainApplication.localState.setLongitude(116.4);
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read, since both may only capture effectively final locals.
		final boolean[] done = { false };
		SverOthers.find("110100", "", new ResultCallback<SverSimpleList_Entity>() {
			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		StandIn.until(() -> done[0]);
	}

	/**
	 * Returns yyyyMMddHH for the given number of days ahead at the given hour, with add rolling
	 * over month ends. For example, inDays(1, 10) is tomorrow's date followed by 10.
	 */
	private static String inDays(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return new SimpleDateFormat("yyyyMMddHH").format(c.getTime());
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Takes the oldest started Intent that has not yet been taken, so repeated calls walk through
	 * launches in order. It fails when the Intent targets a different class.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The names the provider list of a results screen shows. */
	private static String shown(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.TaskRabbitHomePage_ListView);
		StringBuilder sb = new StringBuilder();
		// Starting after the header views means only provider rows are read. Each row is built
		// fresh with getView, and the names are joined with commas in adapter order.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(sb.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.result_name)).getText());
		}
		return sb.toString();
	}

	/** Clicks the row of the latest filter popup's list (left or right) that shows the text. */
	private static void pickInPopup(int listId, String text) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(text)) {
				// A null view is passed; only the position and id reach the item listener.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + text + " in the popup");
	}

	@Test
	public void aSubCategoryOpensItsResults() {
		Home_ServiceCategoryActivity a = open(Home_ServiceCategoryActivity.class, new Intent());
		assertEquals("教育", text(a, R.id.kinds_name1TV));

		android.widget.GridView education = (android.widget.GridView) a.findViewById(R.id.kinds_j);
		// Position 1 of the education grid is expected to send category 7, sub-category 105 and
		// startType 2 to the results screen.
		assertEquals("乐器培训", ((TextView) education.getAdapter().getView(1, null, education)).getText().toString());
		education.performItemClick(null, 1, 1);
		Intent results = next(a, TaskRabbit_SerchActivity.class);
		assertEquals("7", results.getStringExtra("Category"));
		assertEquals("105", results.getStringExtra("Category2"));
		assertEquals("乐器培训", results.getStringExtra("title"));
		assertEquals(2, results.getIntExtra("startType", 0));
	}

	@Test
	public void categoryResultsNarrowByDistanceAndSubCategory() throws Exception {
		provider("P-家教", "7", "104", "1", 100, inDays(1, 10));
		provider("P-乐器", "7", "105", "1", 3000, inDays(1, 10));
		provider("P-翻译", "14", "109", "1", 100, inDays(1, 10));
		fetchProviders();

		Home_ServiceCategoryActivity home = open(Home_ServiceCategoryActivity.class, new Intent());
		home.findViewById(R.id.LittleRelative1).performClick();
		TaskRabbit_SerchActivity a = open(TaskRabbit_SerchActivity.class, next(home, TaskRabbit_SerchActivity.class));
		assertEquals("教育", text(a, R.id.kindsTitle));
		// P-翻译 has category 14, so the education results list only the two category-7 providers
		// while no distance limit is set.
		assertEquals("P-家教,P-乐器", shown(a));

		a.findViewById(R.id.Left).performClick();
		// 500米 keeps the provider 100 m away and drops the one 3000 m away.
		pickInPopup(R.id.navlist_left, "500米");
		assertEquals("P-家教", shown(a));

		a.findViewById(R.id.Left).performClick();
		// Distance is set back to the whole city first, so only the sub-category filter is tested:
		// 105 leaves P-乐器.
		pickInPopup(R.id.navlist_left, "全城");
		a.findViewById(R.id.middle).performClick();
		pickInPopup(R.id.navlist_right, "乐器培训");
		assertEquals("P-乐器", shown(a));

		// Going back must also clear both category fields from the shared condition.
		a.findViewById(R.id.backRelative).performClick();
		assertTrue(a.isFinishing());
		assertNull(ServiceSearch.cond.category);
		assertNull(ServiceSearch.cond.category2);
	}

	@Test
	public void theSearchScreenOpensAgainAfterItsKindWasForgotten() {
		Home_ServiceCategoryActivity home = open(Home_ServiceCategoryActivity.class, new Intent());
		home.findViewById(R.id.LittleRelative1).performClick();
		Intent search = next(home, TaskRabbit_SerchActivity.class);
		// Both kind statics are cleared after the launch Intent is taken, and the screen opened
		// with that Intent must not finish.
		TaskRabbit_SerchActivity.selectedKindPos = -1;
		TaskRabbit_SerchActivity.kindsKey = null;
		TaskRabbit_SerchActivity a = open(TaskRabbit_SerchActivity.class, search);
		assertFalse(a.isFinishing());
	}

	@Test
	public void aSubCategoryOfAnotherTopCategoryIsPickedInTheCategoryPopup() throws Exception {
		provider("P-翻译", "14", "109", "1", 100, inDays(1, 10));
		provider("P-外语", "7", "106", "1", 100, inDays(1, 10));
		fetchProviders();

		Home_ServiceCategoryActivity home = open(Home_ServiceCategoryActivity.class, new Intent());
		home.findViewById(R.id.LittleRelative2).performClick();
		TaskRabbit_SerchActivity a = open(TaskRabbit_SerchActivity.class, next(home, TaskRabbit_SerchActivity.class));
		assertEquals("P-翻译", shown(a));

		a.findViewById(R.id.middle).performClick();
		// The left list holds top categories and the right list their sub-categories. Switching
		// the left side to 教育 and then picking 外语 (106) brings up the category-7 provider.
		pickInPopup(R.id.navlist_left, "教育");
		pickInPopup(R.id.navlist_right, "外语");
		assertEquals("P-外语", shown(a));
	}

	@Test
	public void aTypedKeywordIsSearchedAndKeptInTheHistory() {
		// History is stored as one comma-terminated string. A new search goes in front, so
		// searching 钢琴 after 瑜伽 gives 钢琴,瑜伽,.
		RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", 0).edit()
				.putString("history", "瑜伽,").commit();
		Search_InputActivity in = open(Search_InputActivity.class, new Intent());
		assertEquals(1, ((ListView) in.findViewById(R.id.listView)).getAdapter().getCount());
		AutoCompleteTextView input = (AutoCompleteTextView) in.findViewById(R.id.serchET);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(in).getNextStartedActivity()); // nothing typed, nothing searched

		input.setText("钢琴");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent results = next(in, Search_ResultActivity.class);
		assertEquals("钢琴", results.getStringExtra("title"));
		assertEquals("钢琴", ServiceSearch.cond.key);
		// The input screen finishes once the results are launched, and the key is left in the
		// shared condition for the results screen.
		assertTrue(in.isFinishing());
		assertEquals("钢琴,瑜伽,", RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", 0)
				.getString("history", ""));
	}

	/** Search_InputActivity's opening of the results: the key in ServiceSearch.cond, then the screen. */
	private static Search_ResultActivity resultsFor(String key) {
		ServiceSearch.cond.key = key;
		// This keyword path sends startType 1, while a category tap sends 2.
		return open(Search_ResultActivity.class, new Intent().putExtra("startType", 1).putExtra("title", key));
	}

	@Test
	public void keywordResultsListTheMatchingProvidersAndOpenTheMap() throws Exception {
		provider("P-钢琴家教", "7", "105", "1", 100, inDays(1, 10));
		provider("P-宠物寄养", "21", "115", "1", 100, inDays(1, 10));
		fetchProviders();

		Search_ResultActivity results = resultsFor("钢琴");
		// The button shows the key after two leading spaces.
		assertEquals("  钢琴", ((Button) results.findViewById(R.id.serchContent)).getText().toString());
		assertEquals("P-钢琴家教", shown(results));
		results.findViewById(R.id.mapRelative).performClick();
		// The map learns through the home extra that it was opened from a search.
		assertEquals("search", next(results, TaskRabbit_MapActivity.class).getStringExtra("home"));
	}

	@Test
	public void theMapCardShowsAFoundProviderAndOpensItsPage() throws Exception {
		provider("P-钢琴家教", "7", "105", "1", 100, inDays(1, 10));
		fetchProviders();
		ServiceSearch.cond.key = "钢琴";

		TaskRabbit_MapActivity map = open(TaskRabbit_MapActivity.class, new Intent().putExtra("home", "search"));
		assertEquals("P-钢琴家教", text(map, R.id.map_name));
		assertEquals("¥80 起", text(map, R.id.map_subTV));
		View card = map.findViewById(R.id.content);
		// The price text must end above the card's bottom padding, so that it is not cut off.
		assertTrue(map.findViewById(R.id.map_subTV).getBottom() <= card.getHeight() - card.getPaddingBottom());
		map.findViewById(R.id.content).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals("com.weldafen.app.activity.TaskRabbit_ServiceDetailedActivity", detail.getComponent().getClassName());
		// The extra carries the Service row's ID.
		assertEquals(server.rows("Service").get(0).path("ID").asText(), detail.getStringExtra("extra_id"));
	}

	@Test
	public void clearingTheHistoryEmptiesIt() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", 0).edit()
				.putString("history", "瑜伽,钢琴,").commit();
		Search_InputActivity in = open(Search_InputActivity.class, new Intent());
		ListView history = (ListView) in.findViewById(R.id.listView);
		// Two comma-terminated entries give two rows.
		assertEquals(2, history.getAdapter().getCount());

		in.findViewById(R.id.clear).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Clearing hides the clear button and empties the stored string as well as the list.
		assertEquals(View.GONE, in.findViewById(R.id.clear).getVisibility());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("SearchHistory", 0)
				.getString("history", ""));
	}

	/** Sets the latest time dialog's day (days from today) and hour, and confirms. */
	private static void pickTime(int day, int hour) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds two NumberPickers: child 0 is the number of days from today and
		// child 1 is the hour. Idling the main looper runs whatever the confirm posts, before the
		// next dialog is looked up.
		ViewGroup pickers = (ViewGroup) shadowOf(d).getView();
		((NumberPicker) pickers.getChildAt(0)).setValue(day);
		((NumberPicker) pickers.getChildAt(1)).setValue(hour);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMapsFilterKeepsProvidersFreeInTheTimeRange() throws Exception {
		provider("P-明天早", "7", "104", "1", 100, inDays(1, 7));
		provider("P-明天", "7", "104", "1", 100, inDays(1, 10));
		provider("P-后天", "7", "104", "1", 100, inDays(3, 10));
		fetchProviders();

		TaskRabbit_MapActivity map = open(TaskRabbit_MapActivity.class, new Intent().putExtra("home", "search"));
		map.findViewById(R.id.map_screenBtn).performClick();
		Home_FilterMoreActivity f = open(Home_FilterMoreActivity.class, next(map, Home_FilterMoreActivity.class));

		f.findViewById(R.id.serviceTime).performClick();
		// The first pick sets the start and the second the end, giving tomorrow from 9 to 12.
		// P-明天早 at 7 and P-后天 three days ahead fall outside, which leaves P-明天 at 10.
		pickTime(1, 9);
		pickTime(1, 12);
		assertTrue(text(f, R.id.startTimeContent).endsWith("日09点"));
		assertTrue(text(f, R.id.endTimeContent).endsWith("日12点"));

		f.findViewById(R.id.useScreeningBtn).performClick();
		// Applying the filter both finishes with RESULT_OK and starts the results screen.
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		Search_ResultActivity results = open(Search_ResultActivity.class, next(f, Search_ResultActivity.class));
		assertEquals("P-明天", shown(results));
	}

	@Test
	public void aKindTapSearchesThatKindAndResetClearsIt() throws Exception {
		provider("P-上门", "7", "104", "1", 100, inDays(1, 10));
		provider("P-到店", "7", "104", "2", 100, inDays(1, 10));
		fetchProviders();

		Intent open = new Intent().putExtra("keyword", "");
		Home_FilterMoreActivity f = open(Home_FilterMoreActivity.class, open);
		// The tapped kind selects method "2", so only P-到店 is listed.
		f.findViewById(R.id.mastertKindsTV).performClick();
		assertEquals("P-到店", shown(open(Search_ResultActivity.class, next(f, Search_ResultActivity.class))));

		// Reset must clear the method, and applying afterwards must not bring it back.
		f.findViewById(R.id.reSetTV).performClick();
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		assertNull(ServiceSearch.cond.method);
		f.findViewById(R.id.useScreeningBtn).performClick();
		assertNull(ServiceSearch.cond.method);
	}
}
