/*
 * Lists the user's orders under three tabs (all, working, waiting for reply) and lets the all tab
 * enter an edit mode for deleting several orders at once. loadOrders fills orders through
 * OrderLoadCallback, and refreshList then rebuilds SelectableOrder wrappers, sorts them by status
 * with OrderHelper and gives the current tab's list to a new adapter. Delete gathers the checked
 * wrappers and removes them one request at a time, with DeleteCallback.onFinish calling
 * deleteNextSelected until the queue is empty, then reloads. The list also reloads on the
 * "action_newmsg_order" broadcast when not editing, and when the detail screen returns RESULT_OK.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.adapter.OrderListAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.manager.AppInitializer;
import com.weldafen.app.manager.AppSession;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.OrderHelper;
import com.weldafen.app.util.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面
 */
public class TaskRabbit_OrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final AppLogger LOG = AppLogger
			.getLogger(TaskRabbit_OrderActivity.class.getSimpleName());
	private TextView updateTextView; // 编辑 or 取消
	private TextView tab1TextView; // 全部订单
	private TextView tab2TextView; // 进行中的订单
	private TextView tab3TextView; // 待回复的订单
	private Button deleteButton; // 删除按钮
	private ImageView emptyView; // 空列表的显示
	private ImageView backImageView; // 退出activity
	private ImageView line1View; // 全部订单下面的线
	private ImageView line2View; // 进行中的订单下面的线
	private ImageView line3View; // 待回复的订单下面的线
	private ListView orderListView; // 订单列表
	private RelativeLayout deleteLayout; // 下面的删除的Layout
	private RelativeLayout backLayout, updateLayout; // 返回按钮
	/**
	 * These values are what tabIndex holds and what the switches in updateTabBackgrounds and
	 * refreshList compare against.
	 */
	private final int TAB_ALL = 0, TAB_WORKING = 1, TAB_WAIT_REPLY = 2;
	/**
	 * Set by OrderLoadCallback and null until the first load returns; refreshList treats null as
	 * no orders.
	 */
	List<Order_ItemEntity> orders; // 订单实体类信息
	private OrderListAdapter orderAdapter;
	/**
	 * Rebuilt by each refreshList. The working and wait-reply lists hold these same wrapper
	 * objects, so a check made in any tab is seen by collectSelected and cleared by
	 * clearSelections.
	 */
	private List<OrderListAdapter.SelectableOrder> allItems = new ArrayList<OrderListAdapter.SelectableOrder>(); // 全部数据
	/**
	 * A queue that deleteNextSelected drains from the front, one delete request per call.
	 */
	private List<OrderListAdapter.SelectableOrder> selectedItems; // 多选数据
	/**
	 * Shown in onCreate and dismissed in OrderLoadCallback.onFinish.
	 */
	LoadingDialog loadingDialog = new LoadingDialog(this);
	private int tabIndex = 0;
	private boolean inEditMode = false;

	/**
	 * Both callbacks keep this activity in their owner field to reach its fields and methods.
	 */
	private ResultCallback<Order_Entity> orderLoadCallback = new OrderLoadCallback(this);
	private ResultCallback<Order_Entity> deleteCallback = new DeleteCallback(this);
	private BroadcastReceiver messageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__order);
		AppSession.getInstance().clearOrderMessage();
		initViews();
		loadingDialog.show();
		loadOrders();
		// Registered here and unregistered in onDestroy, so new-order broadcasts reload the list
		// only while this screen exists.
		registerMessageReceiver();
		AppInitializer.getInstance().onOrderPageCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");//统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");//统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterMessageReceiver();
		AppInitializer.getInstance().onOrderPageDestroy();
		super.onDestroy();
	}

	/**
	 * 初始化布局中的内容
	 */
	private void initViews() {
		updateTextView = (TextView) findViewById(R.id.Order_update);
		tab1TextView = (TextView) findViewById(R.id.Order_Tab1TV);
		tab2TextView = (TextView) findViewById(R.id.Order_Tab2TV);
		tab3TextView = (TextView) findViewById(R.id.Order_Tab3TV);
		orderListView = (ListView) findViewById(R.id.Order_listView);
		backImageView = (ImageView) findViewById(R.id.Order_back);
		deleteLayout = (RelativeLayout) findViewById(R.id.endDelateRelative);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		emptyView = (ImageView) findViewById(R.id.listview_empty);
		line1View = (ImageView) findViewById(R.id.line1);
		line2View = (ImageView) findViewById(R.id.line2);
		line3View = (ImageView) findViewById(R.id.line3);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		updateLayout = (RelativeLayout) findViewById(R.id.updateRelative);

		deleteButton.setOnClickListener(this);
		tab1TextView.setOnClickListener(this);
		tab2TextView.setOnClickListener(this);
		tab3TextView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		orderListView.setOnItemClickListener(this);
	}

	/**
	 * 加载订单信息
	 */
	private void loadOrders() {
		Order.getAll(orderLoadCallback, "1");
	}

	final void refreshAll() {
		updateTabBackgrounds();
		updateEditButtons();
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative: // 返回
			// In edit mode, back leaves edit mode instead of closing the screen; onKeyDown does
			// the same for the hardware back key.
			if (!inEditMode) {
				finish();
			} else {
				setEditMode(false);
			}
			break;
		case R.id.updateRelative: // 编辑
			setEditMode(!inEditMode);
			break;
		case R.id.Order_Tab1TV: // 全部订单
			selectTab(TAB_ALL);

			break;
		case R.id.Order_Tab2TV: // 进行中订单
			// The working and wait-reply tabs ignore taps during edit mode, while the all tab
			// still responds.
			if (!inEditMode) {
				selectTab(TAB_WORKING);
			}

			break;
		case R.id.Order_Tab3TV: // 待回复訂單
			if (!inEditMode) {
				selectTab(TAB_WAIT_REPLY);
			}

			break;
		case R.id.deleteBtn: // 点击下面的 删除按钮
			collectSelected();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && inEditMode) {
			setEditMode(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	private void selectTab(int index) {
		tabIndex = index;
		if (tabIndex == TAB_WORKING || tabIndex == TAB_WAIT_REPLY) {
			// The edit toggle is hidden on the working and wait-reply tabs, so edit mode can only
			// be entered from the all tab.
			updateTextView.setVisibility(View.GONE);
		} else {
			updateTextView.setVisibility(View.VISIBLE);
		}
		updateTabBackgrounds();
		refreshList();
	}

	/**
	 * 改变当前顶部的背景图标（全部订单 / 进行中的订单 / 待回复订单）
	 */
	private void updateTabBackgrounds() {
		// All three lines go grey first, then only the current tab's line turns sky blue; an
		// unknown tabIndex falls back to the first line.
		line1View.setBackgroundResource(R.color.gary_bg);
		line2View.setBackgroundResource(R.color.gary_bg);
		line3View.setBackgroundResource(R.color.gary_bg);
		ImageView selectedLine = line1View;
		switch (tabIndex) {
		case TAB_ALL:
			selectedLine = line1View;
			break;
		case TAB_WAIT_REPLY:
			selectedLine = line3View;
			break;
		case TAB_WORKING:
			selectedLine = line2View;
			break;
		}
		selectedLine.setBackgroundResource(R.color.sky_blue);
	}

	/**
	 * 刷新当前列表
	 */
	private void refreshList() {
		List<OrderListAdapter.SelectableOrder> items = null;
		int emptyImgResId = R.drawable.null_order_bg;

		// Fresh wrappers mean every rebuild starts with nothing checked. An order can land in both
		// the working and wait-reply lists if OrderHelper counts its status as both.
		allItems = new ArrayList<OrderListAdapter.SelectableOrder>();
		List<OrderListAdapter.SelectableOrder> workingItems = new ArrayList<OrderListAdapter.SelectableOrder>();
		List<OrderListAdapter.SelectableOrder> waitReplyItems = new ArrayList<OrderListAdapter.SelectableOrder>();
		if (orders != null) {
			for (Order_ItemEntity entity : orders) {
				OrderListAdapter.SelectableOrder item = new OrderListAdapter.SelectableOrder();

				item.checked = false;// 初始 不是就 选择的状态
				item.entity = entity;
				int status = Helper.safeIntValueOf(entity.getStatus());
				if (OrderHelper.isWaitReply(status)) {
					waitReplyItems.add(item);
				}
				if (OrderHelper.isWorking(status)) {
					workingItems.add(item);
				}
				allItems.add(item);
			}
		}
		items = allItems;
		switch (tabIndex) {
		case TAB_ALL:// 全部订单
			items = allItems;
			emptyImgResId = R.drawable.null_order_bg;
			break;
		case TAB_WORKING:// 进行中
			items = workingItems;
			emptyImgResId = R.drawable.null_order_bg2;
			break;
		case TAB_WAIT_REPLY:// 待回复
			items = waitReplyItems;
			emptyImgResId = R.drawable.null_order_bg1;
			break;
		}
		emptyView.setBackgroundResource(emptyImgResId);
		orderListView.setEmptyView(emptyView);
		// A new adapter is built each time, carrying the current edit mode, so switching mode or
		// tab redraws the rows.
		orderAdapter = new OrderListAdapter(this, items, inEditMode, true);
		orderListView.setAdapter(orderAdapter);
	}

	/**
	 * 设置是现在 是否是编辑模式
	 */
	private void setEditMode(boolean editMode) {
		inEditMode = editMode;
		updateEditButtons();
		clearSelections();
		refreshList();
	}

	private void updateEditButtons() {
		if (inEditMode) {
			// This hint appears each time edit mode is turned on.
			Toast.makeText(this, "只有订单完成，已取消预约的订单才能删除", Toast.LENGTH_SHORT)
					.show();
			updateTextView.setText("取消");
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			updateTextView.setText("编辑");
			deleteLayout.setVisibility(View.GONE);
		}
	}

	// 清除所有选中记录
	private void clearSelections() {

		for (OrderListAdapter.SelectableOrder item : allItems) {
			item.checked = false;
		}
	}

	private void collectSelected() {
		if (selectedItems == null) {
			selectedItems = new ArrayList<OrderListAdapter.SelectableOrder>();
		}
		selectedItems.clear();
		for (OrderListAdapter.SelectableOrder item : allItems) {
			if (item.checked) {
				selectedItems.add(item);
			}
		}

		// With nothing checked, the delete button does nothing.
		if (selectedItems.size() > 0) {
			deleteNextSelected();
		}
	}

	// 逐个删除选中的订单，全部删除后重新加载
	final void deleteNextSelected() {
		if (selectedItems != null && selectedItems.size() > 0) {
			// Removes the head first, so each call sends one request; with 3 checked orders there
			// are 3 deletes, then the empty queue triggers a reload. The final branch sets
			// inEditMode directly, and the buttons catch up when the reload's refreshAll runs.
			OrderListAdapter.SelectableOrder order = selectedItems.remove(0);
			Order.delete(deleteCallback, order.entity.getID());
		} else {
			inEditMode = false;
			loadOrders();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stays empty when no adapter exists yet, and the detail screen is still opened with it.
		String orderId = "";
		if (orderAdapter != null) {
			OrderListAdapter.SelectableOrder order = (OrderListAdapter.SelectableOrder) orderAdapter
					.getItem(position);
			orderId = order.entity.getID();
		}
		Intent intent = new Intent(this, TaskRabbit_Order_SureActivity.class);
		intent.putExtra("extra_id", orderId);
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a started screen reloads the orders; the request code is not checked.
		if (resultCode == RESULT_OK) {
			loadOrders();
		}
	}


	private class OrderMessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("action_newmsg_order")) {
				// New-order broadcasts are ignored during edit mode, so a reload cannot wipe the
				// user's checks.
				if (!inEditMode) {
					AppSession.getInstance().clearOrderMessage();
					loadOrders();
				}
			}
		}
	}

	/** Register order message broadcast */
	private void registerMessageReceiver() {
		// The receiver object is reused if one exists; unregisterMessageReceiver nulls it after
		// unregistering.
		if (messageReceiver == null) {
			messageReceiver = new OrderMessageReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_newmsg_order");
		registerReceiver(messageReceiver, filter);
	}

	/** Unregister order message broadcast */
	private void unregisterMessageReceiver() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
	}

	/** The orders for my service are loaded: the lists and tabs show them; a failure is told. */
	static final class OrderLoadCallback extends ResultCallback<Order_Entity> {
		private final TaskRabbit_OrderActivity owner;

		OrderLoadCallback(TaskRabbit_OrderActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Order_Entity result) {
			// The loaded rows replace the whole order list, and refreshAll then redraws tabs, edit
			// buttons and the list.
			owner.orders = result.getRows();
			owner.refreshAll();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			owner.loadingDialog.dismiss();
		}
	}

	/** One selected order is deleted (or refused, which is told): the next one goes. */
	static final class DeleteCallback extends ResultCallback<Order_Entity> {
		private final TaskRabbit_OrderActivity owner;

		DeleteCallback(TaskRabbit_OrderActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// The next delete is sent from onFinish rather than from a success handler, so the
			// queue keeps moving after a refused delete, whose message onFailed shows.
			owner.deleteNextSelected();
		}
	}
}
