/*
 * Opens the city picker with 北京 as the current city, touches one letter on the side bar, and
 * checks that the list selects that letter's first city. It then clicks that city and expects the
 * home screen to start with the chosen city model while the picker finishes.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.Area;
import com.weldafen.app.view.MyLetterListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B8: the city picker, opened from the home list's header with the current city. */
@RunWith(RobolectricTestRunner.class)
public class CityScreenTest {

	@Test
	public void letterJumpsToItsCitiesAndAPickedCityGoesHomeWithIt() {
		Intent open = new Intent().putExtra("city1", "北京");
		TaskRabbit_CityActivity a = Robolectric.buildActivity(TaskRabbit_CityActivity.class, open).setup().get();
		// The title is built from the "city1" extra, so the same value opened with must show here.
		assertEquals("当前城市-北京", ((TextView) a.findViewById(R.id.title_name)).getText().toString());

		// the hot cities (heading 热门) come first, then the others by letter
		ListView list = (ListView) a.findViewById(R.id.city_list);
		assertEquals("北京", ((Area.CityModel) list.getItemAtPosition(0)).getName());
		MyLetterListView letters = (MyLetterListView) a.findViewById(R.id.cityLetterListView);
		// The bar is split into 27 equal slots, and K sits at index 11. Multiplying by 11.5/27
		// aims at the middle of that slot rather than its edge. For example, a bar 540 pixels high
		// gives y = 540 × 11.5 / 27 = 230.
		float y = letters.getHeight() * (11 + 0.5f) / 27; // the bar: 热门, then A to Z; K is the 12th
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough for the bar to move the list's selection; no move or up
		// event follows.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		Area.CityModel kunming = (Area.CityModel) list.getItemAtPosition(list.getSelectedItemPosition());
		assertEquals("昆明", kunming.getName());

		int pos = list.getSelectedItemPosition();
		// Passing a null view with the position as the id is enough, because only the position is
		// used to pick the city.
		list.performItemClick(null, pos, pos);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskRabbit_HomePageActivity.class.getName(), home.getComponent().getClassName());
		// The home intent carries the whole city model as a Serializable under "city", so its id
		// can be read back here.
		assertEquals("530100", ((Area.CityModel) home.getSerializableExtra("city")).getId());
		assertTrue(a.isFinishing());
	}
}
