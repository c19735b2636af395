/*
 * Lets the user pick a birth date on three wheels and stores it on the shared user entity.
 * onCreate binds the views. loadBirthDay then reads the stored yyyyMMdd birthday, or a fixed
 * fallback, shows the age and star sign, and builds the wheels through showDatePicker. Every wheel
 * change goes through the nested listeners into updateDate, which refreshes both labels and
 * records the selected year, month and day. The finish button formats those three fields back into
 * yyyyMMdd, saves it with its star-sign id and returns RESULT_OK.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.User;
import com.weldafen.app.wheelview.NumericWheelAdapter;
import com.weldafen.app.wheelview.OnWheelChangedListener;
import com.weldafen.app.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户的生日界面
 */
public class TaskRabbit_UserAgeActivity extends Activity implements View.OnClickListener{
	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_PersonalShopActivity");
	private ImageView backImage;	// 后退按键
	private TextView titleView;		// 页面标题
	private TextView sureView;		// 完成按钮（同图示效果）
	private TextView ageView;		// 根据生日计算的年龄
	private TextView starSignView;	// 根据生日计算的星座
	private LinearLayout datePicker;// 选择年月日
	
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout finishLayout;	// 完成按钮（同图示效果）
	/**
	 * Lower bound of the year wheel: item i stands for year minYear + i, and the nested listeners
	 * read it to turn an index back into a year. With 1926 to 1997 the wheel holds 72 years.
	 */
	static int minYear = 1926;	// 出生年的选择范围最下限
	private static int maxYear = 1997;	// 出生年的选择范围最上限
	/**
	 * Last date picked, with a 1-based month. Only updateDate writes these fields and the finish
	 * button reads them; they are set as soon as showDatePicker has run.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_age);
		
		initViews();
		loadBirthDay();
	}
	
	/**
	 * 统计相关用户活动界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/**
	 * 界面初始化，后退键、页面标题、完成键、年龄、星座和
	 * 日期选择控件
	 */
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.userAgeTitle);
		sureView = (TextView) findViewById(R.id.suerTV);
		ageView = (TextView) findViewById(R.id.userAgeContent);
		starSignView = (TextView) findViewById(R.id.userAgeStarSign);
		datePicker = (LinearLayout) findViewById(R.id.userAgeDatePicker);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}

	/**
	 * 加载“用户出生日期”数据
	 */
	private void loadBirthDay(){
		// Today's date is kept if the stored birthday does not parse; MONTH here is 0-based, like
		// Date.getMonth below.
		Calendar instance = Calendar.getInstance();
		int year = instance.get(Calendar.YEAR);
		int month = instance.get(Calendar.MONTH);
		int day = instance.get(Calendar.DATE);
		
		String birthDay = User.getInstance().getBirthDay();
		// A missing or "0" birthday falls back to the first day of the top year of the wheel
		// range.
		if (TextUtils.isEmpty(birthDay)||"0".equals(birthDay)) {
			birthDay = "19970101";
		}
		
		/**
		 * 定义一个简单日期格式化类,并指定返回的日期格式为“yyyyMMdd”
		 */
		SimpleDateFormat sdate = new SimpleDateFormat("yyyyMMdd");
		/**
		 * 定义一个Date对象
		 */
		Date data2;
		try {
			data2 = sdate.parse(birthDay);
			// Date.getYear counts from 1900 and getMonth from 0, so "19900315" gives year 1990,
			// month 2 and day 15.
			year = data2.getYear()+1900;
			month = data2.getMonth();
			day = data2.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/**
		 * 以下两行代码: 显示完整的用户数据-->年龄及星座(birthDay)
		 */
		ageView.setText(Helper.getAge(birthDay));
		starSignView.setText(Helper.getStarSign(birthDay));
		
		// month is still 0-based here; showDatePicker adds one where it needs the calendar month.
		showDatePicker(year, month, day);
	}
	
	/**
	 * 事件监听函数
	 */
	@Override
	public void onClick(View view){
		
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
			
		case R.id.finishRelative:
			User_ItemEntity instance = User.getInstance();
			// selectedMonth is already 1-based, so March 5 1990 becomes "19900305", the same
			// yyyyMMdd form that loadBirthDay parses.
			String birthDay = String.format("%04d%02d%02d", selectedYear,selectedMonth,selectedDay);
			instance.setBirthDay(birthDay);
			instance.setStarSign(Helper.getStarSignId(birthDay));
			// RESULT_OK tells the caller that the shared user entity was changed.
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据选择的年月日显示对应年龄及星座
	 * @param year 选择的年份
	 * @param month 选择的月份
	 * @param day 选择的日
	 */
	final void updateDate(int year,int month, int day) {
		// Uses the same yyyyMMdd form that onClick saves, so the labels show what the finish
		// button would store.
		String birthDay = String.format("%04d%02d%02d", year,month,day);
		String age = Helper.getAge(birthDay);
		String starSign = Helper.getStarSign(birthDay);
		ageView.setText(age);
		starSignView.setText(starSign);
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
	}
	
	/**
	 * 根据上方默认的日期(year、month、day)显示日期选择器
	 * @param year 默认年份
	 * @param month 默认月份
	 * @param day 默认日
	 */
	private void showDatePicker(int year,int month,int day) {
		// Months with 31 and 30 days are kept as strings so they can be matched against
		// String.valueOf of a 1-based month; February is in neither list.
		String[] month_31 = {"1","3","5","7","8","10","12"};
		String[] month_30 = {"4","6","9","11"};
		List<String> biglist = Arrays.asList(month_31);
		List<String> smalllist = Arrays.asList(month_30);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timepickerview = inflater.inflate(R.layout.time_layout, null);
		
		WheelView wv_year = (WheelView) timepickerview.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// Items count from minYear, so 1990 is item 64.
		wv_year.setCurrentItem(year-minYear);// 初始化时显示的数据
		
		WheelView wv_month = (WheelView) timepickerview.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The 0-based month doubles as the item index in the 1 to 12 adapter: index 2 shows 3.
		wv_month.setCurrentItem(month);
		
		WheelView wv_day = (WheelView) timepickerview.findViewById(R.id.day);
		wv_day.setCyclic(true);
		//判断大小月及是否闰年,用来确定"日"的数据
		if (biglist.contains(String.valueOf(month+1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		}else if(smalllist.contains(String.valueOf(month+1))){
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		}else{
			if((year%4==0&&year%100!=0)||year%400==0){
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			}else{
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		wv_day.setLabel("日");
		// Day items start at 1, so day 15 is item 14.
		wv_day.setCurrentItem(day-1);
		// Seeds the labels and the selected fields before any wheel moves, so finish works even if
		// the wheels are never touched.
		updateDate(year, month+1, day);
		
		// Each listener holds the wheels it reads. The year and month listeners share the
		// day-range logic; the day listener only reports the date.
		YearChangeListener yearChangeListener = new YearChangeListener(this,biglist, wv_month, wv_day, smalllist, wv_year);
		MonthChangeListener monthChangeListener = new MonthChangeListener(this, biglist, wv_day, smalllist, wv_year, wv_month);
		DayChangeListener dayChangeListener = new DayChangeListener(this, wv_year, wv_month, wv_day);
		
		wv_year.addChangingListener(yearChangeListener);
		wv_month.addChangingListener(monthChangeListener);
		wv_day.addChangingListener(dayChangeListener);
		
		wv_day.textSize = 35;
		wv_month.textSize = 35;
		wv_year.textSize = 35;
		
		// Fills the container with the inflated wheels; the picker is only visible once it is
		// added here.
		RelativeLayout.LayoutParams wv_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		datePicker.addView(timepickerview, wv_param);
	}
	
	/**
	 * The year wheel turned: the day wheel gets the days of the chosen month in that year
	 * (February 29 in leap years), then the date shown follows.
	 */
	static final class YearChangeListener implements OnWheelChangedListener {
		private final TaskRabbit_UserAgeActivity owner;
		private final List<String> bigMonths;
		private final List<String> smallMonths;
		private final WheelView month;
		private final WheelView day;
		private final WheelView year;

		YearChangeListener(TaskRabbit_UserAgeActivity owner, List<String> bigMonths, WheelView month,
				WheelView day, List<String> smallMonths, WheelView year) {
			this.owner = owner;
			this.bigMonths = bigMonths;
			this.month = month;
			this.day = day;
			this.smallMonths = smallMonths;
			this.year = year;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			showDate(owner, bigMonths, smallMonths, year, month, day);
		}

		/** Sets the day wheel's range for the wheels' year and month, then shows that date. */
		static void showDate(TaskRabbit_UserAgeActivity owner, List<String> bigMonths, List<String> smallMonths,
				WheelView year, WheelView month, WheelView day) {
			// Turns wheel indexes back into a calendar year and a 1-based month: items 64 and 1
			// give 1990 and February.
			int y = year.getCurrentItem() + minYear;
			int m = month.getCurrentItem() + 1;
			int days;
			if (bigMonths.contains(String.valueOf(m))) {
				days = 31;
			} else if (smallMonths.contains(String.valueOf(m))) {
				days = 30;
			} else if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
				days = 29;
			} else {
				days = 28;
			}
			// A new adapter is built on each change, so moving from March to April drops day 31
			// from the wheel.
			day.setAdapter(new NumericWheelAdapter(1, days));
			// The day is read after the new adapter is set, so the date shown uses the wheel's
			// current day item within the new range.
			owner.updateDate(y, m, day.getCurrentItem() + 1);
		}
	}

	/** The month wheel turned: as for the year, the day range and the date shown follow. */
	static final class MonthChangeListener implements OnWheelChangedListener {
		private final TaskRabbit_UserAgeActivity owner;
		private final List<String> bigMonths;
		private final List<String> smallMonths;
		private final WheelView day;
		private final WheelView year;
		private final WheelView month;

		MonthChangeListener(TaskRabbit_UserAgeActivity owner, List<String> bigMonths, WheelView day,
				List<String> smallMonths, WheelView year, WheelView month) {
			this.owner = owner;
			this.bigMonths = bigMonths;
			this.day = day;
			this.smallMonths = smallMonths;
			this.year = year;
			this.month = month;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Reuses the year listener's logic, because a month change alters the number of days
			// in the same way.
			YearChangeListener.showDate(owner, bigMonths, smallMonths, year, month, day);
		}
	}

	/** The day wheel turned: the date shown follows. */
	static final class DayChangeListener implements OnWheelChangedListener {
		private final TaskRabbit_UserAgeActivity owner;
		private final WheelView year;
		private final WheelView month;
		private final WheelView day;

		DayChangeListener(TaskRabbit_UserAgeActivity owner, WheelView year, WheelView month, WheelView day) {
			this.owner = owner;
			this.year = year;
			this.month = month;
			this.day = day;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// A day change cannot alter the day range, so only the date shown is refreshed.
			owner.updateDate(year.getCurrentItem() + minYear, month.getCurrentItem() + 1, day.getCurrentItem() + 1);
		}
	}
}
