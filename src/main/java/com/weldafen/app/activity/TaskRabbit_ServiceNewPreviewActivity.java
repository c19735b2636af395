/*
 * Shows a read-only preview of a service listing, filled from shared singletons: Service and User
 * for the listing and its owner, and SverOthers for location, delivery methods and weekly
 * availability. onCreate finds the views and builds the Baidu map before loadData, because the map
 * and label steps in loadData draw into those views. loadData sets today's weekday before it
 * builds the seven-day by 24-hour TimeSlotTable and redraws the calendar, and today's hours at or
 * before the current hour are dropped first. A ViewPager gallery shows the cover and extra images
 * with an "n/total" counter. Taps go through one listener that opens other screens or a
 * DateSelectDialog.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.ServiceMethod_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.ServiceMethod;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.DateSelectDialog;
import com.weldafen.app.util.GalleryHelper;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskRabbit_ServiceNewPreviewActivity extends Activity {

	/**
	 * Logger tagged with this activity's name.
	 */
	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_ServiceNewPreviewActivity");

	public static final String extraFromService = "extra_from_service";

	public List<String> dataList;

	private RelativeLayout collectLayout; // 收藏
	// 填充数据
	private ImageView coverImage; // 封面
	/**
	 * Shows the owner's photo, loaded from User.getInstance().getPhoto() in bindInfo.
	 */
	private ImageView userIconImage; // 用户头像
	/**
	 * Second view that shows the same user photo; tapping it goes to actionListener, which has no
	 * case for its id.
	 */
	private ImageView masterIconImage;
	/**
	 * Filled by Helper.getProfessionIcon from the user's profession code.
	 */
	private ImageView professionIconImage; // 职业标志
	private TextView titleText; // 标题（服务类型）
	private TextView priceText; // 钱数
	private TextView photoCountText; // 图片个数
	private TextView nameText; // 名字(服务名)
	private TextView userNameText; // 用户名
	private TextView talkCountText; // 留言个数
	private TextView talkNickText; // 评论人
	private TextView talkTimeText; // 评论时间
	private TextView talkContentText; // 评论内容
	private TextView aboutNameText; // 关于user的名字

	private TextView starSignText; // 星座
	private TextView ageText; // 年龄
	private TextView sexText; // 性别
	private TextView occupationText; // 行业
	private TextView userOccupationText; // 职位
	private TextView registerTimeText; // 注册时间
	private TextView introText; // 简介

	private Button backButton; // 返回
	private ImageView dileImage; // 底
	private Button collectButton; // 收藏按钮
	private Button shopButton; // 进入店铺
	private Button moreTextButton; // 按住更多
	private Button addressButton; // 地图地址
	private Button moreMessageButton; // 更多留言
	private RelativeLayout backLayout;
	private RelativeLayout shareLayout;
	private TextView reviewText; // 评论数
	private TextView placeholderText;
	private RelativeLayout aboutLayout;
	private LinearLayout plantLayout;

	/**
	 * Its background is set by updateMethodIcon to reflect which service methods the listing
	 * offers.
	 */
	private ImageView wayIcon;
	private ImageView lookTimeIcon; //点击看时间的图标

	private ViewPager imagePager; // 图片切换
	private MapView mapView; // 地图
	private BaiduMap baiduMap;

	/**
	 * Starts true and becomes false on the first onResume, so it is true only before the activity
	 * has first resumed.
	 */
	public boolean isFirstResume = true;
	private boolean isLoading = false;
	private String pendingText;

	/**
	 * Index of the gallery page on screen, kept by GalleryPageListener.
	 */
	int pageIndex = 0;
	private String selectedId = null;
	/**
	 * Built during field initialisation with this activity as context; findViews later binds it to
	 * the ViewPager.
	 */
	GalleryHelper galleryHelper = new GalleryHelper(this);

	/**
	 * Seven view ids for the day-label row; findTimeViews walks them in this order, so index 0 is
	 * today's label.
	 */
	final int[] weekViewIds = { R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7, };
	/**
	 * Seven view ids for the hour cells; cell i shows hour i of selectedDay, so only hours 0 to 6
	 * are drawn.
	 */
	final int[] timeViewIds = { R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5, R.id.time6, R.id.time7, };
	/**
	 * Filled by findTimeViews; stays empty until loadData runs, so refreshing earlier draws
	 * nothing.
	 */
	private List<TextView> dayViews = new ArrayList<TextView>(7);
	private List<TextView> hourViews = new ArrayList<TextView>(7);

	/**
	 * Weekday shown in the hour cells, 1 = Monday to 7 = Sunday; initToday replaces this default
	 * with today.
	 */
	int selectedDay = 1;
	/**
	 * Availability grid for the week; built once here and cleared and refilled by initTimeTable.
	 */
	TimeSlotTable timeTable = new TimeSlotTable();
	/**
	 * Set in updateMapLocation from the current user's id.
	 */
	private String userId;
	/**
	 * Looks up the hour cells first, then the day labels, keeping each list in the order of its id
	 * array so list index matches hour or day offset.
	 */
	private void findTimeViews() {
		for (final int id : timeViewIds) {
			TextView tv = (TextView) findViewById(id);
			hourViews.add(tv);
		}
		for (final int id : weekViewIds) {
			TextView tv = (TextView) findViewById(id);
			dayViews.add(tv);
		}
	}

	/**
	 * The order matters: findViews and initMap must run before loadData, which writes into those
	 * views and into baiduMap, and updateMethodIcon needs wayIcon from findViews.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__service_newpreview);
		initData();
		findViews();
		initMap();
		loadData();

		updateMethodIcon();

	}

	/**
	 * Returns false as soon as any of the seven days has a non-empty hour list; a null
	 * ServiceDateMode instance, or all days null or empty, gives true.
	 */
	private boolean isServiceDateEmpty() {
		boolean isEmpty = true;
		ServiceDate_ItemEntity serviceDate = ServiceDateMode.getInstance();
		if (serviceDate != null) {
			if (serviceDate.getDay1() != null && serviceDate.getDay1().size() > 0)
				isEmpty = false;
			else if (serviceDate.getDay2() != null && serviceDate.getDay2().size() > 0)
				isEmpty = false;
			else if (serviceDate.getDay3() != null && serviceDate.getDay3().size() > 0)
				isEmpty = false;
			else if (serviceDate.getDay4() != null && serviceDate.getDay4().size() > 0)
				isEmpty = false;
			else if (serviceDate.getDay5() != null && serviceDate.getDay5().size() > 0)
				isEmpty = false;
			else if (serviceDate.getDay6() != null && serviceDate.getDay6().size() > 0)
				isEmpty = false;
			else if (serviceDate.getDay7() != null && serviceDate.getDay7().size() > 0)
				isEmpty = false;
		}
		return isEmpty;
	}

	/**
	 * Copies the seven day lists into a new entity so that filtering today's hours does not change
	 * the stored SverOthers data. If SverOthers has no entry, nothing is marked or redrawn; if it
	 * has no ServiceDate, the grid is cleared and drawn with no hour selected.
	 */
	private void initTimeTable() {
		Sver_ItemEntity sverOthers = SverOthers.getSverOther();
		if (sverOthers != null) {
			ServiceDate_ItemEntity serviceDate = new ServiceDate_ItemEntity();
			ServiceDate_ItemEntity tempServiceDate = sverOthers.getServiceDate();

			if (tempServiceDate != null) {
				serviceDate.setDay1(tempServiceDate.getDay1());
				serviceDate.setDay2(tempServiceDate.getDay2());
				serviceDate.setDay3(tempServiceDate.getDay3());
				serviceDate.setDay4(tempServiceDate.getDay4());
				serviceDate.setDay5(tempServiceDate.getDay5());
				serviceDate.setDay6(tempServiceDate.getDay6());
				serviceDate.setDay7(tempServiceDate.getDay7());

				Calendar c = Calendar.getInstance();
				// Maps Calendar's Sunday-first numbering to Monday-first: Sunday gives 1 - 1 = 0,
				// which becomes 7; Monday gives 2 - 1 = 1.
				int week = c.get(Calendar.DAY_OF_WEEK) - 1;
				if (week == 0)
					week = 7;
				int hour = c.get(Calendar.HOUR_OF_DAY);

				// Only the current weekday is trimmed, for example hours ["9","14","20"] at 14:xx
				// keep just "20"; other days keep every listed hour.
				switch (week) {
				case 1:
					serviceDate.setDay1(filterLaterHours(tempServiceDate.getDay1(), hour));
					break;
				case 2:
					serviceDate.setDay2(filterLaterHours(tempServiceDate.getDay2(), hour));
					break;
				case 3:
					serviceDate.setDay3(filterLaterHours(tempServiceDate.getDay3(), hour));
					break;
				case 4:
					serviceDate.setDay4(filterLaterHours(tempServiceDate.getDay4(), hour));
					break;
				case 5:
					serviceDate.setDay5(filterLaterHours(tempServiceDate.getDay5(), hour));
					break;
				case 6:
					serviceDate.setDay6(filterLaterHours(tempServiceDate.getDay6(), hour));
					break;
				case 7:
					serviceDate.setDay7(filterLaterHours(tempServiceDate.getDay7(), hour));
					break;
				}
			}

			// Clears every slot before marking, so hours from an earlier fill do not stay
			// selected.
			timeTable.clearSelections();
			timeTable.markSlots(1, serviceDate.getDay1());
			timeTable.markSlots(2, serviceDate.getDay2());
			timeTable.markSlots(3, serviceDate.getDay3());
			timeTable.markSlots(4, serviceDate.getDay4());
			timeTable.markSlots(5, serviceDate.getDay5());
			timeTable.markSlots(6, serviceDate.getDay6());
			timeTable.markSlots(7, serviceDate.getDay7());
			refreshCalendar();
		}
	}

	/**
	 * Adds offset days to now and formats only the day of month, for example offset 2 on the 30th
	 * of a 31-day month gives "01日".
	 */
	String formatDate(int offset) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, offset);
		SimpleDateFormat sdf = new SimpleDateFormat("dd日");
		return sdf.format(now.getTime());
	}

	/**
	 * Labels slot i with the date i days from today, replacing slots 0 to 2 with today, tomorrow
	 * and the day after. day is how many days ahead selectedDay lies: today Friday (5) and
	 * selectedDay Monday (1) give (1 + 7 - 5) % 7 = 3; selectedDay equal to today gives 0.
	 */
	private void refreshDayLabels() {
		for (int i = 0; i < dayViews.size(); i++) {
			TextView tv = dayViews.get(i);

			String text = formatDate(i);
			switch (i) {
			case 0:
				text = "今天";
				break;
			case 1:
				text = "明天";
				break;
			case 2:
				text = "后天";
				break;
			}
			tv.setText(text);

			int day = (selectedDay + 7 - todayWeekday) % 7;
			if (i == day) {
				tv.setBackgroundResource(R.color.gary_bg);
				tv.setTextColor(getResources().getColor(R.color.textColorY));
			} else {
				tv.setBackgroundResource(R.color.gary_bg);
				tv.setTextColor(getResources().getColor(R.color.textColorY));
			}
		}
	}

	/**
	 * Reads each cell's state from timeTable for selectedDay; a bookable hour turns sky blue with
	 * white text and a second line, any other hour gets the grey background and default text
	 * colour.
	 */
	final void refreshHourCells() {
		for (int i = 0; i < hourViews.size(); i++) {
			TextView tv = hourViews.get(i);
			boolean flag = timeTable.isSlotSelected(selectedDay, i);
			if (flag) {
				tv.setBackgroundResource(R.color.sky_blue);
				tv.setText(i + "时" + "\n" + "可预约");
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv.setBackgroundResource(R.color.gary_bg);
				tv.setText(i + "时");
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setTextColor(getResources().getColor(R.color.textColorY));
			}
		}
	}

	/**
	 * Redraws both rows; callers change selectedDay or the table first, then call this.
	 */
	final void refreshCalendar() {
		refreshDayLabels();
		refreshHourCells();
	}

	/**
	 * 时间块model
	 * 
	 */
	class TimeSlotTable {
		/**
		 * 以下model均为此内部类
		 * 
		 */
		private class HourSlot {
			/**
			 * One hour of one day; true when that hour is listed as available.
			 */
			public boolean selected = false;
		}

		/**
		 * One weekday's 24 hour slots, index equal to hour of day 0 to 23.
		 */
		private class DayColumn {
			public List<HourSlot> hourSlots = new ArrayList<HourSlot>(24);

		}

		/**
		 * Seven columns, index 0 for day 1 (Monday); filled once by initSlots.
		 */
		private List<DayColumn> dayColumns = new ArrayList<DayColumn>(7);

		/**
		 * Converts hour strings to ints, keeping only values 0 to 23, for example ["3","25","x"]
		 * gives [3, 0] because "x" parses as 0 and 25 is dropped. Returns null, not an empty
		 * array, for a null list or when nothing survives.
		 */
		private int[] parseHours(List<String> hours) {
			if (hours != null) {
				List<Integer> list = new ArrayList<Integer>();
				for (String hour : hours) {
					final int hourValue = parseHour(hour);
					if (hourValue >= 0 && hourValue <= 23)
						list.add(Integer.valueOf(hourValue));
				}
				final int size = list.size();
				if (size > 0) {
					int[] result = new int[size];
					for (int i = 0; i < size; i++) {
						result[i] = list.get(i);
					}
					return result;
				}
			}
			return null;
		}

		/**
		 * Returns the parsed int, or 0 when parsing throws, after printing the stack trace.
		 */
		private int parseHour(String s) {
			int value = 0;
			try {
				value = Integer.parseInt(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}

		/**
		 * The grid is fully built here, so every day 1 to 7 and hour 0 to 23 can be read without a
		 * null check.
		 */
		public TimeSlotTable() {
			initSlots();
		}

		/**
		 * Creates 7 × 24 = 168 slots, all unselected.
		 */
		private void initSlots() {
			for (int i = 0; i < 7; i++) {
				DayColumn day = new DayColumn();
				for (int j = 0; j < 24; j++) {
					HourSlot slot = new HourSlot();
					day.hourSlots.add(slot);
				}
				dayColumns.add(day);
			}
		}

		/**
		 * Resets all 168 slots in place without rebuilding the lists.
		 */
		public void clearSelections() {
			for (DayColumn day : dayColumns) {
				for (HourSlot slot : day.hourSlots) {
					slot.selected = false;
				}
			}
		}

		/**
		 * day is 1-based (1 to 7), hour is 0-based (0 to 23); a day of 0 or an hour of 24 throws
		 * IndexOutOfBoundsException from the list get.
		 */
		public void setSlot(int day, int hour, boolean selected) {
			final DayColumn d = dayColumns.get(day - 1);
			final HourSlot h = d.hourSlots.get(hour);
			h.selected = selected;
		}

		/**
		 * Marks each valid hour in the list as selected and never clears any; a null list or one
		 * with no hour in range leaves the day as it was.
		 */
		public void markSlots(int day, List<String> hours) {
			if (hours != null) {
				final int[] array = parseHours(hours);
				if (array != null) {
					for (int i : array) {
						timeTable.setSlot(day, i, true);
					}
				}
			}
		}

		/**
		 * Same indexing as setSlot: 1-based day, 0-based hour.
		 */
		public boolean isSlotSelected(int day, int hour) {
			final DayColumn d = dayColumns.get(day - 1);
			final HourSlot h = d.hourSlots.get(hour);
			return h.selected;
		}

		/**
		 * Returns the selected hours of one day as strings in ascending order, for example slots 9
		 * and 20 give ["9","20"]; an empty list when none are selected.
		 */
		public List<String> getSelectedHours(int day) {
			List<String> list = new ArrayList<String>();
			final DayColumn dayColumn = dayColumns.get(day - 1);
			final List<HourSlot> slots = dayColumn.hourSlots;
			final int size = slots.size();
			for (int i = 0; i < size; i++) {
				HourSlot slot = slots.get(i);
				if (slot.selected)
					list.add(i + "");
			}
			return list;
		}
	}

	/**
	 * The gallery lists the cover first, when present, then the service's images. The cover file
	 * is attached to whichever item ends up first, which is the first image when the cover URL is
	 * empty. The counter is then reset to page 1.
	 */
	private void loadCoverImages() {
		final Service_ItemEntity service = Service.getInstance();
		if (service != null) {
			List<String> coverInfos = new ArrayList<String>();
			String serviceCover = service.getCover();
			if (!TextUtils.isEmpty(serviceCover)) {
				coverInfos.add(serviceCover);
			}
			List<String> images = service.getImages();
			if (images != null) {
				coverInfos.addAll(images);
			}
			List<GalleryHelper.GalleryItem> list = new ArrayList<GalleryHelper.GalleryItem>();
			for (String s : coverInfos) {
				GalleryHelper.GalleryItem item = new GalleryHelper.GalleryItem();
				item.url = s;
				list.add(item);
			}
			if (list.size() > 0)
				list.get(0).file = service.getCoverFile();
			galleryHelper.setItems(list);
			showPage(0);
		}
	}

	/**
	 * Passes the pause to the MapView as Baidu's map requires, then ends the Umeng page and
	 * session timing.
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen"); // 友盟页面统计
		com.umeng.analytics.MobclickAgent.onPause(this); // 友盟时长统计
	}

	/**
	 * Resumes the map view and starts Umeng timing; also clears isFirstResume.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		isFirstResume = false;
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	/**
	 * Turns off my-location on the map before the MapView is destroyed, while baiduMap is still
	 * usable.
	 */
	@Override
	protected void onDestroy() {
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initData() {
	}

	/**
	 * Binds every view field and registers actionListener on the tappable ones; it must run before
	 * anything that writes to those fields.
	 */
	private void findViews() {

		collectLayout = (RelativeLayout) findViewById(R.id.collectRelative);
		// 填充数据
		coverImage = (ImageView) findViewById(R.id.icon);
		userIconImage = (ImageView) findViewById(R.id.userIcon);
		masterIconImage = (ImageView) findViewById(R.id.masterIcon);
		professionIconImage = (ImageView) findViewById(R.id.occupatinSign); // 职业标志
		titleText = (TextView) findViewById(R.id.ServiceTitle);
		priceText = (TextView) findViewById(R.id.hp_prefee_value);
		photoCountText = (TextView) findViewById(R.id.photoNum);
		nameText = (TextView) findViewById(R.id.name);
		userNameText = (TextView) findViewById(R.id.userName);
		talkCountText = (TextView) findViewById(R.id.numTalk);
		talkNickText = (TextView) findViewById(R.id.talkNick);
		talkTimeText = (TextView) findViewById(R.id.talkTime);
		talkContentText = (TextView) findViewById(R.id.talkDiscribeContentTV);
		aboutNameText = (TextView) findViewById(R.id.aboutName);

		starSignText = (TextView) findViewById(R.id.startSign);
		ageText = (TextView) findViewById(R.id.ageTV);
		sexText = (TextView) findViewById(R.id.sexTV);
		occupationText = (TextView) findViewById(R.id.occupationNameTV);
		userOccupationText = (TextView) findViewById(R.id.userOccupationNameTV);
		registerTimeText = (TextView) findViewById(R.id.registerTimeTV);
		introText = (TextView) findViewById(R.id.serviceIntroduceContent);
		backButton = (Button) findViewById(R.id.back);// 返回
		dileImage = (ImageView) findViewById(R.id.dile);// 底
		collectButton = (Button) findViewById(R.id.collectBtn);// 收藏按钮
		shopButton = (Button) findViewById(R.id.intoShop); // 进入店铺
		moreTextButton = (Button) findViewById(R.id.moreText); // 按住更多
		addressButton = (Button) findViewById(R.id.addressTV); // 地图地址
		moreMessageButton = (Button) findViewById(R.id.moreRWTMessage); // 更多留言
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		shareLayout = (RelativeLayout) findViewById(R.id.shareRelative);
		reviewText = (TextView) findViewById(R.id.pjTV);// 评论数
		placeholderText = (TextView) findViewById(R.id.serZhanwei);// 占位
		aboutLayout = (RelativeLayout) findViewById(R.id.aboutContent); // 关于user

		plantLayout = (LinearLayout) findViewById(R.id.plantLine);
		plantLayout.setOnClickListener(actionListener);
		wayIcon = (ImageView) findViewById(R.id.kindsWayIV); // 方式icon图片
		lookTimeIcon = (ImageView) findViewById(R.id.lookTime); //点击看时间的图标

		imagePager = (ViewPager) findViewById(R.id.image_wall_gallery);

		galleryHelper.bindViewPager(imagePager);
		galleryHelper.setPageListener(pageListener);
		galleryHelper.setGalleryListener(galleryListener);

		// 图片区域宽度为屏幕宽度，高宽比 3:5
		ViewGroup.LayoutParams params = imagePager.getLayoutParams();
		params.width = ScreenUtil.screenWidth;
		params.height = ScreenUtil.screenWidth * 3 / 5;
		imagePager.setLayoutParams(params);

		userIconImage.setOnClickListener(actionListener);
		shopButton.setOnClickListener(actionListener);
		moreTextButton.setOnClickListener(actionListener);
		masterIconImage.setOnClickListener(actionListener);
		backLayout.setOnClickListener(actionListener);
		shareLayout.setOnClickListener(actionListener);
		moreMessageButton.setOnClickListener(actionListener);
		collectLayout.setOnClickListener(actionListener);
		aboutLayout.setOnClickListener(actionListener);
		lookTimeIcon.setOnClickListener(actionListener);
	}

	/**
	 * Placeholder listener with an empty onClick; no view in this class is given it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
		}
	};

	/**
	 * Dispatches on the tapped view's id. Shop, messages and about each pass the current user's id
	 * as "extra_id"; "more" passes collect as 1 or 0 from isCollected; back finishes the activity;
	 * the clock icon opens the booking dialog. Ids with no case do nothing.
	 */
	View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.intoShop:
				// My products as buyers see them; my service's id is my user id.
				intent = new Intent(TaskRabbit_ServiceNewPreviewActivity.this, ProductsGridActivity.class);
				intent.putExtra("extra_id", User.getInstance().getID());
				startActivity(intent);
				break;
			case R.id.moreText:
				intent = new Intent(TaskRabbit_ServiceNewPreviewActivity.this, TaskRabbit_ReadSelfMoreActivity.class);
				if (isCollected) {
					intent.putExtra("collect", 1);
				} else {
					intent.putExtra("collect", 0);
				}
				startActivity(intent);
				break;
			case R.id.backRelative:
				TaskRabbit_ServiceNewPreviewActivity.this.finish();
				break;
			case R.id.moreRWTMessage:
				intent = new Intent(TaskRabbit_ServiceNewPreviewActivity.this, TaskRabbit_TPMainActivity.class);
				intent.putExtra("extra_id", User.getInstance().getID());
				startActivity(intent);
				break;
			case R.id.aboutContent:
				intent = new Intent(TaskRabbit_ServiceNewPreviewActivity.this, TaskRabbit_PersonalMessageActivity.class);
				intent.putExtra("extra_id", User.getInstance().getID());
				startActivity(intent);
				break;
			case R.id.lookTime:
				showBookingDialog();
				break;
			}
		}
	};

	/**
	 * Opens an ImagePreviewDialog for the tapped image. The static dialogParam is set before
	 * show() and supplies the cached file; its URL is null.
	 */
	private GalleryHelper.GalleryListener galleryListener = new GalleryHelper.GalleryListener(){

		@Override
		public void onImageClick(String url, final File cacheFile) {
			ImagePreviewDialog dialog = new ImagePreviewDialog(TaskRabbit_ServiceNewPreviewActivity.this);
			ImagePreviewDialog.dialogParam = new ImagePreviewDialog.DialogParam() {
				@Override
				public File getCacheFile() {
					return cacheFile;
				}

				@Override
				public String getUrl() {
					return null;
				}
			};
			dialog.show();
		}
	};

	/**
	 * 显示第i页
	 * 
	 * @param i
	 */
	final void showPage(final int i) {
		// Shows the 1-based page over the total, for example i = 0 with 5 images gives "1/5"; an
		// empty gallery clears the text.
		final int count = galleryHelper.getCount();
		if (count == 0) {
			photoCountText.setText("");
		} else {
			photoCountText.setText("" + (i + 1) + "/" + count);
		}
	}

	/**
	 * Rounds down to the whole number when the value is whole, otherwise to that number plus 0.5,
	 * then limits to 0 to 5. Examples: 3.7 → 3.5, 4.0 → 4, 7.2 → 7.5 → 5, -1.3 → -0.5 → 0, since
	 * the int cast truncates toward zero.
	 */
	private static float clampRating(final float rate) {
		float r = rate;
		int ir = (int) r;

		if (r - ir == 0)
			r = ir;
		else
			r = ir + 0.5f;

		if (r < 0)
			r = 0;
		if (r > 5)
			r = 5;
		return r;
	}

	/**
	 * Fields for sharing; socialService is read in onActivityResult.
	 */
	Uri shareUri;
	Intent intent;
	UMSocialService socialService;

	/**
	 * Chooses the heart drawable in updateCollectButton and the collect extra sent with the "more"
	 * tap.
	 */
	boolean isCollected;

	final void updateCollectButton() {
		if (isCollected)
			collectButton.setBackgroundResource(R.drawable.w_xin);
		else
			collectButton.setBackgroundResource(R.drawable.r_xin);
	}

	/**
	 * Passes the result to the Umeng SSO handler registered for this request code, if there is
	 * one, so a share login can finish.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler umSsoHandler = socialService.getConfig().getSsoHandler(requestCode);

		if (umSsoHandler != null) {
			umSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Built during field initialisation, so it exists by the time findViews hands it to
	 * galleryHelper.
	 */
	private ViewPager.OnPageChangeListener pageListener = new GalleryPageListener();
	
	/**
	 * Updates pageIndex and the counter when a page is settled on; scroll callbacks are ignored.
	 */
	private class GalleryPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			pageIndex = position;
			showPage(pageIndex);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Sets zoom level 14 and turns on the my-location layer, which updateMapLocation later uses to
	 * place the service's point.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		baiduMap.setMyLocationEnabled(true);
	}

	/**
	 * initToday must come before initTimeTable, because the redraw there reads todayWeekday and
	 * selectedDay, and findTimeViews must come before it so the cell lists are filled.
	 */
	private void loadData() {
		bindInfo();
		updateMapLocation();
		loadCoverImages();
		initToday();
		findTimeViews();
		initTimeTable();
	}
	
	/**
	 * Shows the service's coordinates through the my-location layer with a fixed direction of 100
	 * and moves the map centre there. Coordinates come from Helper.safeDoubleValueOf. The address
	 * button prefers the full address and falls back to the street. Nothing changes when
	 * SverOthers or its service is null.
	 */
	private void updateMapLocation() {
		final Sver_ItemEntity sverEntity = SverOthers.getSverOther();

		if (sverEntity != null && sverEntity.getService() != null) {
			Service_ItemEntity service = sverEntity.getService();

			new User();
			userId = User.getInstance().getID();
			// 获取经纬度
			double latitude = Helper.safeDoubleValueOf(service.getLatitude());
			double longitude = Helper.safeDoubleValueOf(service.getLongitude());
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longitude).build();
			// 设置定位数据
			baiduMap.setMyLocationData(locData);
			// 设置百度地图中心点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
			baiduMap.animateMapStatus(u);

			String address = service.getAddress();
			String areaInfo = service.getStreet();

			if (!TextUtils.isEmpty(address))
				addressButton.setText(address);
			else
				addressButton.setText(areaInfo);
		}
	}

	/**
	 * Fills the listing from Service.getInstance() and the owner from User.getInstance(); each
	 * block is skipped when its instance is null. Star sign and age are left unchanged for an
	 * empty birthday. The intro is hidden only when the description is null, so an empty string
	 * still shows an empty text.
	 */
	private void bindInfo() {
		final Service_ItemEntity service = Service.getInstance();
		if (service != null) {
			ImageLoader.display(coverImage, service.getCover());
			final String categoryName = ServiceCategory.getCategoryName(service.getCatagory2());
			titleText.setText(categoryName);
			priceText.setText(service.getPrice());
			nameText.setText(service.getName());
			talkContentText.setText(service.getContent());
		}
		final User_ItemEntity user = User.getInstance();
		if (user != null) {
			ImageLoader.display(userIconImage, user.getPhoto());
			userNameText.setText(user.getNick());
			aboutNameText.setText("关于" + user.getNick());

			ImageLoader.display(masterIconImage, user.getPhoto());
			String birthday = user.getBirthDay();
			if (!TextUtils.isEmpty(birthday)) {
				starSignText.setText(Helper.getStarSign(birthday));
				ageText.setText(Helper.getAge(birthday));
			}
			sexText.setText(Helper.getGender(user.getSex()));
			occupationText.setText(Helper.getProfession(user.getProfession()));
			userOccupationText.setText(user.getPosition());
			professionIconImage.setImageResource(Helper.getProfessionIcon(user.getProfession()));

			registerTimeText.setText("注册时间：" + Helper.formatDateYM(Helper.parseTime(user.getCreateTime())));

			String description = user.getDescr();
			if (description == null) {
				introText.setVisibility(View.GONE);
			} else {
				introText.setVisibility(View.VISIBLE);
				introText.setText(user.getDescr());
			}
		}
	}

	/**
	 * Needs at least two ServiceMethod entries; if the service lists the first one, the icon
	 * becomes the rabbit drawable, and if it lists the second, the master drawable replaces it. A
	 * null SverOthers leaves the selected list null, so no icon is set; a null service returns at
	 * once.
	 */
	final void updateMethodIcon() {
		Sver_ItemEntity mSverItem = SverOthers.getSverOther();
		List<String> userSelectedMethods = null;
		if (mSverItem != null) {
			Service_ItemEntity service = mSverItem.getService();
			if (null == service) {
				return;
			}
			userSelectedMethods = service.getMethod();
		}

		List<ServiceMethod_ItemEntity> methods = ServiceMethod.getServiceMethod();
		if (methods != null && methods.size() >= 2) {
			ServiceMethod_ItemEntity entity1 = methods.get(0);
			ServiceMethod_ItemEntity entity2 = methods.get(1);
			if(null != userSelectedMethods) {
				if(userSelectedMethods.contains(entity1.getID())) {
					wayIcon.setBackgroundResource(R.drawable.rabbitway);
				}
				
				if(userSelectedMethods.contains(entity2.getID())) {
					wayIcon.setBackgroundResource(R.drawable.masterway);
				} else {
					userSelectedMethods.remove(entity2.getID());
				}
				
			}
		}
	}

	/**
	 * 弹出选择对话框
	 */
	final void showBookingDialog() {
		// Nothing opens when SverOthers has no entry. Multi-date mode is on only when getMultiDate
		// equals "1".
		Sver_ItemEntity sverItem = SverOthers.getSverOther();
		if (sverItem != null) {
			Service_ItemEntity service = sverItem.getService();
			boolean isMutiple = false;
			if (service != null && TextUtils.equals("1", service.getMultiDate())) {
				isMutiple = true;
			}
			ServiceDate_ItemEntity serviceDate = sverItem.getServiceDate();
			if (serviceDate != null) {

				// Copies the day lists into a new entity so that filtering today's hours leaves
				// the stored schedule unchanged.
				ServiceDate_ItemEntity tempServiceDate = new ServiceDate_ItemEntity();
				tempServiceDate.setDay1(serviceDate.getDay1());
				tempServiceDate.setDay2(serviceDate.getDay2());
				tempServiceDate.setDay3(serviceDate.getDay3());
				tempServiceDate.setDay4(serviceDate.getDay4());
				tempServiceDate.setDay5(serviceDate.getDay5());
				tempServiceDate.setDay6(serviceDate.getDay6());
				tempServiceDate.setDay7(serviceDate.getDay7());

				Calendar c = Calendar.getInstance();

				// Same Monday-first mapping as initTimeTable: Sunday 0 becomes 7.
				int week = c.get(Calendar.DAY_OF_WEEK) - 1;
				if (week == 0)
					week = 7;
				int hour = c.get(Calendar.HOUR_OF_DAY);

				switch (week) {
				case 1:
					tempServiceDate.setDay1(filterLaterHours(serviceDate.getDay1(), hour));
					break;
				case 2:
					tempServiceDate.setDay2(filterLaterHours(serviceDate.getDay2(), hour));
					break;
				case 3:
					tempServiceDate.setDay3(filterLaterHours(serviceDate.getDay3(), hour));
					break;
				case 4:
					tempServiceDate.setDay4(filterLaterHours(serviceDate.getDay4(), hour));
					break;
				case 5:
					tempServiceDate.setDay5(filterLaterHours(serviceDate.getDay5(), hour));
					break;
				case 6:
					tempServiceDate.setDay6(filterLaterHours(serviceDate.getDay6(), hour));
					break;
				case 7:
					tempServiceDate.setDay7(filterLaterHours(serviceDate.getDay7(), hour));
					break;
				}

				// Helper.getServiceDated returns an array read here at indexes 1 to 7, one list
				// per weekday; index 0 is not used.
				List<String>[] days = Helper.getServiceDated(sverItem.getServiceDated());
				ServiceDate_ItemEntity dated = new ServiceDate_ItemEntity();
				dated.setDay1(days[1]);
				dated.setDay2(days[2]);
				dated.setDay3(days[3]);
				dated.setDay4(days[4]);
				dated.setDay5(days[5]);
				dated.setDay6(days[6]);
				dated.setDay7(days[7]);

				DateSelectDialog d = new DateSelectDialog(TaskRabbit_ServiceNewPreviewActivity.this, null, tempServiceDate, dated, isMutiple, false);
				d.show(true);
			} else {
				// With no schedule, the dialog gets two empty entities.
				ServiceDate_ItemEntity tempServiceDate = new ServiceDate_ItemEntity();
				ServiceDate_ItemEntity dated = new ServiceDate_ItemEntity();

				DateSelectDialog d = new DateSelectDialog(TaskRabbit_ServiceNewPreviewActivity.this, null, dated, tempServiceDate, isMutiple, false);
				d.show(true);
			}
		}

	}

	/**
	 * Keeps hours strictly after the current hour, for example at 14:xx the list ["14","15"] gives
	 * ["15"]. Entries go through Helper.safeIntValueOf and are rewritten from the int. A null list
	 * gives an empty list, not null.
	 */
	private List<String> filterLaterHours(List<String> hours, int hour) {
		List<String> result = new ArrayList<String>();

		if (hours != null) {
			for (String s : hours) {
				int x = Helper.safeIntValueOf(s);
				if (x > hour)
					result.add("" + x);
			}
		}
		
		return result;
	}

	/**
	 * Builds the same dialog as showBookingDialog, from the same inputs and with the same
	 * filtering of today's hours.
	 */
	private void showDatePicker() {
		Sver_ItemEntity sverItem = SverOthers.getSverOther();
		if (sverItem != null) {
			Service_ItemEntity service = sverItem.getService();
			boolean isMutiple = false;
			if (service != null && TextUtils.equals("1", service.getMultiDate())) {
				isMutiple = true;
			}
			ServiceDate_ItemEntity serviceDate = sverItem.getServiceDate();
			if (serviceDate != null) {

				ServiceDate_ItemEntity tempServiceDate = new ServiceDate_ItemEntity();
				tempServiceDate.setDay1(serviceDate.getDay1());
				tempServiceDate.setDay2(serviceDate.getDay2());
				tempServiceDate.setDay3(serviceDate.getDay3());
				tempServiceDate.setDay4(serviceDate.getDay4());
				tempServiceDate.setDay5(serviceDate.getDay5());
				tempServiceDate.setDay6(serviceDate.getDay6());
				tempServiceDate.setDay7(serviceDate.getDay7());

				Calendar c = Calendar.getInstance();

				int week = c.get(Calendar.DAY_OF_WEEK) - 1;
				if (week == 0)
					week = 7;
				int hour = c.get(Calendar.HOUR_OF_DAY);

				switch (week) {
				case 1:
					tempServiceDate.setDay1(filterLaterHours(serviceDate.getDay1(), hour));
					break;
				case 2:
					tempServiceDate.setDay2(filterLaterHours(serviceDate.getDay2(), hour));
					break;
				case 3:
					tempServiceDate.setDay3(filterLaterHours(serviceDate.getDay3(), hour));
					break;
				case 4:
					tempServiceDate.setDay4(filterLaterHours(serviceDate.getDay4(), hour));
					break;
				case 5:
					tempServiceDate.setDay5(filterLaterHours(serviceDate.getDay5(), hour));
					break;
				case 6:
					tempServiceDate.setDay6(filterLaterHours(serviceDate.getDay6(), hour));
					break;
				case 7:
					tempServiceDate.setDay7(filterLaterHours(serviceDate.getDay7(), hour));
					break;
				}

				List<String>[] days = Helper.getServiceDated(sverItem.getServiceDated());
				ServiceDate_ItemEntity dated = new ServiceDate_ItemEntity();
				dated.setDay1(days[1]);
				dated.setDay2(days[2]);
				dated.setDay3(days[3]);
				dated.setDay4(days[4]);
				dated.setDay5(days[5]);
				dated.setDay6(days[6]);
				dated.setDay7(days[7]);

				DateSelectDialog d = new DateSelectDialog(TaskRabbit_ServiceNewPreviewActivity.this, null, tempServiceDate, dated, isMutiple, false);
				d.show(true);
			} else {
				ServiceDate_ItemEntity tempServiceDate = new ServiceDate_ItemEntity();
				ServiceDate_ItemEntity dated = new ServiceDate_ItemEntity();

				DateSelectDialog d = new DateSelectDialog(TaskRabbit_ServiceNewPreviewActivity.this, null, dated, tempServiceDate, isMutiple, false);
				d.show(true);
			}
		}

	}

	/**
	 * Today's weekday, 1 = Monday to 7 = Sunday; set by initToday and used as the zero point of
	 * the day-label row.
	 */
	private int todayWeekday = 1;

	/**
	 * Converts Calendar's Sunday = 1 numbering to Monday = 1, Sunday = 7, and starts the hour row
	 * on today, so the highlighted label offset is 0.
	 */
	private void initToday() {
		todayWeekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if (todayWeekday == 0)
			todayWeekday = 7;
		selectedDay = todayWeekday; // 初始化为今天开始的日期
	}
}
