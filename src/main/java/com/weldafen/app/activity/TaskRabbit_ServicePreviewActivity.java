/*
 * Previews the current service, from the shared Service and User instances: a photo gallery, the
 * category, price and description, the provider's profile and a map placed at the service's
 * coordinates. onCreate builds the views, then the map, then fills the gallery, the text and the
 * location; with no Service or User instance, their parts stay as laid out. The Baidu map view
 * follows the activity lifecycle in onResume, onPause and onDestroy. Taps go to one shared click
 * listener, which finishes the screen, opens the method or date dialog, or starts the more-text or
 * profile screen.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.adapter.GalleryImageAdapter;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.DateSelectDialog;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.MethodPickerDialog;
import com.weldafen.app.util.ScreenUtil;
import com.weldafen.app.view.GuideGallery;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_ServicePreviewActivity extends Activity
{

	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_ServicePreviewActivity");

	private RelativeLayout backLayout;

	private MapView mapView;

	private BaiduMap baiduMap;

	private ImageView userIcon;

	private ImageView masterIcon;

	private ImageView occupationIcon;

	private TextView categoryText;

	private TextView priceText;

	public GuideGallery gallery;

	/**
	 * Package-visible so GallerySelectedListener can write the picture counter.
	 */
	TextView photoNumText;

	private TextView nameText;

	private TextView userNameText;

	private TextView aboutText;

	private TextView starSignText;

	private TextView ageText;

	private TextView genderText;

	private TextView professionText;

	private TextView userProfessionText;

	private TextView registerTimeText;

	private TextView introduceText;

	private TextView talkDescribeText;

	private Button moreButton;

	private Button addressButton;

	private RelativeLayout seekLayout;

	private RelativeLayout kindsLayout;

	private RelativeLayout ruleLayout;

	private RelativeLayout masterLayout;

	/**
	 * Set on the gallery in initViews, before loadImages attaches the adapter.
	 */
	private AdapterView.OnItemSelectedListener galleryItemSelectedListener = new GallerySelectedListener(this);
	
	View.OnClickListener clickListener = new PreviewClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__service_preview);
		// initViews must run before loadImages and fillInfo, and initMap before showLocation,
		// because those later steps write into the views and into baiduMap.
		initViews();
		initMap();
		loadImages();
		fillInfo();
		showLocation();
	}

	private void loadImages()
	{
		Service_ItemEntity service = Service.getInstance();
		if (service != null)
		{
			// The cover comes first when it is not empty, followed by the other images, so gallery
			// position 0 is the cover. For example, a cover and two images give three entries at
			// positions 0 to 2.
			ArrayList<String> photos = new ArrayList<String>();
			if (!TextUtils.isEmpty(service.getCover()))
			{
				photos.add(service.getCover());
			}
			if (service.getImages() != null)
			{
				photos.addAll(service.getImages());
			}
			GalleryImageAdapter adapter = new GalleryImageAdapter(photos, TaskRabbit_ServicePreviewActivity.this);
			gallery.setAdapter(adapter);
			// The same list goes to the full-screen viewer, so a gallery position indexes it
			// directly.
			gallery.setOnItemClickListener(new GalleryItemClickListener(TaskRabbit_ServicePreviewActivity.this, photos));
		}
	}

	private void fillInfo()
	{
		Service_ItemEntity service = Service.getInstance();
		if (service != null)
		{
			// The title shows the name of the service's getCatagory2 value, not of its top
			// category.
			String cateName = ServiceCategory.getCategoryName(service.getCatagory2());
			categoryText.setText(cateName);
			priceText.setText(service.getPreFee());
			// The price is hidden when it is empty, rather than left as a blank line.
			if (TextUtils.isEmpty(service.getPreFee()))
			{
				priceText.setVisibility(View.GONE);
			}
			else
			{
				priceText.setVisibility(View.VISIBLE);
			}
			nameText.setText(service.getName());
			talkDescribeText.setText(service.getContent());
		}

		// 服务个人信息
		User_ItemEntity user = User.getInstance();
		if (user != null)
		{
			ImageLoader.display(userIcon, user.getPhoto());
			userNameText.setText(user.getNick());
			aboutText.setText("关于" + user.getNick());

			ImageLoader.display(masterIcon, user.getPhoto());
			String birthday = user.getBirthDay();
			// Star sign and age are filled only when a birthday is present; otherwise they keep
			// their layout text.
			if (!TextUtils.isEmpty(birthday))
			{
				starSignText.setText(Helper.getStarSign(birthday));
				ageText.setText(Helper.getAge(birthday));
			}
			genderText.setText(Helper.getGender(user.getSex()));
			professionText.setText(Helper.getProfession(user.getProfession()));
			userProfessionText.setText(user.getPosition());
			occupationIcon.setImageResource(Helper.getProfessionIcon(user.getProfession()));
			registerTimeText.setText("注册时间：" + Helper.formatDateYM(Helper.parseTime(user.getCreateTime())));
			introduceText.setText(user.getDescr());
		}
	}

	@Override
	protected void onPause()
	{
		// The map view is paused here and resumed in onResume, so it is not left running while the
		// activity is paused.
		mapView.onPause();
		super.onPause();
		
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
		
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen"); // 统计时长
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		// The location layer is turned off before the map view is destroyed, undoing what initMap
		// enabled.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initViews()
	{
		userIcon = (ImageView) findViewById(R.id.userIcon);

		masterIcon = (ImageView) findViewById(R.id.masterIcon);

		occupationIcon = (ImageView) findViewById(R.id.occupatinSign);

		categoryText = (TextView) findViewById(R.id.ServiceTitle);

		priceText = (TextView) findViewById(R.id.subMoney);

		photoNumText = (TextView) findViewById(R.id.photoNum);

		nameText = (TextView) findViewById(R.id.name);

		userNameText = (TextView) findViewById(R.id.userName);

		aboutText = (TextView) findViewById(R.id.aboutName);

		starSignText = (TextView) findViewById(R.id.startSign);

		ageText = (TextView) findViewById(R.id.ageTV);

		genderText = (TextView) findViewById(R.id.sexTV);

		professionText = (TextView) findViewById(R.id.occupationNameTV);

		userProfessionText = (TextView) findViewById(R.id.userOccupationNameTV);

		registerTimeText = (TextView) findViewById(R.id.registerTimeTV);

		introduceText = (TextView) findViewById(R.id.serviceIntroduceContent);

		talkDescribeText = (TextView) findViewById(R.id.talkDiscribeContentTV);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		moreButton = (Button) findViewById(R.id.moreText);

		addressButton = (Button) findViewById(R.id.addressTV);

		seekLayout = (RelativeLayout) findViewById(R.id.serviceSeekContent);

		kindsLayout = (RelativeLayout) findViewById(R.id.serviceKinds);

		ruleLayout = (RelativeLayout) findViewById(R.id.serviceRule);

		masterLayout = (RelativeLayout) findViewById(R.id.serviceMaster);

		this.gallery = (GuideGallery) findViewById(R.id.image_wall_gallery);

		gallery.setOnItemSelectedListener(galleryItemSelectedListener);

		ViewGroup.LayoutParams params = gallery.getLayoutParams();
		// The gallery fills the screen width at a 5:3 width-to-height ratio. Multiplying before
		// dividing keeps integer precision: a 1080-pixel-wide screen gives 1080 by 648.
		params.width = ScreenUtil.screenWidth;
		params.height = ScreenUtil.screenWidth * 3 / 5;
		gallery.setLayoutParams(params);

		backLayout.setOnClickListener(clickListener);

		moreButton.setOnClickListener(clickListener);

		seekLayout.setOnClickListener(clickListener);

		kindsLayout.setOnClickListener(clickListener);

		ruleLayout.setOnClickListener(clickListener);

		masterLayout.setOnClickListener(clickListener);

		masterIcon.setOnClickListener(clickListener);

	}

	private void initMap()
	{
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// Zoom 14 is set before any position is known; showLocation later only moves the centre.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		// Enables the location layer that showLocation feeds with MyLocationData.
		baiduMap.setMyLocationEnabled(true);
	}

	private void showLocation()
	{
		Service_ItemEntity service = Service.getInstance();
		if (service != null)
		{
			double lat = Helper.safeDoubleValueOf(service.getLatitude());
			double lng = Helper.safeDoubleValueOf(service.getLongitude());
			// A zero in either coordinate is treated as no position, so no marker is drawn and the
			// map keeps its default centre.
			if (lat != 0 && lng != 0)
			{
				// The service's own position is shown through the location layer, with a fixed
				// direction of 100, and the map then animates to it.
				MyLocationData data = new MyLocationData.Builder().direction(100f).latitude(lat).longitude(lng)
						.build();
				baiduMap.setMyLocationData(data);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
				baiduMap.animateMapStatus(msu);
			}

			String address = service.getAddress();
			String street = service.getStreet();
			// The address takes precedence; the street is shown only when the address is empty.
			if (!TextUtils.isEmpty(address))
			{
				addressButton.setText(address);
			}
			else
			{
				addressButton.setText(street);
			}
		}
	}

	final void openDateDialog()
	{
		Service_ItemEntity service = Service.getInstance();
		// True only when a service exists and its multiDate value is exactly "1".
		boolean isMultiDate = service != null && TextUtils.equals("1", service.getMultiDate());
		ServiceDate_ItemEntity info = ServiceDateMode.getInstance();
		if (info == null)
		{
			info = new ServiceDate_ItemEntity();
		}
		// Only indexes 1 to 7 of the returned day lists are copied into the seven day fields, so
		// index 0 is not passed to the dialog. info is the stored date selection, or a blank one
		// when none is stored.
		List<String>[] days = Helper.getServiceDated(null);
		ServiceDate_ItemEntity data = new ServiceDate_ItemEntity();
		data.setDay1(days[1]);
		data.setDay2(days[2]);
		data.setDay3(days[3]);
		data.setDay4(days[4]);
		data.setDay5(days[5]);
		data.setDay6(days[6]);
		data.setDay7(days[7]);
		DateSelectDialog dialog = new DateSelectDialog(this, null, info, data, isMultiDate, false);
		dialog.show(true);
	}

	final void openMethodDialog()
	{
		Service_ItemEntity service = Service.getInstance();
		// Without a service, the dialog gets a null method list.
		List methods = service != null ? service.getMethod() : null;
		MethodPickerDialog dialog = new MethodPickerDialog(this, methods, null);
		dialog.show();
	}

	/** A picture tapped opens the pictures full screen at that one. */
	static final class GalleryItemClickListener implements AdapterView.OnItemClickListener
	{
		private final Activity activity;
		private final ArrayList<String> photos;

		GalleryItemClickListener(Activity activity, ArrayList<String> photos)
		{
			this.activity = activity;
			this.photos = photos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(activity, ImageSwitcherActivity.class);
			intent.putStringArrayListExtra("images", photos);
			intent.putExtra("index", position);
			activity.startActivity(intent);
		}
	}

	/** The counter follows the picture shown, e.g. "2/3". */
	static final class GallerySelectedListener implements AdapterView.OnItemSelectedListener
	{
		private final TaskRabbit_ServicePreviewActivity owner;

		GallerySelectedListener(TaskRabbit_ServicePreviewActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// position is zero-based, so the first of three pictures shows "1/3".
			owner.photoNumText.setText((position + 1) + "/" + parent.getCount());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			// Cleared when the gallery reports that no picture is selected.
			owner.photoNumText.setText("");
		}
	}

	/** Back; the method and date rows show their dialogs; more text and the provider rows open my texts and my profile. */
	static final class PreviewClickListener implements View.OnClickListener
	{
		private final TaskRabbit_ServicePreviewActivity owner;

		PreviewClickListener(TaskRabbit_ServicePreviewActivity owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.backRelative:
				owner.finish();
				break;
			case R.id.serviceKinds:
				owner.openMethodDialog();
				break;
			case R.id.serviceSeekContent:
				owner.openDateDialog();
				break;
			case R.id.moreText:
				owner.startActivity(new Intent(owner, TaskRabbit_ReadSelfMoreActivity.class));
				break;
			case R.id.serviceMaster:
			// The provider row and the provider's icon both open the profile screen, passing the
			// current user's id as "extra_id".
			case R.id.masterIcon:
				// My profile as buyers see it.
				owner.startActivity(new Intent(owner, TaskRabbit_PersonalMessageActivity.class)
						.putExtra("extra_id", User.getInstance().getID()));
				break;
			}
		}
	}
}
