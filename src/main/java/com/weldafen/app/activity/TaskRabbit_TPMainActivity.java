/*
 * Hosts two child activities, text reviews and photo reviews, as the two pages of a ViewPager,
 * with LocalActivityManager running them. Two tab labels switch pages, and page changes recolor
 * the labels. onCreate reads the "extra_id" extra and asks ServiceAppraise.getAll for that
 * service's reviews. When they arrive, distributeAppraises splits them between the two children
 * and writes the counts on the tabs. Lifecycle calls are forwarded to the manager so the children
 * follow the host's state.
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
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;
import com.weldafen.app.mode.ServiceAppraise;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务评价页面----文字评价与晒图两个标签页
 */
public class TaskRabbit_TPMainActivity extends Activity {
	Context context = null;
	LocalActivityManager localActivityManager = null;
	ViewPager viewPager = null;
	/**
	 * Width in pixels of the orderskyblue bitmap, measured in measureTabs.
	 */
	private int tabWidth;
	/**
	 * Half the screen width minus tabWidth.
	 */
	private int centerOffset = 0;
	private TextView appraiseTab;
	private TextView photoTab;
	private ImageView backImage;
	private RelativeLayout backRelative;
	TabHost tabHost = null;
	/**
	 * Index of the last selected page; onPageSelected reads it before overwriting it.
	 */
	private int currentPage = 0;
	View.OnClickListener backClickListener = new BackClickListener(this);
	private String extraId = "";
	private ResultCallback<ServiceAppraise_ItemEntity> appraiseCallback = new AppraiseCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__tpmain);
		context = this;
		// The second argument turns on single mode; dispatchCreate must run before any child is
		// started.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		// Runs before initPager because PageChangeListener computes its offsets from tabWidth and
		// centerOffset when it is constructed.
		measureTabs();
		initTabs();
		initPager();
		// The extra must be read before loadAppraises uses it.
		readExtra();
		loadAppraises();
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes whether the host is finishing so the children are paused to match.
		localActivityManager.dispatchPause(isFinishing());
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	private void initTabs() {
		appraiseTab = (TextView) findViewById(R.id.text_TV);
		photoTab = (TextView) findViewById(R.id.photoTV);
		backImage = (ImageView) findViewById(R.id.TP_back);
		appraiseTab.setOnClickListener(new TabButtonListener(0));
		photoTab.setOnClickListener(new TabButtonListener(1));
		backRelative = (RelativeLayout) findViewById(R.id.backRelative);
		backRelative.setOnClickListener(backClickListener);
	}

	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		ArrayList<View> views = new ArrayList<View>();
		Intent intent1 = new Intent(context, TaskRabbit_TextActivity.class);
		View view1 = startSubActivity("TaskRabbit_TextActivity", intent1);
		views.add(view1);
		Intent intent2 = new Intent(context, TaskRabbit_PhotoActivity.class);
		View view2 = startSubActivity("TaskRabbit_PhotoActivity", intent2);
		views.add(view2);
		viewPager.setAdapter(new TextPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * For example, a 60px bitmap on a 1080px-wide screen gives centerOffset 540 - 60 = 480.
	 */
	private void measureTabs() {
		Bitmap sky_circle = BitmapFactory.decodeResource(getResources(),
				R.drawable.orderskyblue);
		tabWidth = sky_circle.getWidth();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		centerOffset = displayMetrics.widthPixels / 2 - tabWidth;
		Matrix matrix = new Matrix();
		matrix.postTranslate(centerOffset, 0);// 设置平移
	}

	/**
	 * The name is the child's id in the manager; distributeAppraises looks the children up by
	 * these same strings, so they must match.
	 */
	private View startSubActivity(String name, Intent intent) {
		final Window w = localActivityManager.startActivity(name, intent);
		final View view = w.getDecorView();
		return view;
	}

	/**
	 * Pages come from a fixed list of the children's decor views. instantiateItem adds the view
	 * and returns the view itself as the page key, which is why isViewFromObject compares by
	 * identity.
	 */
	public static class TextPagerAdapter extends PagerAdapter {
		List<View> views = new ArrayList<View>();

		public TextPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	public class PageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * For example, 480 + 60 = 540 with the sizes from measureTabs; slide2 starts equal to it.
		 */
		int slide1 = centerOffset + tabWidth;
		int slide2 = slide1;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				if (currentPage == 1) {
					TranslateAnimation animation = new TranslateAnimation(
							slide1, 0, 0, 0);
				} else if (currentPage == 2) {
					TranslateAnimation animation = new TranslateAnimation(
							slide2, 0, 0, 0);
				}
				break;
			case 1:
				if (currentPage == 0) {
					TranslateAnimation animation = new TranslateAnimation(
							centerOffset, slide1, 0, 0);
				} else if (currentPage == 2) {
					TranslateAnimation animation = new TranslateAnimation(
							slide2, slide1, 0, 0);
				}
				break;
			case 2:
				if (currentPage == 0) {
					TranslateAnimation animation = new TranslateAnimation(
							centerOffset, slide2, 0, 0);
				} else if (currentPage == 1) {
					TranslateAnimation animation = new TranslateAnimation(
							slide1, slide2, 0, 0);
				}
				break;
			default:
				break;
			}
			// Updated after the switch, so the switch sees the page being left.
			currentPage = arg0;
			// Page 0 gets the white background with sky-blue text on the review tab and blue on
			// the photo tab; any other page gets the reverse.
			if (currentPage == 0) {
				appraiseTab.setBackgroundResource(R.drawable.white1);
				appraiseTab.setTextColor(getResources().getColor(
						R.color.sky_blue));
				photoTab.setBackgroundResource(R.drawable.blue);
				photoTab.setTextColor(getResources().getColor(R.color.white));
			} else {
				appraiseTab.setBackgroundResource(R.drawable.blue1);
				appraiseTab.setTextColor(getResources().getColor(R.color.white));
				photoTab.setBackgroundResource(R.drawable.white);
				photoTab.setTextColor(getResources()
						.getColor(R.color.sky_blue));
			}
		}
	}

	/**
	 * Each label holds its page index. setCurrentItem leads to onPageSelected, which recolors the
	 * labels whenever the page changes.
	 */
	public class TabButtonListener implements View.OnClickListener {
		private int page = 0;

		public TabButtonListener(int page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(page);
		}
	}
	
	private void readExtra() {
		// Null when the intent has no such extra, and that null is passed on to getAll.
		extraId = getIntent().getStringExtra("extra_id");
	}
	
	private void loadAppraises() {
		ServiceAppraise.getAll(appraiseCallback, extraId);
	}
	
	/**
	 * Every review goes into the text list and only those with at least one image also go into the
	 * photo list. For example, 5 reviews with 2 that have images show "评价5" and "晒图2". Both
	 * children must already have been started by initPager.
	 */
	final void distributeAppraises() {
		List<ServiceAppraise_ItemEntity> allAppraises = ServiceAppraise.getRowsInstance();
		// With no rows nothing changes and the tab labels keep their text.
		if (allAppraises != null) {
			List<ServiceAppraise_ItemEntity> textAppraises = new ArrayList<ServiceAppraise_ItemEntity>();
			List<ServiceAppraise_ItemEntity> photoAppraises = new ArrayList<ServiceAppraise_ItemEntity>();
			for (ServiceAppraise_ItemEntity appraise : allAppraises) {
				if (appraise.getImages() != null
						&& appraise.getImages().size() > 0) {
					photoAppraises.add(appraise);
				}
				textAppraises.add(appraise);
			}
			TaskRabbit_TextActivity textActivity = (TaskRabbit_TextActivity)localActivityManager.getActivity("TaskRabbit_TextActivity");
			textActivity.showAppraises(textAppraises);
			TaskRabbit_PhotoActivity photoActivity = (TaskRabbit_PhotoActivity)localActivityManager.getActivity("TaskRabbit_PhotoActivity");
			photoActivity.showPhotos(photoAppraises);
			appraiseTab.setText("评价" + textAppraises.size());
			photoTab.setText("晒图" + photoAppraises.size());
		}

	}

	/**
	 * Closes the reviews page.
	 */
	static final class BackClickListener implements View.OnClickListener {
		/**
		 * As a static nested class it keeps the activity through this field, not an implicit outer
		 * reference.
		 */
		private final TaskRabbit_TPMainActivity owner;

		BackClickListener(TaskRabbit_TPMainActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.finish();
		}
	}

	/**
	 * The service's reviews came back: ServiceAppraise holds them, hand them to the two tabs.
	 */
	static final class AppraiseCallback extends ResultCallback<ServiceAppraise_ItemEntity> {
		private final TaskRabbit_TPMainActivity owner;

		AppraiseCallback(TaskRabbit_TPMainActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(ServiceAppraise_ItemEntity data) {
			// The data argument is not read; the list comes from ServiceAppraise's stored rows.
			owner.distributeAppraises();
		}
	}
}
