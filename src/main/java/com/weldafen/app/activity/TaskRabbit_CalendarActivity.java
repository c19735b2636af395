/*
 * Shows a weekly availability grid for the user's service. It has seven day tabs above twenty-four
 * hour cells: tapping a tab picks the day and tapping a cell switches that hour on or off. The
 * grid lives in an AvailabilityGrid loaded from the shared ServiceDateMode entity. It is written
 * back only when save is pressed, after which ServiceDateMode.update sends it and SaveCallback
 * reloads the grid. The same screen publishes or withdraws the service through Service.publish,
 * sets whether one hour may be booked more than once, and shows a two-popup guide while
 * AddressStore asks for it. Static listener and callback classes hold the activity and call its
 * package-private methods.
 */
package com.weldafen.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.data.AddressStore;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ScreenUtil;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.User;

import java.util.ArrayList;
import java.util.List;

//日历检测界面
public class TaskRabbit_CalendarActivity extends BaseActivity {
	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_CalendarActivity");
	
	private ImageView backImage,moreImage;
	private TextView publishText,titleText, serviceNameText, statusText;
	private ImageView coverImage;
	private Button missButton,saveButton;
	private RelativeLayout backLayout,publishLayout,contentLayout,endLayout,myServiceLayout;
	
	TextView firstWeekText;
	TextView userNameText;
	
	/**
	 * Created only when the guide is scheduled.
	 */
	Handler handler;
	
	/**
	 * Both popups stay null until the guide is shown, which is why dismissGuidePopups checks each
	 * one.
	 */
	PopupWindow maskPopup;
	PopupWindow calendarPopup;
	
