/*
 * Hosts two child activities as swipeable pages behind a pair of tab labels. onCreate creates a
 * LocalActivityManager, starts both children through it and hands their decor views to a ViewPager
 * via ViewListPagerAdapter. Each lifecycle callback is forwarded to the manager so the children
 * follow the host. Tapping a label sets the pager's page, and PageChangeListener then recolors the
 * labels and builds a slide animation from the offsets computed in initTabOffsets. initTabOffsets
 * and initTabs must run before initViewPager, because the listener copies the offsets when it is
 * constructed and touches the labels on every page change.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.manager.AppSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TaskRabbit_Main_CollectActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private TextView serTextView;
	private TextView treasureTextView;
	
	private Context context = null;
	LocalActivityManager localActivityManager = null;
	ViewPager viewPager = null;
	TabHost tabHost = null;
	private int centerOffset = 0;
	private int tabWidth;
	private int currentPage = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__main_red_heart);
		context = this;
		// Passing true runs the manager in single mode; dispatchCreate right after brings it to
		// the created state before initViewPager starts the children.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		AppSession.getInstance().refresh();
		initTabOffsets();
		initTabs();
		initViewPager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the host's finishing flag on to the children being paused.
		localActivityManager.dispatchPause(isFinishing());
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);		
	}

	@Override
	protected void onDestroy() {
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	private void initTabs() {
		serTextView = (TextView) findViewById(R.id.serTV);
		treasureTextView = (TextView) findViewById(R.id.treasuerTV);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		serTextView.setOnClickListener(new TabClickListener(0));
		treasureTextView.setOnClickListener(new TabClickListener(1));
		backLayout.setOnClickListener(this);
	}
	
	private void initTabOffsets() {
		// tabWidth is the pixel width of the orderskyblue bitmap, and centerOffset is half the
		// screen width minus it. For example, a 720 px screen and a 200 px bitmap give 360 − 200 =
		// 160.
		tabWidth = BitmapFactory.decodeResource(getResources(), R.drawable.orderskyblue).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
		int localInteger = dm.widthPixels;
		centerOffset = localInteger / 2 - tabWidth;
		Matrix matrix = new Matrix();
		matrix.postTranslate(centerOffset, 0);
	}
	
	/**
	 * Each instance is bound to one page index. A click only moves the pager; the label colors
	 * then follow from onPageSelected.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int page = 0;
		public TabClickListener(int page) {
			this.page = page;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(page);
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once, when the listener is created, so both equal half the screen width: 160 +
		 * 200 = 360 in the example above. A later change to centerOffset is not seen here.
		 */
		int offsetFirst = centerOffset + tabWidth;
		int offsetSecond = offsetFirst;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int page) {
			
			Animation animation = null;
			switch (page) {
			case 0:
				if(currentPage == 1) {
					animation = new TranslateAnimation(offsetFirst, 0, 0, 0);
				}else if(currentPage == 2){
					animation = new TranslateAnimation(offsetSecond, 0, 0, 0);
				}
				break;
			case 1:
				if(currentPage == 0) {
					animation = new TranslateAnimation(0, offsetFirst, 0,0 );
				}else if(currentPage == 2){
					animation = new TranslateAnimation(offsetSecond, offsetFirst, 0,0 );
				}
				break;
			case 2:
				if(currentPage == 0) {
					animation = new TranslateAnimation(centerOffset, offsetSecond, 0,0 );
				}else if(currentPage == 1){
					animation = new TranslateAnimation(offsetFirst, offsetSecond, 0,0 );
				}
				break;
			}
			currentPage = page;
			animation.setFillAfter(true);
			animation.setDuration(300);
			if (currentPage ==0) {
				serTextView.setBackgroundResource(R.drawable.blue1);
				serTextView.setTextColor(getResources().getColor(R.color.white));
				
				treasureTextView.setBackgroundResource(R.drawable.white);
				treasureTextView.setTextColor(getResources().getColor(R.color.sky_blue));	

			}else{
				serTextView.setBackgroundResource(R.drawable.white1);
				serTextView.setTextColor(getResources().getColor(R.color.sky_blue));
				
				treasureTextView.setBackgroundResource(R.drawable.blue);
				treasureTextView.setTextColor(getResources().getColor(R.color.white));
							
			}
		}
		
	}
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		ArrayList<View> viewList = new ArrayList<View>();
		Intent itit5 = new Intent(context,TaskRabbit_RedHeartSerActivity.class);
		Intent itit6 = new Intent(context,TaskRabbit_RedHeartTreasureActivity.class);
		
		viewList.add(startTabActivity("TaskRabbit_WishActivity", itit5));
		viewList.add(startTabActivity("TaskRabbit_RedHeartTreasureActivity", itit6));
		
		viewPager.setAdapter(new ViewListPagerAdapter(viewList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	public class ViewListPagerAdapter extends PagerAdapter {
		List<View> views = new ArrayList<View>();
		public ViewListPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager)container);
			// Removes the view from the pager but keeps it in the list, so instantiateItem can add
			// the same view back.
			pViewPager.removeView(views.get(position));
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The items are the page views themselves, since instantiateItem returns them, so
			// identity is the match.
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
	}
	/**
	 * The name is the child's id inside the manager. The child's decor view becomes the page,
	 * while the activity behind it stays with the manager.
	 */
	private View startTabActivity(String name, Intent itit) {
		Window window = localActivityManager.startActivity(name, itit);
		return window.getDecorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		}
	}
}
