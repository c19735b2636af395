/*
 * Plots service entries as Baidu map markers and shows the selected entry in an info panel. When
 * launched with "from" = "home", the list is the user's own service, if it qualifies, followed by
 * SverOthers. Otherwise it is ServiceSearch.search(). Tapping a marker swaps the selected icon
 * onto it and refills the panel. The panel stores the entry ID as its tag, and tapping the panel
 * opens the detail screen with that ID. The filter button opens the filter screen, and an OK
 * result redraws the markers from a fresh search.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.SverSimpleList_ItemEntity;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceSearch;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */
public class TaskRabbit_MapActivity extends Activity implements View.OnClickListener {
	
	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_MapActivity");
	
	private ImageView backIcon, mapIcon, signIcon;
	private TextView titleText, nameText, subText, userNameText;
	private Button screenButton;

	private RelativeLayout contentLayout; // 内容部分，供点击用
	private RelativeLayout backLayout; // 返回，供点击用

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Pairs each map marker with the entry it was built from, so the click handler can find the
	 * entry.
	 */
	class MarkerItem {
		public Marker marker = null;
		public SverSimpleList_ItemEntity entity;

		private MarkerItem() {}
	}
	/**
	 * Rebuilt by every showMarkers call, in the same order as the entry list.
	 */
	List<MarkerItem> markers;

