/*
 * Lets the user choose a service address on a Baidu map, starting either from an address passed in
 * the intent, which is geocoded to coordinates, or from a device location fix. onCreate wires the
 * views and then picks one of the two paths in loadIntentAddress. LocationReceiver and
 * handleGeoResult both write the shared latitude, longitude and areaId fields and move the map
 * through showLocation. Every change to the address box starts a new geocode request through
 * addressWatcher. Tapping finish runs submitAddress, which copies the address, street, area id and
 * coordinates into the shared Service instance before the screen closes.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Service;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.LocationManager;

public class TaskRabbit_ShopLBSActivity extends Activity implements
		View.OnClickListener {
	private static final AppLogger LOG = AppLogger
			.getLogger(TaskRabbit_ShopLBSActivity.class.getSimpleName());
	public static final String EXTRA_ADDRESS = "extra_address";

	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	public LocationReceiver locationListener = new LocationReceiver();
	private RelativeLayout finishLayout;
	private RelativeLayout backLayout;
	/**
	 * Shown while a location fix is awaited; the first location callback dismisses it, whether or
	 * not that fix is accepted.
	 */
	LoadingDialog loadingHelper = new LoadingDialog(this);
	EditText addressEdit;
	private String street;
	private String city;
	private String address;
	private String areaId;
	/**
	 * Latitude and longitude hold the last accepted location fix or successful geocode, and stay
	 * 0.0 if neither has arrived.
	 */
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__shop_lbs);

		initViews();
		loadIntentAddress();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The Umeng page start here and the page end in onPause must stay paired under the same
		// page name.
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The location client and geocoder are released before the map is destroyed. Setting
		// mapView to null afterwards makes any late location callback skip its update.
		if (locationClient != null) {
			locationClient.stop();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	private void initViews() {
		addressEdit = (EditText) findViewById(R.id.addressEt);
		addressEdit.addTextChangedListener(addressWatcher);
		findViewById(R.id.finishRelative).setOnClickListener(this);

		findViewById(R.id.backRelative).setOnClickListener(this);

		findViewById(R.id.lbs_button).setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
	}

	private void loadIntentAddress() {
		String address = "";
		Intent intent = getIntent();
		// If the intent is missing or carries no address, address stays empty or null, and
		// TextUtils.isEmpty treats both cases as the locate path.
		if (intent != null) {
			address = intent.getStringExtra(EXTRA_ADDRESS);
		}

		if (TextUtils.isEmpty(address)) {
			loadingHelper.setMessage("正在定位...");
			loadingHelper.show();
			startLocating();
		} else {
			// setText also fires addressWatcher, which starts its own geocode for the same text.
			addressEdit.setText(address);
			geocodeAddress(address);
		}
	}

	private void startLocating() {
		// The client is built and registered only once, so later taps on the locate button just
		// restart it with the same options.
		if (locationClient == null) {
			locationClient = new LocationClient(MainApplication.context);
			locationClient.registerLocationListener(locationListener);

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setIsNeedAddress(true);
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a fix every 1000 ms. The receiver stops the client after the first accepted
			// fix, so rejected fixes keep the scan running.
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
		}
		locationClient.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lbs_button:
			loadingHelper.setMessage("正在定位...");
			loadingHelper.show();
			startLocating();
			break;
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			submitAddress();
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void submitAddress() {
		Service_ItemEntity instance = Service.getInstance();
		String text = addressEdit.getText().toString();
		
		// Without the city character, the current city from localState is put in front. For
		// example, "中山路1号" with a city of "杭州市" becomes "杭州市中山路1号", and extractStreet then returns
		// "中山路1号".
		if (text.indexOf("市") < 0) {
			String city = MainApplication.localState.getCity();
			if (city != null) {
				text = city + text;
			}
		}
		instance.setAddress(text);
		String street = extractStreet(text);
		// If the text ends with the city character, extractStreet returns "" and the full address
		// is stored as the street.
		instance.setStreet(TextUtils.isEmpty(street) ? text : street);
		// This overwrites the areaId set by the location or geocode callbacks and derives it again
		// from the submitted text.
		areaId = Area.getIDBy(MainApplication.localState
				.getCity(), text, "");
		instance.setArea(areaId);
		// The coordinates are stored as strings, for example 30.25 becomes "30.25".
		instance.setLatitude("" + latitude);
		instance.setLongitude("" + longitude);
	}

	private String extractStreet(String input) {
		String result = "";
		try {
			// If the city character is absent, indexOf returns -1, so the substring starts at 0
			// and the whole input comes back. With "杭州市西湖路", it returns "西湖路".
			result = input.substring(input.indexOf("市") + 1,
					input.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String substringAfter(String input, String str) {
		String result = "";
		try {
			result = input.substring(input.indexOf(str)
					+ str.length(), input.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			loadingHelper.dismiss();

			// Only a fix accepted by LocationManager.isFix is used, and only while the map still
			// exists.
			if (LocationManager.isFix(location) && mapView != null) {
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(location.getStreet())) {
					sb.append(location.getStreet());
				}
				if (!TextUtils.isEmpty(location.getStreetNumber())) {
					sb.append(location.getStreetNumber());
				}
				street = sb.toString();
				city = location.getCity();
				address = location.getAddrStr();
				// This programmatic setText fires addressWatcher, so the located address is
				// geocoded again and may move the map a second time.
				addressEdit.setText(address);
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				areaId = Area.getIDBy(location.getCity(),
						location.getDistrict(), location.getCityCode());

				showLocation(latitude, longitude);

				locationClient.stop();
			}
		}

		public void ignoreLocation(BDLocation location) {

		}
	}

	/**
	 * The geocoder is created lazily on first use. The lookup is scoped to the current city, or to
	 * "" when none is known, and the result arrives asynchronously in handleGeoResult.
	 */
	final void geocodeAddress(String address) {
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
		}
		String city = MainApplication.localState.getCity();
		if (city == null) {
			city = "";
		}
		GeoCodeOption option = new GeoCodeOption();
		option.city(city);
		option.address(address);
		geoCoder.geocode(option);
	}

	private void handleGeoResult(GeoCodeResult result) {
		// A null result or any error is ignored, so the previous coordinates and areaId stay in
		// place.
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				LatLng latLng = result.getLocation();
				latitude = latLng.latitude;
				longitude = latLng.longitude;

				areaId = Area.getIDBy(MainApplication.localState.getCity(),
						result.getAddress(), "");

				showLocation(latitude, longitude);
			}
		}
	}

	private void showLocation(double latitude, double longitude) {
		// 构造定位数据
		MyLocationData.Builder builder = new MyLocationData.Builder();
		// Direction is a fixed 100 rather than a real heading.
		builder.direction(100);
		builder.latitude(latitude);
		builder.longitude(longitude);
		MyLocationData locData = builder.build();
		baiduMap.setMyLocationData(locData);
		// 更新地图显示
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
				latitude, longitude));
		baiduMap.animateMapStatus(u);
	}

	private TextWatcher addressWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including typing each character, sends a geocode request with the
			// trimmed text.
			geocodeAddress(s.toString().trim());
		}
	};

	/**
	 * Created in geocodeAddress and destroyed in onDestroy.
	 */
	private GeoCoder geoCoder = null;
	private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 暂时没有用到
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			handleGeoResult(result);
		}
	};

}
