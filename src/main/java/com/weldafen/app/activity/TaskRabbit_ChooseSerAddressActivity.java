/*
 * Lets the user search for a place in a city with the Baidu map search SDK and returns the chosen
 * name, address and coordinates. Every edit of the text field runs a city POI search, and a failed
 * POI search falls back to keyword suggestions. Either result refills addressList, which the list
 * adapter shows. Picking a row or tapping the finish area returns the four values in the result
 * intent with RESULT_OK. The two search objects are created in onCreate and released in onDestroy.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.adapter.AddressAdapter;
import com.weldafen.app.entity.ChooseAddressEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_ChooseSerAddressActivity extends Activity implements View.OnClickListener {

	private static final AppLogger logger = 
		AppLogger.getLogger("TaskRabbit_ChooseSerAddressActivity");
	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;
	EditText addressEdit;
	private ListView listView;

	private AddressAdapter addressAdapter;
	String addressName;
	String addressDetail;
	/**
	 * Latitude and longitude stay at 0.0 unless a row is picked, so text typed and confirmed
	 * without a pick comes back with 0.0 coordinates and a null detail.
	 */
	double latitude;
	double longitude;
	List<ChooseAddressEntity> addressList = new ArrayList<ChooseAddressEntity>();

	private SuggestionSearch suggestionSearch = null;
	private PoiSearch poiSearch = null;
	/**
	 * This default is used when the local state has no city.
	 */
	private String city = "北京";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__choose_ser_address);

		// Order matters: readIntent supplies the starting text, initViews creates the field, and
		// initSearch creates the search objects. Only then does initCity set the city and put the
		// text in the field, which fires the watcher and runs a first search in that city.
		readIntent();
		initViews();
		initSearch();
		initCity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// This relies on initSearch having run in onCreate; both SDK objects are released before
		// the superclass teardown.
		poiSearch.destroy();
		suggestionSearch.destroy();
		super.onDestroy();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			addressName = intent.getStringExtra("extra_addr_name");
		}
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		listView = (ListView) findViewById(R.id.listView);
		addressEdit = (EditText) findViewById(R.id.inputAddress);

		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);

		addressEdit.addTextChangedListener(textWatcher);

		addressAdapter = new AddressAdapter(this, addressList);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private void initCity() {
		// This local variable shadows the field; a null or empty city leaves the default in place.
		String city = MainApplication.localState.getCity();
		if (!TextUtils.isEmpty(city)) {
			this.city = city;
		}
		addressEdit.setText(addressName);
	}

	private void initSearch() {
		// 初始化搜索模块，注册搜索事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
	}

	/**
	 * Field initializers run at construction, before onCreate, so these listeners already exist
	 * when initSearch registers them.
	 */
	private OnGetPoiSearchResultListener poiListener = 
		new PoiResultListener(this);

	private OnGetSuggestionResultListener suggestionListener =
		new SuggestionResultListener(this);

	void showSuggestions(SuggestionResult res) {
		addressList.clear();
		if (res != null && res.getAllSuggestions() != null) {
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				// Suggestions without a key are dropped. Suggestions are stored with 0.0 latitude
				// and longitude, so picking one returns those coordinates.
				if (info.key != null) {
					ChooseAddressEntity item = new ChooseAddressEntity();
					item.setName(info.key);
					item.setAddress(info.district);
					item.setLatitude(0.0);
					item.setLongitude(0.0);
					addressList.add(item);
				}
			}
		}
		addressAdapter.notifyDataSetChanged();
	}

	void showPoiResults(PoiResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			addressList.clear();
			addressAdapter.notifyDataSetChanged();
			return;
		}
		
		addressList.clear();
		List<PoiInfo> pois = result.getAllPoi();
		if (pois != null) {
			for (PoiInfo info : pois) {
				// Only plain points and subway stations are kept; other POI types are dropped.
				if (info.type == PoiInfo.POITYPE.POINT
						|| info.type == PoiInfo.POITYPE.SUBWAY_STATION) {
					ChooseAddressEntity item = new ChooseAddressEntity();
					item.setName(info.name);
					item.setAddress(info.address);
					item.setLatitude(info.location.latitude);
					item.setLongitude(info.location.longitude);
					addressList.add(item);
				}
			}
		}
		addressAdapter.notifyDataSetChanged();
	}


	public void onPoiDetail(PoiDetailResult result) {
	}

	private AdapterView.OnItemClickListener itemClickListener = 
		new AddressItemClickListener(this);

	private TextWatcher textWatcher = 
		new AddressTextWatcher(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
			case R.id.backRelative:
				this.finish();
				break;
			case R.id.finishRelative:
				// The returned name is whatever the field holds now, so text typed by hand is
				// returned even when no row was picked.
				addressName = addressEdit.getText().toString();
				
				Intent data  = new Intent();
				data.putExtra("extra_addr_name", addressName);
				data.putExtra("extra_addr_detail", addressDetail);
				data.putExtra("extra_addr_latitude", latitude);
				data.putExtra("extra_addr_longitude", longitude);
				setResult(RESULT_OK, data);
				this.finish();
				break;
			default:
				break;
		}
	}

	final void searchAddress() {
		String searchKey = addressEdit.getText().toString();
		// Clearing the field empties the list without sending a search.
		if (TextUtils.isEmpty(searchKey)) {
			addressList.clear();
			addressAdapter.notifyDataSetChanged();
		}
		else {
			searchPoi(searchKey);
		}
	}

	private void searchPoi(String text) {
		PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(city);
        option.keyword(text);
        // At most 20 results are requested in one page.
        option.pageCapacity(20);
        poiSearch.searchInCity(option);
	}

	void searchSuggestion(String text) {
		SuggestionSearchOption option = new SuggestionSearchOption();
		option.city(city);
		option.keyword(text);
		suggestionSearch.requestSuggestion(option);
	}

	/** A city search that finds nothing asks for suggestions for the same text. */
	static final class PoiResultListener implements OnGetPoiSearchResultListener {
		private final TaskRabbit_ChooseSerAddressActivity owner;

		PoiResultListener(TaskRabbit_ChooseSerAddressActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			owner.showPoiResults(result);
			// The text is read again when the answer arrives, so the fallback uses what the field
			// holds now, which may be newer than the text that was searched.
			String text = owner.addressEdit.getText().toString();
			if ((result == null || result.error != SearchResult.ERRORNO.NO_ERROR) && !TextUtils.isEmpty(text)) {
				owner.searchSuggestion(text);
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			owner.onPoiDetail(result);
		}
	}

	static final class SuggestionResultListener implements OnGetSuggestionResultListener {
		private final TaskRabbit_ChooseSerAddressActivity owner;

		SuggestionResultListener(TaskRabbit_ChooseSerAddressActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onGetSuggestionResult(SuggestionResult result) {
			owner.showSuggestions(result);
		}
	}

	/** A picked place is returned at once, as the finish button returns it. */
	static final class AddressItemClickListener implements AdapterView.OnItemClickListener {
		private final TaskRabbit_ChooseSerAddressActivity owner;

		AddressItemClickListener(TaskRabbit_ChooseSerAddressActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChooseAddressEntity item = owner.addressList.get(position);
			owner.addressDetail = item.getAddress();
			owner.latitude = item.getLatitude();
			owner.longitude = item.getLongitude();
			// setText also fires the watcher and starts a new search, but the detail and
			// coordinates are already set, and onClick returns them at once together with this
			// name.
			owner.addressEdit.setText(item.getName());
			owner.onClick(owner.findViewById(R.id.finishRelative));
		}
	}

	static final class AddressTextWatcher implements TextWatcher {
		private final TaskRabbit_ChooseSerAddressActivity owner;

		AddressTextWatcher(TaskRabbit_ChooseSerAddressActivity owner) {
			this.owner = owner;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This runs on every change, so each keystroke sends a new search request.
			owner.searchAddress();
		}
	}
}
