/*
 * Shows one order, named by the "extra_id" intent extra, in a two-page ViewPager whose pages are
 * the windows of two child activities hosted by the LocalActivityManager. onCreate reads the id,
 * places the tab cursor, binds views, builds the pager, requests the order and registers a
 * new-message receiver. When the order arrives, OrderCallback2 stores the row in order, reverses
 * and filters its status log, shows the user name and hands the order to both children by their
 * ids. A new-message broadcast, or RESULT_OK from a started activity, requests the order again;
 * the latter sets resultOk, so leaving the page passes RESULT_OK back to the caller.
 */
package com.weldafen.app.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.StatusLog_ItemEntity;
import com.weldafen.app.manager.AppSession;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TaskRabbit_Order_SureActivity extends ActivityGroup {

	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_Order_SureActivity");

	/**
	 * Set only by OrderCallback2 from the server's row; it stays null until the first load
	 * returns, which refreshUserInfo checks.
	 */
	Order_ItemEntity order;

	Context context = null;
	LocalActivityManager localActivityManager = null;
	ViewPager viewPager = null;
	TabHost tabHost = null;
	/**
	 * Width in pixels of the orderskyblue drawable, read once in initCursor.
	 */
	private int cursorWidth;
	/**
	 * Half the screen width minus cursorWidth; it is the cursor's starting x and also sets the
	 * slide distance in PageChangeListener.
	 */
	private int cursorOffset = 0;
	private ImageView cursorImage;
	/**
	 * Index of the last selected page; onPageSelected reads it to choose where the slide starts,
	 * then overwrites it.
	 */
	private int currentPage = 0;

	private RelativeLayout backLayout, callPhoneLayout;
	private ImageView backIcon, phoneIcon;
	private TextView userNameText;

	/**
	 * Replaced by the "extra_id" extra whenever an intent exists, so it becomes null if that extra
	 * is absent.
	 */
	private String extraId = "";

	private Button statusButton, messageButton;

	private BroadcastReceiver newMsgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__order__sure);
		context = this;
		localActivityManager = getLocalActivityManager();

		// Must run before loadOrder, which sends extraId.
		readIntent();

		// initCursor must run before setupViewPager, because PageChangeListener copies
		// cursorOffset and cursorWidth into its fields when it is created.
		initCursor();
		bindViews();

		// The child activities have to be started here, before any order result, so
		// dispatchOrderToChildren can find them by id.
		setupViewPager();
		loadOrder();

		// Paired with unregisterMsgReceiver in onDestroy.
		registerMsgReceiver();
	}

	protected void onResume() {
		super.onResume();
		// Analytics page timing: onPageStart here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy(){
		unregisterMsgReceiver();
		super.onDestroy();
	}

	private void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			extraId = intent.getStringExtra("extra_id");
		}
	}

	private void bindViews() {
		statusButton = (Button) findViewById(R.id.statusBtn);
		messageButton = (Button) findViewById(R.id.messageAll_Btn);
		// Each tab button jumps the pager to a fixed index: 0 is the status page, 1 the message
		// page.
		statusButton.setOnClickListener(new PageTabClickListener(0));
		messageButton.setOnClickListener(new PageTabClickListener(1));

		backIcon = (ImageView) findViewById(R.id.OrderSure_back);
		phoneIcon = (ImageView) findViewById(R.id.OrderSure_phoneNum);
		userNameText = (TextView) findViewById(R.id.OrderSure_userName);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		callPhoneLayout = (RelativeLayout) findViewById(R.id.callPhoneRelative);
		// Both layouts share one listener, which tells them apart by view id.
		backLayout.setOnClickListener(clickListener);
		callPhoneLayout.setOnClickListener(clickListener);
	}

	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		ArrayList<View> list = new ArrayList<View>();
		// The string ids given here are the ones dispatchOrderToChildren looks up, so the two must
		// stay identical; list order becomes page order.
		Intent intent = new Intent(this, OrderSureStatus_Activity.class);
		list.add(startTabActivity("OrderSureStatus_Activity", intent));
		intent = new Intent(this, OrderSureMessage_Activity.class);
		list.add(startTabActivity("OrderSureMessage_Activity", intent));

		viewPager.setAdapter(new PageAdapter(list));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void loadOrder() {
		// The result comes back through orderCallback; each call fetches the order afresh.
		Order.get(orderCallback, extraId);
	}

	/**
	 * Shows the nick and caches the current user's id, which share and the phone click pass to
	 * ShareHelper.
	 */
	final void refreshUserInfo() {
		if (order != null) {
			userNameText.setText(order.getUserNick());

			User u = new User();
			currentUserId = u.getInstance().getID();
		}
	}
	
	/**
	 * Builds a new list in reverse order, e.g. [a, b, c] becomes [c, b, a]; a null entity or log
	 * leaves everything untouched.
	 */
	private void reverseStatusLog(Order_ItemEntity entity){
		if(entity==null){
			return;
		}
		List<StatusLog_ItemEntity> logs = entity.getStatusLog();
		if(logs==null){
			return;
		}
		List<StatusLog_ItemEntity> newlogs = new ArrayList<StatusLog_ItemEntity>();
		for(int i=logs.size()-1;i>=0;i--){
			newlogs.add(logs.get(i));
		}
		entity.setStatusLog(newlogs);
	}
	
	/**
	 * Keeps, in order, only entries whose status, parsed by Helper.safeIntValueOf, maps to a
	 * status entity whose getDisplay2 is "1"; the rest are dropped.
	 */
	final void filterStatusLog(Order_ItemEntity entity){
		if(entity==null){
			return;
		}
		List<StatusLog_ItemEntity> logs = entity.getStatusLog();
		if(logs==null){
			return;
		}
		List<StatusLog_ItemEntity> newlogs = new ArrayList<StatusLog_ItemEntity>();
		for(StatusLog_ItemEntity item:logs){
			int status = Helper.safeIntValueOf(item.getStatus());
			// TextUtils.equals treats a null display2 as not equal, so such entries are dropped.
			if(TextUtils.equals(Order.getOrderStatusEntity(status).getDisplay2(), "1")){
				newlogs.add(item);
			}
		}
		entity.setStatusLog(newlogs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back sets RESULT_OK only after a reload was requested; the default handling then
		// finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && resultOk) {
			setResult(RESULT_OK);
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Becomes true on the first reload request and is never reset.
	 */
	boolean resultOk = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is checked; any request that ends with RESULT_OK reloads the order.
		if (resultCode == RESULT_OK) {
			resultOk = true;
			reloadOrder();
		}
	}

	public void reloadOrder() {
		resultOk = true;
		loadOrder();
	}

	final void dispatchOrderToChildren() {
		// Cached for share and the phone click; a null mobile becomes "" so ShareHelper never
		// receives null for it.
		userMobile = order.getUserMobile();
		orderId = order.getID();
		
		if (userMobile == null) {
			userMobile = "";
		}

		OrderSureStatus_Activity activity;
		// getActivity returns null when no child runs under that id, so each child is updated only
		// if present.
		activity = (OrderSureStatus_Activity) localActivityManager.getActivity("OrderSureStatus_Activity");
		if (activity != null) {
			activity.showOrder(order);
		}

		OrderSureMessage_Activity activity1;
		activity1 = (OrderSureMessage_Activity) localActivityManager.getActivity("OrderSureMessage_Activity");
		if (activity1 != null) {
			activity1.showOrder(order);
		}
	}

	private void registerMsgReceiver(){
		// Reuses an existing receiver instead of creating a second one.
		if(newMsgReceiver==null){
			newMsgReceiver = new NewMsgReceiver();
		}
		IntentFilter filter = new IntentFilter();
		// Only this action reaches NewMsgReceiver.
		filter.addAction("action_newmsg_order");
		registerReceiver(newMsgReceiver, filter);
	}
	
	private void unregisterMsgReceiver(){
		if(newMsgReceiver!=null){
			unregisterReceiver(newMsgReceiver);
			// Nulling the field makes a second call a no-op instead of unregistering twice.
			newMsgReceiver = null;
		}
	}
	
	private void initCursor() {

		cursorImage = (ImageView) findViewById(R.id.line1);

		// The bitmap is decoded only to read its width.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.orderskyblue).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;// 获取分辨率宽度

		cursorImage.measure(screenW / 2, 2);

		// Example: a 1080 px screen and a 200 px drawable give 540 - 200 = 340.
		cursorOffset = screenW / 2 - cursorWidth;

		Matrix matrix = new Matrix();

		// Moves the cursor image to its start position before any page change.
		matrix.postTranslate(cursorOffset, 0);

		cursorImage.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * 标签点击监听事件
	 */

	public class PageTabClickListener implements View.OnClickListener {

		private int position = 0;

		public PageTabClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(View v) {

			viewPager.setCurrentItem(position);

		}

	}

	/**
	 * 页卡切换监听
	 */

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Equals half the screen width; with the numbers above 340 + 200 = 540, the distance the
		 * cursor slides to reach the second tab.
		 */
		int one = cursorOffset + cursorWidth;// 页卡1 -> 页卡2 偏移量

		int two = one;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) { // viewpage页面切换监听
			TranslateAnimation animation = null;

			// Each case slides the cursor from the old page's x to the new one's, e.g. page 0 to 1
			// animates 0 to one; with the two pages built in setupViewPager only cases 0 and 1 are
			// reached.
			switch (arg0) {

			case 0:

				if (currentPage == 1) {

					animation = new TranslateAnimation(one, 0, 0, 0);

				} else if (currentPage == 2) {

					animation = new TranslateAnimation(two, 0, 0, 0);

				}

				break;

			case 1:

				if (currentPage == 0) {

					animation = new TranslateAnimation(0, one, 0, 0);

				} else if (currentPage == 2) {

					animation = new TranslateAnimation(two, one, 0, 0);

				}

				break;

			case 2:

				if (currentPage == 0) {

					animation = new TranslateAnimation(cursorOffset, two, 0, 0);

				} else if (currentPage == 1) {

					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;

			}
			// Updated after the start point is chosen, so the next change starts from this page.
			currentPage = arg0;
			// Keeps the cursor at the end position once the 300 ms slide ends.
			animation.setFillAfter(true);

			animation.setDuration(300);

			cursorImage.startAnimation(animation);

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 定义一个ViewPage适配器
	 */

	public class PageAdapter extends PagerAdapter {

		List<View> views = new ArrayList<View>();

		public PageAdapter(ArrayList<View> list) {
			super();
			this.views = list;
		}

		/**
		 * The view stays in views, so instantiateItem can add the same view again later.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public int getCount() {
			return views.size();

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Page keys are the views themselves, since instantiateItem returns the view it adds.
			return arg0 == arg1;

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Starts the child activity under the given id and returns its window's decor view to be used
	 * as a pager page.
	 */
	private View startTabActivity(String id, Intent intent) {
		final Window window;

		window = localActivityManager.startActivity(id, intent);
		return window.getDecorView();
	}

	/**
	 * Filled by dispatchOrderToChildren and refreshUserInfo; null before the first order result.
	 */
	private String userMobile;
	private String currentUserId;
	private String orderId;

	public void share(boolean isWechat) {
		// 分享 赋值
		ShareHelper sh;
		// Passes false where the phone click passes true, with the same mobile, order and user
		// values.
		sh = new ShareHelper(TaskRabbit_Order_SureActivity.this, userMobile, false, orderId,
				currentUserId);
		sh.setWechat(isWechat);
		sh.share();
	}

	View.OnClickListener clickListener = new LayoutClickListener(this);

	/**
	 * Built with the activity, so it exists before onCreate calls loadOrder.
	 */
	private ResultCallback<Order_Entity> orderCallback = new OrderCallback2(this);

	private class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals("action_newmsg_order")) {
				// The app session is told about the message before the order is requested again.
				AppSession.getInstance().handleNewOrderMessage();
				loadOrder();
			}
		}

	}

	/** Back closes the page (RESULT_OK when the order changed); the phone calls the buyer. */
	static final class LayoutClickListener implements View.OnClickListener {
		private final TaskRabbit_Order_SureActivity owner;

		LayoutClickListener(TaskRabbit_Order_SureActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
				// Same rule as the back key: RESULT_OK only after a reload was requested.
				if (owner.resultOk) {
					owner.setResult(RESULT_OK);
				}
				owner.finish();
				break;
			case R.id.callPhoneRelative:
				new ShareHelper(owner, owner.userMobile, true, owner.orderId, owner.currentUserId).show();
				break;
			}
		}
	}

	/** The order is loaded: its log is put newest first and cut to the seller's entries, then shown. */
	static final class OrderCallback2 extends ResultCallback<Order_Entity> {
		private final TaskRabbit_Order_SureActivity owner;

		OrderCallback2(TaskRabbit_Order_SureActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Order_Entity result) {
			// A missing row leaves the previous order and views as they were.
			if (result.getRow() == null) {
				return;
			}
			owner.order = result.getRow();
			owner.reverseStatusLog(owner.order);
			owner.filterStatusLog(owner.order);
			owner.refreshUserInfo();
			// Safe to dereference order here, since it was set from a non-null row just above.
			owner.dispatchOrderToChildren();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The server's message is shown; the current order is kept.
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