	//时间格和星期栏的控件id
	final int[] timeIds = {
			R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5, R.id.time6,
			R.id.time7, R.id.time8, R.id.time9, R.id.time10, R.id.time11, R.id.time12,
			R.id.time13, R.id.time14, R.id.time15, R.id.time16, R.id.time17, R.id.time18,
			R.id.time19, R.id.time20, R.id.time21, R.id.time22, R.id.time23,R.id.time24
		};
	/**
	 * Position in weekIds is day minus one, and position in timeIds is the hour 0–23.
	 * bindTimeViews keeps these orders in weekViews and timeViews, and DayClickListener relies on
	 * that through indexOf.
	 */
	final int[] weekIds = {
			R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7
		};
	/**
	 * Filled by bindTimeViews; refreshGrid paints nothing while these lists are empty.
	 */
	private List<TextView> weekViews = new ArrayList<TextView>(7);
	private List<TextView> timeViews = new ArrayList<TextView>(24);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__calendar);
		//注意这些的先后循序
		if(isAvailabilityEmpty()) {
			// Defaults are written into the entity before loadAvailability reads it, so a first
			// visit shows hours 7–23 selected on every day.
			fillDefaultAvailability();
		}
		bindViews();
		ServiceDateMode.getInstance();
		// Must run before loadAvailability, because refreshGrid walks weekViews and timeViews to
		// paint them.
		bindTimeViews();
		loadAvailability();
		refreshServiceInfo();
		refreshPublishButton();
		showMyServicePanel();
		// The guide is posted for later instead of shown here; dismissing it clears this flag so
		// later visits skip it.
		if(AddressStore.needCalendarGuide())scheduleInitialPopup();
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
		// Ends the timed analytics page begun in onResume, so each visit is measured from resume
		// to pause.
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
		}
	
	/**
	 * Looks up the title bar, the service card and the two bottom panels, and sends all their
	 * clicks to ActionClickListener, which branches on the view id.
	 */
	private void bindViews() {
		//标题栏
		backImage = (ImageView) this.findViewById(R.id.back);
		backLayout = (RelativeLayout) this.findViewById(R.id.backRelative);
		missButton = (Button) this.findViewById(R.id.missBtn);
		saveButton = (Button) this.findViewById(R.id.saveBtn);
		titleText = (TextView) this.findViewById(R.id.calendarTitle);
		publishText = (TextView) this.findViewById(R.id.publishTV);
		serviceNameText = (TextView) this.findViewById(R.id.name);
		statusText = (TextView) this.findViewById(R.id.service_status);
		userNameText = (TextView) this.findViewById(R.id.userName);
		publishLayout = (RelativeLayout) this.findViewById(R.id.publishRelative);
		coverImage = (ImageView) this.findViewById(R.id.icon);
		moreImage = (ImageView) this.findViewById(R.id.moreIV);
		//内容栏
		contentLayout = (RelativeLayout)this.findViewById(R.id.content);
		firstWeekText = (TextView)this.findViewById(R.id.week1);
		//停用部分
		endLayout = (RelativeLayout)this.findViewById(R.id.endRelative);
		myServiceLayout = (RelativeLayout) this.findViewById(R.id.MyServiceRelative);
		///绑定点击事件
		backImage.setOnClickListener(actionClickListener);
		missButton.setOnClickListener(actionClickListener);
		saveButton.setOnClickListener(actionClickListener);
		publishText.setOnClickListener(actionClickListener);
		contentLayout.setOnClickListener(actionClickListener);
		backLayout.setOnClickListener(actionClickListener);
		publishLayout.setOnClickListener(actionClickListener);
		myServiceLayout.setOnClickListener(actionClickListener);
	}
	
	/**
	 * 检测一周七天各个时间段的具体数据是否为空
	 * **/
	private boolean isAvailabilityEmpty(){
		// Starts true and turns false at the first day with a non-empty list. A null entity, or
		// seven days that are all null or empty, counts as empty; only day 5 holding ["9"] gives
		// false.
		boolean isEmpty = true;
		ServiceDate_ItemEntity serviceDate = ServiceDateMode.getInstance();
		if (serviceDate!=null) {
			if(serviceDate.getDay1()!=null&&serviceDate.getDay1().size()>0){
				isEmpty = false;
			}else if(serviceDate.getDay2()!=null&&serviceDate.getDay2().size()>0){
				isEmpty = false;
			}else if(serviceDate.getDay3()!=null&&serviceDate.getDay3().size()>0){
				isEmpty = false;
			}else if(serviceDate.getDay4()!=null&&serviceDate.getDay4().size()>0){
				isEmpty = false;
			}else if(serviceDate.getDay5()!=null&&serviceDate.getDay5().size()>0){
				isEmpty = false;
			}else if(serviceDate.getDay6()!=null&&serviceDate.getDay6().size()>0){
				isEmpty = false;
			}else if(serviceDate.getDay7()!=null&&serviceDate.getDay7().size()>0){
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	
	//预设一星期的日期数据并提交
	private void fillDefaultAvailability() {
		ServiceDate_ItemEntity serviceDate = ServiceDateMode.getInstance();
		if (serviceDate!=null) {
			// One list holding the 17 hours 7 through 23 is set on all seven days below, so the
			// days share this single instance.
			List<String> def_weekly = new ArrayList<String>();
			def_weekly.add("7");
			def_weekly.add("8");
			def_weekly.add("9");
			def_weekly.add("10");
			def_weekly.add("11");
			def_weekly.add("12");
			def_weekly.add("13");
			def_weekly.add("14");
			def_weekly.add("15");
			def_weekly.add("16");
			def_weekly.add("17");
			def_weekly.add("18");
			def_weekly.add("19");
			def_weekly.add("20");
			def_weekly.add("21");
			def_weekly.add("22");
			def_weekly.add("23");
			
			serviceDate.setDay1(def_weekly);
			serviceDate.setDay2(def_weekly);
			serviceDate.setDay3(def_weekly);
			serviceDate.setDay4(def_weekly);
			serviceDate.setDay5(def_weekly);
			serviceDate.setDay6(def_weekly);
			serviceDate.setDay7(def_weekly);
			// initCallback is a field set when the activity object is built, before onCreate, so
			// it is ready here although declared further down. No progress dialog is opened for
			// this request.
			ServiceDateMode.update(initCallback);
		}
	}
	
	/** 绑定时间栏和星期几的点击事件 **/
	private void bindTimeViews(){
		// Each loop appends in array order, so a list index equals the hour for time cells and
		// equals day minus one for tabs.
		for(int id: timeIds){
			TextView timeText = (TextView) findViewById(id);
			timeText.setOnClickListener(dayClickListener);
			timeViews.add(timeText);
		}
		for (int id : weekIds) {
			TextView weekText = (TextView) findViewById(id);
			weekText.setOnClickListener(dayClickListener);
			weekViews.add(weekText);
		}
	}
	
	/** 刷新服务信息 **/
	final void refreshServiceInfo() {
		// Cover and name come from the Service entity and the nickname from User, each skipped
		// when null. The status text and colour come from Service.getServiceStatus.
		Service_ItemEntity data = Service.getInstance();
		if (data!=null) {
			ImageLoader.display(this.coverImage, data.getCover());
			this.serviceNameText.setText(data.getName());
		}
		User_ItemEntity user = User.getInstance();
		if(user!=null){
			this.userNameText.setText(user.getNick());// 赋值nickname
		}
		Service.SS_Params ssParam = Service.getServiceStatus();
		this.statusText.setText(ssParam.text);
		this.statusText.setTextColor(ssParam.color);
	}

	final void refreshPublishButton() {
		// 取消发布 (withdraw) shows while published and 发布 (publish) otherwise; togglePublish branches
		// on the same check.
		if (Service.isPublished()) {
			publishText.setText("取消发布");
		} else {
			publishText.setText("发布");
		}
	}
	
	private void loadAvailability() {
		ServiceDate_ItemEntity serviceDate = ServiceDateMode.getInstance();
		if (serviceDate!=null) {
			// Cleared first because setDaySlots only switches hours on. Without this, hours
			// removed in the entity or toggled by the user would stay lit.
			availability.clearSelections();
			availability.setDaySlots(1, serviceDate.getDay1());
			availability.setDaySlots(2, serviceDate.getDay2());
			availability.setDaySlots(3, serviceDate.getDay3());
			availability.setDaySlots(4, serviceDate.getDay4());
			availability.setDaySlots(5, serviceDate.getDay5());
			availability.setDaySlots(6, serviceDate.getDay6());
			availability.setDaySlots(7, serviceDate.getDay7());
			refreshGrid();
		}
	}
	
	/** 刷新网格 **/
	final void refreshGrid() {
		refreshWeekTabs();
		refreshTimeCells();
	}
	
	/** 刷新星期栏 **/
	private void refreshWeekTabs() {
		for(int t=0; t<weekViews.size(); t++) {
			TextView weekTextView = weekViews.get(t);
			// selectedDay is 1-based and t is 0-based, so day 3 highlights weekViews index 2.
			if(t == selectedDay -1) {
				weekTextView.setBackgroundResource(R.color.sky_blue);
				weekTextView.setTextColor(getResources().getColor(R.color.white));
			} else {
				weekTextView.setBackgroundResource(R.color.white);
				weekTextView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	/** 刷新时间栏 **/
	final void refreshTimeCells() {
		for(int t=0; t<timeViews.size(); t++) {
			TextView timeTV = timeViews.get(t);
			// The cell index is the hour. A selected hour 9 shows "9时" and "可预约" on two lines at
			// 14sp; an unselected one shows only "9时" at 17sp.
			if(availability.isSlotSelected(selectedDay, t)) {
				timeTV.setBackgroundResource(R.color.sky_blue);
				timeTV.setText(t + "时" + "\n" + "可预约");
				timeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
				timeTV.setTextColor(getResources().getColor(R.color.white));
			} else {
				timeTV.setBackgroundResource(R.color.ser_bg);
				timeTV.setText(t + "时");
				timeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
				timeTV.setTextColor(getResources().getColor(R.color.ss));
			}
		}
	}
	
	/** 停用面板 **/
	final void showEndPanel(){
		// Shows the save/undo bar in place of the multiple-booking row. It appears after any hour
		// toggle and is hidden again by refreshAfterSave.
		endLayout.setVisibility(View.VISIBLE);
		myServiceLayout.setVisibility(View.GONE);
	}
	
	/** 展示我的服务面板 **/
	final void showMyServicePanel(){
		endLayout.setVisibility(View.GONE);
		myServiceLayout.setVisibility(View.VISIBLE);
	}
	
	/** 延时弹框 **/
	private void scheduleInitialPopup(){
		handler = new Handler();
		// The 100 ms post lets onCreate return before any popup is shown.
		handler.postDelayed(new DelayedPopupRunnable(this), 100L);
	}
	
	/** 弹出半透明遮罩 **/
	public void showMaskPopup(){
		View contentview = getLayoutInflater().inflate(R.layout.home_mask_graypopwin, null);
		// A size of -1 by -1 is MATCH_PARENT both ways, so the grey mask covers the whole window.
		// The id_menu view only supplies the window it is shown in, and Gravity.FILL at 0,0 fills
		// it.
		maskPopup = new PopupWindow(contentview, -1, -1, false);
		maskPopup.setFocusable(true);
		contentview.setFocusable(true);
		maskPopup.setOutsideTouchable(true);
		contentview.setOnTouchListener(new MaskTouchListener(this));
		View menuAnchor = (View) this.findViewById(R.id.id_menu);
		maskPopup.showAtLocation(menuAnchor, Gravity.FILL, 0, 0);
	}
	
	/** 弹出日历提示框 **/
	public void showCalendarPopup(){
		int contentWidth = ScreenUtil.getScreenWidth(getApplicationContext());
		// Height keeps a 540:379 ratio to the screen width using integer division: a width of 1080
		// gives 1080*379/540 = 758 px.
		int contentHeight = contentWidth*379/540;
		View contentview = getLayoutInflater().inflate(R.layout.calendar_pop, null);
		calendarPopup = new PopupWindow(contentview, contentWidth, contentHeight, false);
		calendarPopup.setFocusable(true);
		contentview.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		contentview.setOnTouchListener(new CalendarTouchListener(this));
		// Drops the hint directly below the first day tab.
		calendarPopup.showAsDropDown(firstWeekText, 0, 0);
	}
	
	/** 关闭遮罩和日历提示框 **/
	final void dismissGuidePopups() {
		if (maskPopup != null) {
			maskPopup.dismiss();
		}
		if (calendarPopup != null) {
			calendarPopup.dismiss();
		}
		// Clearing the flag keeps later onCreate calls from scheduling the guide again.
		AddressStore.setNeedCalendarGuide(false);
	}
	
	/** 界面逻辑 **/
	AvailabilityGrid availability = new AvailabilityGrid();
	/**
	 * The 1-based day tab shown, from 1 to 7; it starts on the first tab.
	 */
	int selectedDay = 1;
	View.OnClickListener dayClickListener = new DayClickListener(this);
	View.OnClickListener actionClickListener = new ActionClickListener(this);
	
	/** 发布回调 **/
	private ResultCallback<Service_ItemEntity> publishCallback = new PublishCallback(this);
	
	/** 切换发布状态 **/
	final void togglePublish() {
		// The dialog is closed by PublishCallback.onFinish.
		showProgress("正在设置...");
		if (Service.isPublished()) {
			// Unpublish
			publishService(false);
		} else {
			// Publish
			publishService(true);
		}
	}

	private void publishService(boolean publish) {
		Service_ItemEntity service = Service.getInstance();
		if (publish) {
			// Enable "1" publishes and "0" withdraws. The flag is set on the shared Service entity
			// before Service.publish sends it.
			service.setEnable("1");
		} else {
			service.setEnable("0");
		}
		Service.publish(publishCallback);
	}

	/** 打开分享界面 **/
	final void openShareScreen() {
		// Opened by PublishCallback only after a successful publish.
		Intent intent = new Intent(this, TaskRabbit_ShareActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Runs for any request and result code, and re-reads the card from the Service and User
		// entities after returning from the edit screen.
		refreshServiceInfo();
	}

	
	/** 多次预约对话框的按键监听 **/
	private View.OnClickListener multiDateListener = new MultiDateListener(this);
	
	/** 保存回调 **/
	private ResultCallback<ServiceDate_ItemEntity> saveCallback = new SaveCallback(this);
	/** 初始化回调 **/
	private ResultCallback<ServiceDate_ItemEntity> initCallback = new InitCallback(this);
	/**
	 * Created on first use and reused; the title, message and both listeners are set again before
	 * each show.
	 */
	ConfirmDialog dialog;
	
	/** 保存多次预约设置 **/
	private void saveMultiDate(String multiDate) {
		// Stores "1" or "0" from MultiDateListener on the Service entity and sends it with
		// Service.update with no callback, so this screen shows no progress or error for it.
		Service.getInstance().setMultiDate(multiDate);
		Service.update(null);
	}
	
	/** 弹出多次预约的对话框  **/
	private void buildMultiDateDialog() {
		if (this.dialog == null) {
			this.dialog = new ConfirmDialog(this);
		}
		this.dialog.setTitle("是否允许多次预约");
		this.dialog.setMessage("在同一时间段内是否允许多次预约");
		this.dialog.setPositiveButton("允许", multiDateListener);
		this.dialog.setNegativeButton("拒绝", multiDateListener);
		this.dialog.show();
	}
	
	final void openMultiDateDialog() {
		buildMultiDateDialog();
	}

	
	
	//保存日历
	final void saveAvailability() {
		// SaveCallback.onFinish closes this dialog.
		showProgress("正在保存...");
		ServiceDate_ItemEntity serviceDate = ServiceDateMode.getInstance();
		if (serviceDate!=null) {
			// getDaySlots builds a new list of hour strings for each day; hours 7 and 8 selected
			// on day 1 give ["7","8"].
			serviceDate.setDay1(availability.getDaySlots(1));
			serviceDate.setDay2(availability.getDaySlots(2));
			serviceDate.setDay3(availability.getDaySlots(3));
			serviceDate.setDay4(availability.getDaySlots(4));
			serviceDate.setDay5(availability.getDaySlots(5));
			serviceDate.setDay6(availability.getDaySlots(6));
			serviceDate.setDay7(availability.getDaySlots(7));
			ServiceDateMode.update(saveCallback);
		}
	}
	
	final void refreshAfterSave() {
		// Reloads the grid from the entity and hides the save/undo bar. Undo calls this too, which
		// drops unsaved toggles because the entity still holds the stored hours.
		this.loadAvailability();
		showMyServicePanel();
	}

	

	private ProgressDialog progressDialog;
	
	private void showProgress(String message) {
		// Each call makes a new dialog and replaces the field, and hideProgress dismisses only the
		// one held here.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	final void hideProgress() {
		// The null check and reset let hideProgress run more than once without error.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	//日历格子数据：7天，每天24小时
	class AvailabilityGrid {
		
		//每天日历，每天24个格子24格
		private class DayColumn {
			/**
			 * Always 24 slots; the index is the hour 0–23.
			 */
			public List<HourSlot> slots = new ArrayList<HourSlot>(24);  
		}
		
		//某一时刻格子的选中状态
		private class HourSlot {
			/**
			 * False until setSlot switches it on.
			 */
			public boolean selected;
		}
		
		/**
		 * Seven columns, with index equal to day minus one. They are built once by createCells, so
		 * later calls only flip flags and never resize.
		 */
		private List<DayColumn> days = new ArrayList<DayColumn>(7);
		
		public AvailabilityGrid() {
			this.createCells(); //7天+24小时的2维格子
		}
		
		/**
		 * Keeps every cell and only resets its flag.
		 */
		public void clearSelections() {
			for (DayColumn daycol : this.days) {
				for (HourSlot slot : daycol.slots) {
					slot.selected = false;
				}
			}
		}
		
		private void createCells() {
			//日要创建7个
			for(int d=0; d<7; d++) {
				DayColumn daycol = new DayColumn();
				//时创建24个
				for(int t=0; t<24; t++) {
					HourSlot slot = new HourSlot();
					daycol.slots.add(slot);
				}
				days.add(daycol);
			}
		}
		
		/**
		 * @param day Starts from 1
		 * @param hour Starts from 0
		 * @param selected
		 */
		//更新特定天对应的某时刻的格子状态
		public void setSlot(int day, int hour, boolean selected) {
			// Day runs 1–7 and hour 0–23; values outside those ranges make List.get throw
			// IndexOutOfBoundsException.
			days.get(day -1).slots.get(hour).selected = selected;
		}
		
		/**
		 * For the specified day, set the hour cells according to the json string array
		 * @param day Starts from 1
		 * @param hourList json string array 服务器返回的哪几个时间段（0-23）
		 */
		//设置某天的有效时刻
		public void setDaySlots(int day, List<String> hourList) {
			// A null list, or one with no valid hours, changes nothing. Valid hours are switched
			// on and no hour is ever switched off here.
			if (hourList != null) {
				int[] hours = parseHours(hourList);//把字符串时刻转成int型时刻,方便后继重复性赋值
				if (hours != null) {
					for (final int hour : hours) {
						availability.setSlot(day, hour, true);
					}
				}
			}
		}
		
		public boolean isSlotSelected(int day, int hour) {
			// Uses the same 1-based day and 0-based hour as setSlot.
			boolean selected = days.get(day -1).slots.get(hour).selected;
			return selected;
		}
		
		/**
		 * Get a List containing string representation of the hours selected for the specified day
		 * @param day Starts from 1
		 * @return List<String> 返回选中的时刻列表
		 */
		public List<String> getDaySlots(int day) {
			// Walks the day's 24 slots in order, so the result is sorted ascending. An empty day
			// gives an empty list, not null.
			List<String> hourList = new ArrayList<String>();
			List<HourSlot> daySlots = days.get(day -1).slots;
			int size = daySlots.size();
			for(int h=0; h<size; h++) {
				HourSlot slot = daySlots.get(h);
				if (slot.selected) {
					hourList.add(h + "");
				}
			}
			return hourList;
		}
		
		//转int型时刻,方便后继重复性赋值
		private int[] parseHours(List<String> hourList) {
			// Keeps parsed values within 0–23 and drops the rest, so ["7","25","-1"] gives {7}. It
			// returns null when nothing is kept, which setDaySlots treats as no hours.
			int[] hours = null;
			if (hourList != null) {
				List<Integer> validHours = new ArrayList<Integer>();
				for (String strHour : hourList) {
					int hour = parseHour(strHour);
					if (hour >= 0 && hour <= 23) {
						validHours.add(hour);
					}
				}
				int size = validHours.size();
				if (size > 0) {
					hours = new int[size];
					for (int k=0; k<size; k++) {
						hours[k] = validHours.get(k);
					}
				}
			}
			return hours;
		}
		
		//把字符串时刻转成int型时刻，转换失败时为0
		private int parseHour(String strHour) {
			// A null or non-numeric string makes parseInt throw and leaves 0, which passes the
			// range check in parseHours and selects hour 0.
			int hour = 0;
			try {
				hour = Integer.parseInt(strHour);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			return hour;
		}
	}

	/** Title bar, bottom bars: back, publish or withdraw, save or undo the grid, multiple bookings. */
	static final class ActionClickListener implements View.OnClickListener {
		private final TaskRabbit_CalendarActivity owner;

		ActionClickListener(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
			case R.id.backRelative:
				owner.finish();
				break;
			case R.id.publishTV:
			case R.id.publishRelative:
				owner.togglePublish();
				break;
			case R.id.saveBtn:
				owner.saveAvailability();
				break;
			case R.id.missBtn:
				// Undo: the grid shows the stored hours again.
				owner.refreshAfterSave();
				break;
			// Opens the yes/no dialog that sets whether one hour may be booked more than once.
			case R.id.MyServiceRelative:
				owner.openMultiDateDialog();
				break;
			case R.id.content:
				// The service card opens the edit screen; onActivityResult reloads the card.
				owner.startActivityForResult(new Intent(owner, TaskRabbit_EditActivity.class), 1);
				break;
			}
		}
	}

	/** A day tab shows that day's hours; an hour cell is switched on or off, then the save bar shows. */
	static final class DayClickListener implements View.OnClickListener {
		private final TaskRabbit_CalendarActivity owner;

		DayClickListener(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Tabs and cells are distinct views, so v is found in at most one list. A tab at index
			// 2 sets selectedDay to 3 and repaints both rows.
			int day = owner.weekViews.indexOf(v);
			if (day >= 0) {
				owner.selectedDay = day + 1;
				owner.refreshGrid();
				return;
			}
			int hour = owner.timeViews.indexOf(v);
			if (hour >= 0) {
				// Reads and then flips the slot for the current day only; the change stays in the
				// grid until it is saved.
				boolean selected = owner.availability.isSlotSelected(owner.selectedDay, hour);
				owner.availability.setSlot(owner.selectedDay, hour, !selected);
				owner.refreshTimeCells();
				owner.showEndPanel();
			}
		}
	}

	/** "允许" allows several bookings of one hour, "拒绝" does not. */
	static final class MultiDateListener implements View.OnClickListener {
		private final TaskRabbit_CalendarActivity owner;

		MultiDateListener(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Any view other than dialog_confirm counts as a refusal and stores "0".
			owner.saveMultiDate(v.getId() == R.id.dialog_confirm ? "1" : "0");
		}
	}

	/** A touch on the guide closes it. */
	static class CalendarTouchListener implements View.OnTouchListener {
		private final TaskRabbit_CalendarActivity owner;

		CalendarTouchListener(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			owner.dismissGuidePopups();
			// Returning true consumes the touch. A touch on either popup closes both and clears
			// the guide flag.
			return true;
		}
	}

	/** A touch on the grey mask closes the guide too. */
	static final class MaskTouchListener extends CalendarTouchListener {
		MaskTouchListener(TaskRabbit_CalendarActivity owner) {
			super(owner);
		}
	}

	/** Shows the guide: the mask, then the calendar hint under the day tabs. */
	static final class DelayedPopupRunnable implements Runnable {
		private final TaskRabbit_CalendarActivity owner;

		DelayedPopupRunnable(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// The post can fire after the user has already left; no popup is shown for a finishing
			// activity.
			if (owner.isFinishing()) {
				return;
			}
			// The mask is shown first and the hint second, so the hint sits above the mask.
			owner.showMaskPopup();
			owner.showCalendarPopup();
		}
	}

	/** The default hours sent on first use; a failure is told with the server's message. */
	static final class InitCallback extends ResultCallback<ServiceDate_ItemEntity> {
		private final TaskRabbit_CalendarActivity owner;

		InitCallback(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// Only failure is handled. On success the grid already shows the defaults, because
			// loadAvailability ran after they were set.
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The saved hours: the grid shows what the server keeps; a failure is told. */
	static final class SaveCallback extends ResultCallback<ServiceDate_ItemEntity> {
		private final TaskRabbit_CalendarActivity owner;

		SaveCallback(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(ServiceDate_ItemEntity data) {
			// The entity now holds the hours saveAvailability copied in, so the reload shows
			// exactly what was sent.
			owner.refreshAfterSave();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Closes the dialog opened by saveAvailability.
			owner.hideProgress();
		}
	}

	/** Published or withdrawn: the button and status follow; a newly published service is offered for sharing. */
	static final class PublishCallback extends ResultCallback<Service_ItemEntity> {
		private final TaskRabbit_CalendarActivity owner;

		PublishCallback(TaskRabbit_CalendarActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Service_ItemEntity data) {
			owner.refreshPublishButton();
			owner.refreshServiceInfo();
			// isPublished is read again after the request, so sharing opens only when the service
			// is now published and not after a withdrawal.
			if (Service.isPublished()) {
				owner.openShareScreen();
			}
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Closes the dialog opened by togglePublish.
			owner.hideProgress();
		}
	}
}//end TaskRabbit_CalendarActivity
