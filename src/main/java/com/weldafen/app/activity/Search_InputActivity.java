/*
 * Lets the user type a search keyword or pick one from earlier searches, then opens the result
 * screen. Past keywords live in the SearchHistory preferences as one comma-joined string under
 * "history", newest first, each entry followed by a comma. setupSearchInput splits that string,
 * drops empty parts and feeds one adapter to both the input's suggestion drop-down and the history
 * list. Typing a keyword or picking a suggestion saves it before startSearch puts it into
 * ServiceSearch.cond.key, opens the results and closes this screen; the clear button wipes the
 * stored history.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.SearchHistoryAdapter;
import com.weldafen.app.mode.ServiceSearch;

import java.util.ArrayList;

public class Search_InputActivity extends Activity implements View.OnClickListener {

	//记录清除历史记录的按钮
	TextView clearView;
	//有搜索历史记录时显示的分隔线
	ImageView lineView;
	private RelativeLayout searchLayout;
	//搜索历史记录列表
	private ListView historyListView;
	AutoCompleteTextView searchInput;
	private SearchHistoryAdapter historyAdapter;

	/**
	 * The stored history split on commas, empty parts included; historyList holds only the
	 * non-empty ones and is handed to the adapter.
	 */
	String[] historyArray;
	ArrayList<String> historyList;

	/**
	 * Count of non-empty history entries, set by filterHistory.
	 */
	int historyCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__serch_activity2);
		bindViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计时长
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	private void bindViews(){
		searchLayout =(RelativeLayout)findViewById(R.id.missRelative);
		clearView = (TextView) findViewById(R.id.clear);
		lineView = (ImageView) findViewById(R.id.line);

		clearView.setOnClickListener(this);
		historyListView = (ListView)findViewById(R.id.listView);
		searchInput = (AutoCompleteTextView) findViewById(R.id.serchET);
		searchLayout.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

		// Needs historyListView, clearView and lineView bound first, since setupSearchInput and
		// filterHistory use them.
		setupSearchInput("history", searchInput);
	}

	void startSearch(String key) {
		// The keyword reaches the result screen through the shared ServiceSearch.cond, plus the
		// title extra.
		ServiceSearch.cond.key = key;
		Intent i = new Intent(Search_InputActivity.this, Search_ResultActivity.class);
		i.putExtra("startType", 1);//从Search_InputActivity启动为1
		i.putExtra("title", key);
		startActivity(i);
		// This screen closes, so going back from the results skips it.
		Search_InputActivity.this.finish();
	}
	private void setupSearchInput(String historyKey, AutoCompleteTextView searchInput) {
		// Mode 0 is private mode. A missing history reads as an empty string, which splits into
		// one empty part that filterHistory drops.
		SharedPreferences activity = getSharedPreferences(PREFS_NAME, 0);
		String historyStr = activity.getString(historyKey, "");
		// Java's split drops trailing empty strings, so "tea,cake," gives ["tea", "cake"].
		String historyStrings[] = historyStr.split(",");
		historyArray = historyStrings;
		historyList = filterHistory(historyArray);
		// One adapter serves both the drop-down and the list below it, so clearHistory empties
		// both.
		historyAdapter = new SearchHistoryAdapter(this, historyList,-1);
		searchInput.setAdapter(historyAdapter);
		searchInput.dismissDropDown();
		// Suggestions appear from the first typed character.
		searchInput.setThreshold(1);
		searchInput.setOnItemClickListener(new HistoryItemClickListener(this));
		searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		historyListView.setAdapter(historyAdapter);
		ResultItemClickListener resultItemClickListener = new ResultItemClickListener(this);
		historyListView.setOnItemClickListener(resultItemClickListener);
	}

	private static final String PREFS_NAME = "SearchHistory";

	private ArrayList<String> filterHistory(String[] arrayString) {
		historyCount = 0;
		ArrayList<String> result = new ArrayList<String>();
		// Empty parts come from an empty store or from doubled commas, and are skipped.
		for (String string : arrayString) {
			if (string.length() != 0) {
				historyCount++;
				result.add(string);
			}
		}
		// The clear button and divider are only made visible here; clearHistory hides them.
		if (historyCount > 0) {
			clearView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
		return result;

	}

	final void saveHistory(String historyKey, AutoCompleteTextView searchInput) {
		String text = searchInput.getText().toString().trim();
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		String longhistory = sp.getString(historyKey, "");
		// 按完整条目判断是否已存在
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			// New keywords go first with a trailing comma, so "ake" on "tea,cake," gives
			// "ake,tea,cake,". The list shown on screen is not refreshed here.
			sb.insert(0, text + ",");
			// Both callers pass "history", the key written here.
			editor.putString("history", sb.toString());
			editor.commit();
		}
	}

	private void clearHistory() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in the SearchHistory file, not just "history".
		editor.clear();
		editor.commit();
		// The in-memory list is emptied and the adapter notified, so the list and the drop-down
		// empty at once.
		historyList.clear();
		historyAdapter.notifyDataSetChanged();
		clearView.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.missRelative:
			this.finish();
			break;
		case R.id.clear:
			clearHistory();
			break;

		default:
			break;
		}

	}

	/** Saves the typed keyword in the history and searches it; an empty input searches nothing. */
	static final class SearchEditorActionListener implements TextView.OnEditorActionListener {
		private final Search_InputActivity owner;

		SearchEditorActionListener(Search_InputActivity owner) {
			this.owner = owner;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Soft keyboards send a null event, while a hardware enter key sends a press and a
			// release; only the press goes on.
			if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
				return true; // the enter key's release: its press already searched
			}
			String key = owner.searchInput.getText().toString().trim();
			// Returning false for an empty input leaves the action to the default handling.
			if (key.length() == 0) {
				return false;
			}
			owner.saveHistory("history", owner.searchInput);
			owner.startSearch(key);
			return true;
		}
	}

	/** A suggestion picked under the input (the input then holds it): search it. */
	static final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		private final Search_InputActivity owner;

		HistoryItemClickListener(Search_InputActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Unlike a tap in the history list, a suggestion pick is saved again; saveHistory
			// skips it when it is already stored.
			owner.saveHistory("history", owner.searchInput);
			owner.startSearch(owner.searchInput.getText().toString());
		}
	}

	/** A keyword of the history list tapped: search it again. */
	static final class ResultItemClickListener implements AdapterView.OnItemClickListener {
		private final Search_InputActivity owner;

		ResultItemClickListener(Search_InputActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Searches without saving, since the keyword already came from the history.
			owner.startSearch((String) parent.getItemAtPosition(position));
		}
	}

	/** The suggestions show while the input has focus and text, and go when it loses focus. */
	static final class SearchFocusChangeListener implements View.OnFocusChangeListener {
		private final Search_InputActivity owner;

		SearchFocusChangeListener(Search_InputActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus with empty text does neither, leaving the drop-down as it was.
			if (hasFocus && owner.searchInput.getText().length() > 0) {
				owner.searchInput.showDropDown();
			} else if (!hasFocus) {
				owner.searchInput.dismissDropDown();
			}
		}
	}
}
