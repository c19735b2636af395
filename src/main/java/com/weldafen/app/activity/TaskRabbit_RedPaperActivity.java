/*
 * Shows the user's red packets in two swipeable pages, current and history. Each page is an
 * embedded activity whose window decor view becomes a ViewPager page. A LocalActivityManager
 * starts those child activities and receives this activity's create, resume, pause and destroy
 * events, so the children follow its lifecycle. loadRedPapers fetches all packets, and
 * RedPaperLoadCallback then splits them by used time between the two pages. A code typed into a
 * two-button dialog is sent to UserRedPaper.insert, and on success the whole list is loaded again.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.UserRedPaper_Entity;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;
import com.weldafen.app.mode.UserRedPaper;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.TwoButtonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.widget.Toast;

public class TaskRabbit_RedPaperActivity extends Activity {
	Context context = null;
	LocalActivityManager activityManager = null;
	ViewPager viewPager = null;
	TabHost tabHost = null;

	private TextView nowadayTab;
	private TextView historyTab;

	private TextView exchangeText;
	private ImageView backButton;

	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;
	
	private int cursorWidth;
	private int tabOffset = 0;
	/**
	 * Index of the selected page: 0 for current, 1 for history. PageChangeListener compares it
	 * with the newly selected page to choose the cursor animation.
	 */
	private int currentTab = 0;// 标签

	/**
	 * Shared by the first load and every reload. RedPaperLoadCallback.onFinish dismisses it.
	 */
	LoadingDialog loader=new LoadingDialog(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_task_rabbit__red_paper);

		context = this;
		// singleMode is true, so the manager keeps at most one child resumed. dispatchCreate has
		// to run before initViewPager starts any child activity.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);
		// initCursor must run before the pager is built, because PageChangeListener reads
		// cursorWidth and tabOffset when it is constructed.
		initCursor();
		initViews();

		initViewPager();
		loader.show();
		loadRedPapers();
	}

	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// Passing isFinishing() tells the children whether the host is going away for good.
		activityManager.dispatchPause(isFinishing());
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		// The children are destroyed before the host's own onDestroy runs.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/**
	 * 初始化页面中的tab的按钮
	 */
	private void initViews() {
	
		nowadayTab = (TextView) this.findViewById(R.id.nowadayTV);
		historyTab = (TextView) this.findViewById(R.id.historyTV);
		// The indices match the page order added in initViewPager: 0 is current and 1 is history.
		nowadayTab.setOnClickListener(new TabClickListener(0));
		historyTab.setOnClickListener(new TabClickListener(1));
		backButton = (ImageView) this.findViewById(R.id.redpaper_back);
		exchangeText=(TextView)this.findViewById(R.id.redpaper_ExchangeTV);
		backLayout= (RelativeLayout) this.findViewById(R.id.backRelative);
		finishLayout= (RelativeLayout) this.findViewById(R.id.finishRelative);
		// Both layouts share one listener, which tells them apart by view id.
		finishLayout.setOnClickListener(backClickListener);
		backLayout.setOnClickListener(backClickListener);

	}
	
	View.OnClickListener backClickListener=new RedPaperClickListener(this);

	private void initViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.viewpage);

		ArrayList<View> viewlist = new ArrayList<View>();
		// Each name is both the child's id in the manager and the key distributeRedPapers uses to
		// find it again. The strings must therefore match in both places, or the lookup and cast
		// there will fail.
		viewlist.add(createTabView("RedPaperNowadayActivity",
				new Intent(context, RedPaperNowadayActivity.class)));
		viewlist.add(createTabView("RedPaper_HistoryActivity",
				new Intent(context, RedPaper_HistoryActivity.class)));
		viewPager.setAdapter(new ViewListPagerAdapter(viewlist));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the initial selection does not fire
		// onPageSelected. The tabs keep their layout styling until the first change.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 初始化滚动线
	 */
	private void initCursor() {
		// The cursor width is the pixel width of the orderskyblue drawable.
		cursorWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.orderskyblue).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Half the screen width minus the cursor width. For example, a 720 px screen and a 60 px
		// cursor give 360 - 60 = 300.
		tabOffset = (dm.widthPixels / 2 - cursorWidth);

		Matrix matrix = new Matrix();
		matrix.postTranslate(tabOffset, 0);
	}

	/**
	 * 创建一个tab
	 */
	private View createTabView(String name, Intent indent) {
		Window wind1 = activityManager.startActivity(name, indent);
		View view1 = wind1.getDecorView();
		return view1;
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Captured when the listener is built. With the example above this gives 300 + 60 = 360,
		 * half the screen, and cursorNextX starts equal to it.
		 */
		int cursorPosX = tabOffset + cursorWidth;
		int cursorNextX = cursorPosX;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null; // 定义转动动画对象
			// The animation runs from the old tab's x to the new one's. Selecting page 1 from page
			// 0 moves from 0 to cursorPosX, and going back to page 0 moves from cursorPosX to 0.
			switch (arg0) {
			case 0:
				if (currentTab == 1) {
					animation = new TranslateAnimation(cursorPosX, 0, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(cursorNextX, 0, 0, 0);
				}
				break;
			case 1:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, cursorPosX,
							0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(cursorNextX, cursorPosX,
							0, 0);
				}
				break;
			case 2:
				if (currentTab == 0) {
					animation = new TranslateAnimation(tabOffset, cursorNextX,
							0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(cursorPosX, cursorNextX,
							0, 0);
				}
				break;
			default:
				break;
			}
			// currentTab is updated before the restyle below, so the styling reflects the page
			// just selected.
			currentTab = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);

			// On page 0 the current tab gets the blue background with white text and the history
			// tab the white one with sky-blue text. Any other page swaps the two.
			if (currentTab == 0) {
				nowadayTab.setBackgroundResource(R.drawable.blue1);
				nowadayTab.setTextColor(getResources()
						.getColor(R.color.white));
				historyTab.setBackgroundResource(R.drawable.white);
				historyTab.setTextColor(getResources()
						.getColor(R.color.sky_blue));
			} else {
				nowadayTab.setBackgroundResource(R.drawable.white1);
				nowadayTab.setTextColor(getResources()
						.getColor(R.color.sky_blue));
				historyTab.setBackgroundResource(R.drawable.blue);
				historyTab.setTextColor(getResources()
						.getColor(R.color.white));
			}
		}

	}

	/**
	 * 自定义 viewlistpagerAdapter
	 */
	public class ViewListPagerAdapter extends PagerAdapter {
		/**
		 * Replaced by the list passed to the constructor. Pages are looked up here by position and
		 * never rebuilt.
		 */
		List<View> views = new ArrayList<View>();

		public ViewListPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		/**
		 * 从ViewGroup中移出当前View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * 返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// The view itself serves as the page key, which is why isViewFromObject compares by
			// identity.
			return (View) views.get(position);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored. initViewPager selects page 0 every time the
			// activity is created.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 布局tab选择事件
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View view) {
			// Moving the pager fires onPageSelected, which animates the cursor and restyles the
			// tabs.
			viewPager.setCurrentItem(tabIndex);
		}
	}
	
	
	
	/**
	 * Called at start-up and after each successful exchange. The loader shown here is dismissed by
	 * RedPaperLoadCallback.onFinish.
	 */
	final void loadRedPapers() {
		loader.show();
		UserRedPaper.getAll(allCallback);
	}

	final void distributeRedPapers() {
		// Rows are read from UserRedPaper.getRowsInstance(), not from the callback's data
		// argument. If that is null, neither page is updated.
		List<UserRedPaper_ItemEntity> papers = UserRedPaper.getRowsInstance();
		if (papers != null) {
			List<UserRedPaper_ItemEntity> availableRedPapers = new ArrayList<UserRedPaper_ItemEntity>();
			List<UserRedPaper_ItemEntity> usedRedPapers = new ArrayList<UserRedPaper_ItemEntity>();

			for (UserRedPaper_ItemEntity redPaper : papers) {
				// A null or empty used time counts as available. Any other value puts the packet
				// into history.
				if (TextUtils.isEmpty(redPaper.getUsedTime())) {//没有使用时间
					availableRedPapers.add(redPaper);
				} else {
					usedRedPapers.add(redPaper);
				}
			}

			((RedPaperNowadayActivity) activityManager.getActivity("RedPaperNowadayActivity")).setRedPapers(availableRedPapers);
			((RedPaper_HistoryActivity) activityManager.getActivity("RedPaper_HistoryActivity")).setRedPapers(usedRedPapers);

		}
	}

	private ResultCallback<UserRedPaper_Entity> allCallback = new RedPaperLoadCallback(this);

	TwoButtonDialog dialog;

	/**
	 * The dialog is created once and reused. Each call sets both buttons to the same listener
	 * again before showing it.
	 */
	final void showConfirmDialog() {
		if (dialog == null) {
			dialog = new TwoButtonDialog(this);
		}
		dialog.setNegativeButton("\u53d6\u6d88",
				dialogListener);

		dialog.setPositiveButton("\u786e\u5b9a",
				dialogListener);
		dialog.show();
	}

	private View.OnClickListener dialogListener = new RedPaperDialogClickListener(this);

	final void addRedPaper(String code) {
		// The typed code goes to UserRedPaper.insert as entered, and the outcome arrives in
		// RedPaperInsertCallback.
		UserRedPaper.insert(code, insertCallback);
	}

	private ResultCallback<UserRedPaper_Entity> insertCallback = new RedPaperInsertCallback(this);

	/** Back closes the screen; the exchange entry asks for a code. */
	static final class RedPaperClickListener implements View.OnClickListener {
		private final TaskRabbit_RedPaperActivity owner;

		RedPaperClickListener(TaskRabbit_RedPaperActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Only the finish layout opens the exchange dialog. Any other view using this listener
			// closes the activity.
			if (v.getId() == R.id.finishRelative) {
				owner.showConfirmDialog();
			} else {
				owner.finish();
			}
		}
	}

	/** The dialog's confirm button exchanges the code typed; cancel only closes it. */
	static final class RedPaperDialogClickListener implements View.OnClickListener {
		private final TaskRabbit_RedPaperActivity owner;

		RedPaperDialogClickListener(TaskRabbit_RedPaperActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Only the confirm button triggers an exchange, and the typed text is read at the
			// moment of the click.
			if (v.getId() == R.id.dialog_confirm) {
				owner.addRedPaper(owner.dialog.getInputText());
			}
		}
	}

	static final class RedPaperLoadCallback extends ResultCallback<UserRedPaper_Entity> {
		private final TaskRabbit_RedPaperActivity owner;

		RedPaperLoadCallback(TaskRabbit_RedPaperActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(UserRedPaper_Entity data) {
			// On success both pages are refilled. On failure they keep what they showed before. In
			// either case onFinish dismisses the loader.
			owner.distributeRedPapers();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			owner.loader.dismiss();
		}
	}

	/** An exchanged packet shows up after the list is loaded again; a refused code is told. */
	static final class RedPaperInsertCallback extends ResultCallback<UserRedPaper_Entity> {
		private final TaskRabbit_RedPaperActivity owner;

		RedPaperInsertCallback(TaskRabbit_RedPaperActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(UserRedPaper_Entity data) {
			Toast.makeText(owner, "兑换成功", Toast.LENGTH_SHORT).show();
			// Reloading shows the loader again and refills both pages, so the new packet lands in
			// current or history according to its used time.
			owner.loadRedPapers();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
