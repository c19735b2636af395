/*
 * Hosts two child activities as the two pages of a ViewPager, using a LocalActivityManager to
 * start them and take their decor views as page contents. Two tab labels move the pager to page 0
 * or 1. The page-change listener restyles the labels and builds an indicator animation from the
 * previous tab to the new one. Lifecycle events are forwarded to the manager so the hosted
 * activities resume, pause and are destroyed with this one. setupIndicator must run before
 * setupViewPager, because the listener copies the indicator geometry when it is constructed.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的心愿
 */
public class TaskRabbit_Main_WishActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout; // 返回
	private Context context = null;
	/**
	 * Owns the hosted activities, keyed by the id strings passed in startTabActivity.
	 */
	LocalActivityManager activityManager = null;// 管理器管理view
	ViewPager viewPager = null;// 页卡内容
	TabHost tabHost = null;
	/**
	 * Half the screen width minus the indicator bitmap width, in pixels.
	 */
	private int indicatorOffset = 0;// 动画偏移量
	private int indicatorWidth;// 动画图片宽度
	/**
	 * Index of the last selected page. onPageSelected reads it to pick the start x, then
	 * overwrites it.
	 */
	private int currentTab = 0;// 当前页卡编号

	private TextView serviceTab, treasureTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbiit__main__wish);
		context = TaskRabbit_Main_WishActivity.this;
		// The manager must exist and receive dispatchCreate before setupViewPager starts the child
		// activities through it.
		activityManager = new LocalActivityManager(TaskRabbit_Main_WishActivity.this, true);
	    activityManager.dispatchCreate(savedInstanceState);
	    
		// Runs first so that indicatorWidth and indicatorOffset are set before
		// TabPageChangeListener copies them into its fields.
		setupIndicator();
		bindViews();
		setupViewPager();
	}
	/** 在友盟进行页面统计，在每个页面的onResume函数中调用 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the hosted activities.
		activityManager.dispatchResume();
		/** 设置页面名称 */
		MobclickAgent.onPageStart("SplashScreen");
		/** 授权，开启页面统计 */
		MobclickAgent.onResume(this);
	};
	/** 在友盟进行页面统计，在每个页面的onPause函数中调用 */
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause, passing whether this activity is finishing.
		activityManager.dispatchPause(isFinishing());
		/** 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息 */
		/** 设置页面名称, 与 onPageStart 中的参数相同 */
		MobclickAgent.onPageEnd("SplashScreen");
		/** 不开启页面统计 */
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onDestroy() {
		// Child activities are destroyed before this activity's own teardown.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	/**
	 * 控制
	 */
	public class TabClickListener implements View.OnClickListener{
		/**
		 * Page index this label selects: 0 or 1 as wired in bindViews.
		 */
		private int tabIndex = 0;
		
		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			// Changing the page triggers onPageSelected, which restyles both labels.
			viewPager.setCurrentItem(tabIndex);
		}
		
	}
	
	/**
	 * 绑定外观到事件
	 */
	private void bindViews() {
		serviceTab = (TextView)findViewById(R.id.serTV);
		treasureTab = (TextView)findViewById(R.id.treasuerTV);
		backLayout = (RelativeLayout)findViewById(R.id.backRelative);
		// Label index 0 maps to the first page added in setupViewPager, and index 1 below to the
		// second.
		serviceTab.setOnClickListener(new TabClickListener(0));
		treasureTab.setOnClickListener(new TabClickListener(1));
		backLayout.setOnClickListener(this);
	}

	/**
	 * 设置滚动条的初始位置
	 */
	private void setupIndicator() {
		Bitmap indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orderskyblue);
		// Bitmap width in pixels, the basis for the offset and the tab x positions.
		indicatorWidth = indicatorBitmap.getWidth();
		// 获取分辨率宽度
		DisplayMetrics rectgle = new DisplayMetrics();
		// Fills the metrics with the display size. For example, a 720 px wide screen and a 100 px
		// bitmap give an offset of 360 - 100 = 260.
		getWindowManager().getDefaultDisplay().getMetrics(rectgle);
		/**
		 * 居中
		 */
		indicatorOffset = rectgle.widthPixels/2 - indicatorWidth;
		Matrix matrix = new Matrix();
		matrix.postTranslate(indicatorOffset, 0);
	}
    
	/**
	 * 设置滑动视图
	 */
	private void setupViewPager(){
		viewPager = (ViewPager)findViewById(R.id.viewpage);
        ArrayList<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
        
        Intent activityIntent = new Intent(context, TaskRabbit_WishActivity.class);
        // The id string is the manager's key for this child, and the child's decor view becomes
        // page 0.
        viewList.add(startTabActivity("TaskRabbit_WishActivity", activityIntent));
        
        activityIntent = new Intent(context, ProductsGridWishActivity.class);
        viewList.add(startTabActivity("ProductsGridWishActivity", activityIntent));
        
	
        // Pages appear in list order: wish list first, product grid second.
        viewPager.setAdapter(new TabPagerAdapter(viewList));// 数据适配器
        viewPager.setCurrentItem(0);
        // Created here, after setupIndicator, so the listener's x fields see the computed
        // geometry.
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}
	
	/**
	 * 通过activity获取视图
	 * **/
	private View startTabActivity(String id,Intent intent) {
		
		// startActivity returns the child's Window, whose decor view is its root view.
		return activityManager.startActivity(id, intent).getDecorView();
	}
	
    /**
     * 填充数据
     * */
	public class TabPagerAdapter extends PagerAdapter {
     List<View> pageViews = new ArrayList<View>();
     
     public TabPagerAdapter(ArrayList<View> viewList)
     {
    	 // Keeps the caller's list itself as the page source.
    	 pageViews = viewList;
     }
		
     /**
      * Detaches the page view when the pager drops that position.
      */
     public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
      ((ViewPager) arg0).removeView(pageViews.get(arg1));
     }

     public int getCount() {
      return pageViews.size();
     }

     /**
      * Adds the prebuilt view and returns the view itself as the page key, which isViewFromObject
      * then compares by identity.
      */
     public Object instantiateItem(View arg0, int arg1) {
      ((ViewPager) arg0).addView(pageViews.get(arg1));
      return pageViews.get(arg1);
     }

     public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
     }

     public void restoreState(Parcelable arg0, ClassLoader arg1) {
     }

     /**
      * Returns null, so no adapter state is saved or restored.
      */
     public Parcelable saveState() {
      return null;
     }

     public void startUpdate(View arg0) {
     }
  }

    /**
     *  控制滚动
     */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Field initializer that runs at construction. In the example above, 100 + 260 = 360,
		 * which is half the screen width.
		 */
		int secondTabX = indicatorWidth + indicatorOffset;
	    /**
	     * Same x as the second tab.
	     */
	    int thirdTabX = secondTabX;
	    
	    public TabPageChangeListener(){}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Picks a horizontal translation from the previous tab's x to the new page's x. For
			// example, going from 0 to 1 translates from 0 to secondTabX (360).
			switch (arg0) {
			case 0:
				if (currentTab == 1) {
                    animation = new TranslateAnimation(secondTabX, 0, 0, 0);
                    
                  } else if (currentTab == 2) {
                    animation = new TranslateAnimation(thirdTabX, 0, 0, 0);
                    
				}
				break;
			case 1:
				if (currentTab == 0) {
                    animation = new TranslateAnimation(0, secondTabX, 0, 0);
                    
				} else if (currentTab == 2) {
                    animation = new TranslateAnimation(thirdTabX, secondTabX, 0, 0);
				}
			    
				break;
			case 2:
				if (currentTab == 0) {
                    animation = new TranslateAnimation(indicatorOffset, thirdTabX, 0, 0);
                    
				} else if (currentTab == 1) {
                    animation = new TranslateAnimation(secondTabX, thirdTabX, 0, 0);
				}
				break;
			default:
				break;
			}
			
			// Updated only after the switch, so the switch above compares against the previous
			// tab.
			currentTab = arg0;
			// fillAfter keeps the end position once the 300 ms animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			
			  // Page 0 highlights the service label, and any other page highlights the treasure
			  // label.
			  if(currentTab == 0){
				  serviceTab.setBackgroundResource(R.drawable.blue1);
				  serviceTab.setTextColor(getResources().getColor(R.color.white));
				  treasureTab.setBackgroundResource(R.drawable.white);
				  treasureTab.setTextColor(getResources().getColor(R.color.sky_blue));
			  }else {
				  serviceTab.setBackgroundResource(R.drawable.white1);
				  serviceTab.setTextColor(getResources().getColor(R.color.sky_blue));
				  treasureTab.setBackgroundResource(R.drawable.blue);
				  treasureTab.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled here; the tab labels use TabClickListener.
		switch(v.getId()){
		    case R.id.backRelative:
		    	finish();
			break;
		}
	}

}