	/**
	 * Two descriptors shared by all markers, recycled in onDestroy.
	 */
	BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_dt);
	BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.mapdt2);
	
	/**
	 * Marker currently drawn with the selected icon. It is set to the first marker on each redraw
	 * and to the tapped marker on click.
	 */
	Marker firstMarker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__map);
		initViews();
		initMap();
		
		List<SverSimpleList_ItemEntity> elist = new ArrayList<SverSimpleList_ItemEntity>();
		
		// The "home" value chooses the user's own service plus others instead of search results.
		String from = getIntent().getStringExtra("from");
		if (from != null && from.equals("home")) {
			// Added first so it lands at index 0, which gets the selected icon, the panel and the
			// camera.
			SverSimpleList_ItemEntity extraEntity = findServiceEntity();//Service.getInstance()
			if (extraEntity != null) {
				elist.add(extraEntity);
			}
			elist.addAll(SverOthers.getInstance());
		} else {
			elist.addAll(ServiceSearch.search());
		}
		
		showMarkers(elist);
	}

	private SverSimpleList_ItemEntity findServiceEntity() {
		// Area id of the current filter, compared against the service area below.
		String city = MainApplication.localState.getFilterAreaId();
		
		Service_ItemEntity service = Service.getInstance();
		
		// Qualifies only when both the enable flag and the audit flag are the string "1".
		if (service != null && service.getEnable() != null &&
				service.Enable.equals("1") && 
				"1".equals(service.getAudit())) {
			SverSimpleList_ItemEntity entExtra = new SverSimpleList_ItemEntity();
			
			logger.d("", "city:" + city + ", Service.area:" + service.Area + ", reverse city:" + Area.getCityIDByDistrict(service.Area));
			
			// Matches when the service area equals the filter id directly, or when the city
			// derived from the service's district equals it.
			if (service.Area.equals(city) || Area.getCityIDByDistrict(service.Area).equals(city)) {
				entExtra.ID = service.ID;
				entExtra.Address = service.Address;
				// Appraisal count is fixed at "0". Nick and Photo come from the current User
				// rather than the service record.
				entExtra.AppraiseNum = "0";
				entExtra.Catagory = service.Catagory;
				entExtra.Catagory2 = service.Catagory2;
				entExtra.Cover = service.Cover;
				entExtra.Name = service.Name;
				entExtra.Nick = User.getInstance().getNick();
				entExtra.Street = service.Street;
				entExtra.PreFee = service.PreFee;
				entExtra.Photo = User.getInstance().getPhoto();
				entExtra.Latitude = service.Latitude;
				entExtra.Longitude = service.Longitude;
				return entExtra;
			}
		}
		// Null when the service is absent, not enabled or audited, or in another city; the caller
		// then adds nothing.
		return null;
	}

	@Override
	protected void onPause() {
		// The MapView needs the activity's pause, resume and destroy forwarded to it.
		mapView.onPause();
		super.onPause();
		/** 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息 */
		/** 设置页面名称, 与 onPageStart 中的参数相同 */
		MobclickAgent.onPageEnd("SplashScreen");
		/** 不开启页面统计 */
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		/** 设置页面名称 */
		MobclickAgent.onPageStart("SplashScreen");
		/** 授权，开启页面统计 */
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onDestroy() {
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		// Descriptors are recycled only after the map view that displayed them is destroyed.
		mapView.onDestroy();
		super.onDestroy();
		normalIcon.recycle();
		selectedIcon.recycle();
	};

	/**
	 * 绑定外观
	 */
	private void initViews() {
		mapIcon = (ImageView) findViewById(R.id.map_icon);
		signIcon = (ImageView) findViewById(R.id.map_signIcon);
		titleText = (TextView) findViewById(R.id.mapTitle);
		nameText = (TextView) findViewById(R.id.map_name);
		subText = (TextView) findViewById(R.id.map_subTV);
		userNameText = (TextView) findViewById(R.id.map_userName);

		backIcon = (ImageView) findViewById(R.id.map_back);

		screenButton = (Button) findViewById(R.id.map_screenBtn);
		contentLayout = (RelativeLayout) findViewById(R.id.content);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		// The sign icon stays hidden on this screen.
		signIcon.setVisibility(View.GONE);

		screenButton.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_screenBtn:
			Intent intent = new Intent(this, Home_FilterMoreActivity.class);
			// Passes the current search keyword, or an empty string when there is none.
			intent.putExtra("keyword", ServiceSearch.cond.key != null ? ServiceSearch.cond.key : "");
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent, 0);
			break;

		case R.id.content:
			openDetail();
			break;
		case R.id.backRelative:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// Redraws from search results only, so in home mode the user's own entry is not
				// included after filtering.
				showMarkers(ServiceSearch.search());
			}
		}
	}

	/**
	 * 设置地图显示范围 设置自己的位置
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		// Starts at zoom level 11; showMarkers then centres on the first entry.
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(11);
		baiduMap.setMapStatus(status);
		// The location layer is turned off again in onDestroy.
		baiduMap.setMyLocationEnabled(true);
		// The listener field is assigned by its initializer during construction, so it is already
		// set when onCreate runs.
		baiduMap.setOnMarkerClickListener(markerClickListener);
	}

	private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returns the previously selected marker to the normal icon before highlighting the
			// tapped one.
			if (firstMarker != null) {
				firstMarker.setIcon(normalIcon);
			};
			marker.setIcon(selectedIcon);
			firstMarker = marker;
			MarkerItem targetItem = null;
			// Linear identity search over the current marker list.
			for (MarkerItem item : markers) {
				if (item.marker == marker) {
					targetItem = item;
					break;
				}
			}
			
			if (targetItem != null && targetItem.entity != null) {
				SverSimpleList_ItemEntity entity = targetItem.entity;
				
				showEntity(entity);
			}
			return false;
		}
		
	};

	private void showMarkers(List<SverSimpleList_ItemEntity> elist) {
		
		// Removes all overlays and replaces the item list, so old markers and entries are dropped.
		baiduMap.clear();
		markers = new ArrayList<TaskRabbit_MapActivity.MarkerItem>();
		
		// A null list leaves the map empty and the item list empty.
		if (elist == null) {
			return ;
		}
		
		for (int i = 0; i < elist.size(); i ++) {
			SverSimpleList_ItemEntity entity = elist.get(i);
		
			MarkerItem item = new MarkerItem();
			item.entity = entity;

			// Coordinates are stored as strings and parsed through the Helper.
			double lat = Helper.safeDoubleValueOf(entity.getLatitude());
			double lng = Helper.safeDoubleValueOf(entity.getLongitude());
			LatLng point = new LatLng(lat, lng);

			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions option = new MarkerOptions().position(point);
			// Earlier entries sit above later ones: index 0 gets 10000, and index 3 gets 9997.
			option.zIndex(10000 - i);
			// The first entry starts out selected, matching the panel filled below.
			if (i == 0) {
				option.icon(selectedIcon);
			} else {
				option.icon(normalIcon);
			}
			
			option.title(entity.getNick());
			item.marker = (Marker)baiduMap.addOverlay(option);
			if (i == 0) {
				firstMarker = item.marker;
			}
			markers.add(item);
		}
		
		// With at least one marker, the panel shows the first entry and the camera animates to its
		// position.
		if (markers.size() > 0) {
			showEntity(markers.get(0).entity);
			
			SverSimpleList_ItemEntity entity = elist.get(0);
			double lat = Helper.safeDoubleValueOf(entity.getLatitude());
			double lng = Helper.safeDoubleValueOf(entity.getLongitude());
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
			baiduMap.animateMapStatus(mu);
		}
	}
	
	private void showEntity(SverSimpleList_ItemEntity entity) {
		// A null entry leaves the panel unchanged.
		if (entity == null) {
			return ;
		}
		
		// 填充地图显示信息
		String nick = entity.getNick();
		titleText.setText(nick);
		userNameText.setText(nick);
		ImageLoader.displayImage(mapIcon, entity.getCover());
		nameText.setText(entity.getName());

		// A price of "50", for example, is shown as "¥50 起".
		subText.setText("¥" + entity.getPrice() + " 起");
		// The entry ID is stored as the panel's tag for openDetail to read.
		contentLayout.setTag(entity.getID());
	}

	private void openDetail() {
		// The tag is null if no entry has been shown yet, and the extra is then null too.
		String id = (String) contentLayout.getTag();
		Intent intent = new Intent(this, TaskRabbit_ServiceDetailedActivity.class);
		intent.putExtra("extra_id", id);
		startActivity(intent);
	}
}
