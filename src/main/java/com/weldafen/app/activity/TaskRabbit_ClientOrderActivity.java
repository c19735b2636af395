/*
 * Lists the client's orders under three tabs: all orders, working orders, and orders waiting for
 * appraisal. Loading starts with a loading dialog and a fetch; status-100 orders older than 30
 * minutes are then cancelled one request at a time, and the list is fetched again before the UI is
 * drawn. In edit mode the selected orders are deleted one at a time through a callback chain, and
 * then the list is reloaded. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, reloads the list on new-message broadcasts outside edit mode. updateList rebuilds
 * every adapter Item from orders on each call.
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
import com.weldafen.app.adapter.ClientOrderAdapter;
import com.weldafen.app.callback.Result;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.manager.AppInitializer;
import com.weldafen.app.manager.AppSession;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.OrderHelper;
import com.weldafen.app.util.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户订单列表界面
 */
public class TaskRabbit_ClientOrderActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final AppLogger LOG = AppLogger
			.getLogger("TaskRabbit_ClientOrderActivity");
	// 控件
	private TextView updateText;
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;
	private ImageView tabLine1;
	private ImageView tabLine2;
	private ImageView tabLine3;
	private ListView orderListView;
	private ImageView emptyBackButton;
	private RelativeLayout deleteBar;
	private Button deleteButton;
	private ImageView emptyImage;
	private RelativeLayout backLayout;
	private RelativeLayout updateLayout;

	/**
	 * Values held in currentTab; updateList and updateTabStyles treat any other value as the All
	 * tab.
	 */
	private final int tabAll = 0;
	private final int tabWorking = 1;
	private final int tabAppraise = 2;

	// ///////////////////////////////////////////////////////////////////////////
	// 定义界面中经常需要用到的属性
	List<Order_ItemEntity> orders;

	/**
	 * Queue for sequential deletion: deleteSelected fills it and deleteNextSelected drains it from
	 * the front.
	 */
	private List<ClientOrderAdapter.Item> selectedOrders;
	private ClientOrderAdapter orderAdapter;
	
	private BroadcastReceiver newMsgReceiver;
	/**
	 * Queue of orders to cancel: cancelTimedOutOrders builds it and cancelNextTimeoutOrder drains
	 * it from the front.
	 */
	private List<Order_ItemEntity> timeoutOrders;
	// ///////////////////////////////////////////////////////////////////////////

	LoadingDialog loadingDialog = new LoadingDialog(this);

	// ///////////////////////////////////////////////////////////////////////////
	// 界面（也可能是其他UI控件）的当前状态

	private List<ClientOrderAdapter.Item> allItems = new ArrayList<ClientOrderAdapter.Item>();
	private int currentTab = tabAll;//显示那个tab
	private boolean editMode = false;// 是否处于编辑模式

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__clientorder);
		AppSession.getInstance().resetClientOrderMsg();
		// 加载UI控件
		bindViews();
		
		// The dialog stays up until the whole chain ends: loadCallback dismisses it directly, or
		// the timeout-cancel chain ends in reloadCallback, which dismisses it.
		loadingDialog.show();
		loadOrders();//load orders

		registerMsgReceiver();
		
		// Started here and stopped in onDestroy, so the two calls stay paired over the activity's
		// life.
		AppInitializer.getInstance().start();
	}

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
	
	@Override
	protected void onDestroy() {
		unregisterMsgReceiver();
		
		AppInitializer.getInstance().stop();
		
		super.onDestroy();
	}

	// 获取界面UI控件的引用，并设置监听器
	private void bindViews() {

		updateText = (TextView)findViewById(R.id.Order_update);
		tab1Text = (TextView) findViewById(R.id.Order_Tab1TV);
		tab2Text = (TextView) findViewById(R.id.Order_Tab2TV);
		tab3Text = (TextView) findViewById(R.id.Order_Tab3TV);

		orderListView = (ListView) findViewById(R.id.Order_listView);
		emptyBackButton = (ImageView) findViewById(R.id.Order_back);
		deleteBar = (RelativeLayout) findViewById(R.id.endDelateRelative);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		emptyImage = (ImageView) findViewById(R.id.listview_empty);

		tabLine1 = (ImageView) findViewById(R.id.line1);
		tabLine2 = (ImageView) findViewById(R.id.line2);
		tabLine3 = (ImageView) findViewById(R.id.line3);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		updateLayout = (RelativeLayout)findViewById(R.id.updateRelative);

		// 点击事件监听器
		deleteButton.setOnClickListener(this);
		tab1Text.setOnClickListener(this);
		tab2Text.setOnClickListener(this);
		tab3Text.setOnClickListener(this);
		orderListView.setOnItemClickListener(this);

		backLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 辅助方法，包括界面逻辑的处理，显示的隐藏等

	// 加载逻辑数据
	private void loadOrders() {
		Order.getAll(loadCallback, "0");
	}

	private ResultCallback<Order_Entity> loadCallback = new ResultCallback<Order_Entity>() {
		@Override
		public void onResult(Result<Order_Entity> result) {
			// Success needs errorCode 0 and a body; any other result clears orders so every tab
			// shows empty, and the error text is shown.
			if (result.errorCode == 0 && result.t != null) {
				//更新界面
				orders = result.t.getEntity();
				// Once a cancellation chain has started, the dialog and UI are left as they are;
				// the chain ends in refreshOrders, whose callback dismisses the dialog and
				// redraws.
				boolean canContinue = cancelTimedOutOrders(orders);
				if (!canContinue) {
					loadingDialog.dismiss();
					refreshUi();
				}
			} else {
				loadingDialog.dismiss();
				orders = null;
				refreshUi();
				Toast.makeText(TaskRabbit_ClientOrderActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 检查是否有过期订单待取消。
	 */
	private boolean cancelTimedOutOrders(List<Order_ItemEntity> orders) {
		boolean startTimeoutCancel = false;
		if (orders != null) {
			timeoutOrders = new ArrayList<Order_ItemEntity>();
			for (Order_ItemEntity order : orders) {
				int status = Helper.safeIntValueOf(order.getStatus());
				if (status == 100) {
					Date createTime = Helper.parseTime(order.getCreateTime());
					// Example: an order created 31 minutes ago gives 1,860,000 ms, above the
					// 60*30*1000 = 1,800,000 ms limit, so it is queued. Because of Math.abs, a
					// creation time more than 30 minutes in the future also counts.
					long durationMilliSecond = Math.abs(new Date(System.currentTimeMillis()).getTime()
							- createTime.getTime());
					if (durationMilliSecond > 60 * 30 * 1000) {
						timeoutOrders.add(order);
					}
				}
			}
			if (!timeoutOrders.isEmpty()) {
				startTimeoutCancel = true;
				cancelNextTimeoutOrder();
			}
		}
		return startTimeoutCancel;
	}
	
	/**
	 * Each step removes the head before sending the request, so the chain ends after one request
	 * per queued order; when the queue is empty the list is fetched again to show the cancelled
	 * orders' new state.
	 */
	final void cancelNextTimeoutOrder() {
		if (timeoutOrders!= null && timeoutOrders.size() > 0) {
			Order_ItemEntity timeoutOrder = timeoutOrders.remove(0);
			Order.cancelTimeout(cancelCallback, timeoutOrder.getID());
		} else {
			refreshOrders();
		}
	}
	
	private ResultCallback<Order_Entity> cancelCallback = new ResultCallback<Order_Entity>(){
		@Override
		public void onResult(Result<Order_Entity> result) {
			// The result is not checked, so a failed cancel still moves on to the next order and
			// the chain always reaches the reload.
			cancelNextTimeoutOrder();
		}
	};
	
	//刷新订单列表
		private void refreshOrders() {
			// Same query as loadOrders, but reloadCallback does no timeout check, so
			// cancel-and-reload cannot repeat.
			Order.getAll(reloadCallback, "0");
		}
		private ResultCallback<Order_Entity> reloadCallback = new ResultCallback<Order_Entity>() {
			@Override
			public void onResult(Result<Order_Entity> result) {
				loadingDialog.dismiss();
				if (result.errorCode == 0 && result.t != null) {
					orders = result.t.getEntity();
					
				} else {
					orders = null;
					Toast.makeText(TaskRabbit_ClientOrderActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
				}
				refreshUi();
			}
		};

	/**
	 * Brings the tab underline, edit bar and list into line with currentTab, editMode and orders
	 * after each finished load.
	 */
	final void refreshUi() {
		updateTabStyles();
		updateEditUi();
		updateList();
	}

	// 界面控件的单击事件处理
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backRelative:
			// 返回按钮的单击事件
			if (editMode) {
				setEditMode(false);
			} else {
				finish();
			}
			break;
		case R.id.updateRelative:
			setEditMode(!editMode);
			break;
		case R.id.Order_Tab1TV:
			selectTab(tabAll);
			break;
		case R.id.Order_Tab2TV:
			// Working and appraise tabs ignore taps while editing; only the All tab, where the
			// edit toggle is shown, can be chosen.
			if (!editMode) {
				selectTab(tabWorking);
			}
			break;
		case R.id.Order_Tab3TV:
			if (!editMode) {
				selectTab(tabAppraise);
			}
			break;
		case R.id.deleteBtn:
			deleteSelected();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// In edit mode Back only leaves edit mode and returns true, which consumes the key so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editMode) {
				setEditMode(false);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	// tab-list切换
	private void selectTab(int index) {
		currentTab = index;
		// The edit toggle is hidden on the working and appraise tabs, so edit mode can only be
		// entered from the All tab.
		if(currentTab== tabWorking||currentTab== tabAppraise){
			updateText.setVisibility(View.GONE);
		}else{
			updateText.setVisibility(View.VISIBLE);
		}
		updateTabStyles();
		updateList();
	}

	private void updateTabStyles() {
		tabLine1.setBackgroundResource(R.color.gary_bg);
		tabLine2.setBackgroundResource(R.color.gary_bg);
		tabLine3.setBackgroundResource(R.color.gary_bg);

		// All underlines are reset to grey, then the current tab's underline is set to blue; an
		// unknown tab value highlights the first.
		final ImageView view = (currentTab == tabWorking) ? tabLine2
				: (currentTab == tabAppraise) ? tabLine3 : tabLine1;
		view.setBackgroundResource(R.color.sky_blue);
	}

	// 更新列表数据
	private void updateList() {
		List<ClientOrderAdapter.Item> items;
		// Items are rebuilt with selected false on every call, so switching tab or mode drops
		// earlier selections. Each Item object goes into allItems and, depending on OrderHelper,
		// into one or both filtered lists, so a flag set on it is also seen through allItems.
		allItems = new ArrayList<ClientOrderAdapter.Item>();
		List<ClientOrderAdapter.Item> allItems1 = new ArrayList<ClientOrderAdapter.Item>();
		List<ClientOrderAdapter.Item> allItems2 = new ArrayList<ClientOrderAdapter.Item>();

		if (orders != null) {
			for (Order_ItemEntity item : orders) {
				final ClientOrderAdapter.Item data = new ClientOrderAdapter.Item();
				data.selected = false;
				data.entity = item;
				int status = Helper.safeIntValueOf(item.getStatus());
				if (OrderHelper.isWaitAppraise(status)) {
					allItems2.add(data);
				}
				if (OrderHelper.isWorking(status)) {
					allItems1.add(data);
				}
				allItems.add(data);
			}
		}
		// Each tab has its own empty-state image, used as the list's empty view when the chosen
		// list has no items.
		int resId = R.drawable.null_order_bg;
		if (currentTab == tabWorking) {
			resId = R.drawable.null_order_bg2;
			items = allItems1;
		} else if (currentTab == tabAppraise) {
			items = allItems2;
			resId = R.drawable.null_order_bg3;
		} else {
			items = allItems;
		}
		emptyImage.setBackgroundResource(resId);
		orderListView.setEmptyView(emptyImage);
		// A new adapter is built on each call, so the current editMode takes effect at once.
		orderAdapter = new ClientOrderAdapter(this, items, editMode, false);
		orderListView.setAdapter(orderAdapter);
	}

	private void setEditMode(boolean newEditMode) {
		editMode = newEditMode;
		updateEditUi();
		clearSelection();

		updateList();
	}

	private void updateEditUi() {
		if (editMode) {
			Toast.makeText(this, "只有支付失败，订单完成，已取消预约的订单才能删除", 0).show();
			updateText.setText("取消");
			deleteBar.setVisibility(View.VISIBLE);
		} else {
			
			updateText.setText("编辑");
			deleteBar.setVisibility(View.GONE);
		}
	}

	// 清除选择状态
	private void clearSelection() {
		for (ClientOrderAdapter.Item item : allItems) {
			item.selected = false;
		}
	}

	
	private void deleteSelected() {
		// Created once and reused; it is cleared so each run deletes only the current selection.
		if (selectedOrders == null) {
			selectedOrders = new ArrayList<ClientOrderAdapter.Item>();
		}
		selectedOrders.clear();
		// The selection is read from allItems, which holds the same Item objects the All-tab
		// adapter shows.
		for(ClientOrderAdapter.Item item : allItems){
			if(item.selected){
				selectedOrders.add(item);
			}
		}
		// With nothing selected, no request is sent and the screen stays in edit mode.
		if (selectedOrders.size() > 0) {
			loadingDialog.setMessage("删除中...");
			loadingDialog.show();
			deleteNextSelected();
		}
	}
	
	final void deleteNextSelected() {
		if (selectedOrders != null && selectedOrders.size() > 0) {
			ClientOrderAdapter.Item selectedItem = selectedOrders.remove(0);
			Order.delete(deleteCallback, selectedItem.entity.getID());
		} else {
			//编辑完毕
			editMode = false;
			// editMode is set to false directly, and the load callback's refreshUi then hides the
			// delete bar and rebuilds the list outside edit mode; that callback also dismisses the
			// dialog shown by deleteSelected.
			loadOrders();
		}
	}
	
	private ResultCallback<Order_Entity> deleteCallback = new ResultCallback<Order_Entity>() {

		@Override
		public void onResult(Result<Order_Entity> result) {
			// The result is ignored, as in cancelCallback, so one failed delete does not stop the
			// rest.
			deleteNextSelected();
		}
	};

	// 订单列表的item点击监听器
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped Item's order ID is sent as extra_id; onActivityResult reloads the list
		// whenever the detail screen returns RESULT_OK.
		final String id = (orderAdapter != null ? ((ClientOrderAdapter.Item) orderAdapter
				.getItem(arg2)).entity.getID() : "");
		Intent intent = new Intent(this, TaskRabbit_ClientOrder_SureActivity.class);
		intent.putExtra("extra_id", id);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			//刷新订单列表
			loadOrders();
		}
	}

	private class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action != null && action.equals("action_newmsg_clientorder")){
				// Broadcasts that arrive during edit mode are dropped, so a reload never discards
				// the current selection; the message state is reset only when a reload actually
				// happens.
				if (!editMode) {
					AppSession.getInstance().resetClientOrderMsg();
					loadOrders();
				}
			}
		}
	}
	
	private void registerMsgReceiver() {
		// Created on demand; unregisterMsgReceiver nulls it, so a later registration builds a
		// fresh receiver.
		if (newMsgReceiver == null) {
			newMsgReceiver = new NewMsgReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_newmsg_clientorder");
		registerReceiver(newMsgReceiver, filter);
	}
	
	private void unregisterMsgReceiver() {
		// The null check stops a second call from unregistering a receiver that is already
		// unregistered.
		if (newMsgReceiver != null) {
			unregisterReceiver(newMsgReceiver);
			newMsgReceiver = null;
		}
	}
}
