/*
 * Shows where a booked order stands for the client: one action header chosen by status, and the
 * status log list. bindOrder hides all the headers, shows the one for the status and fills the
 * log. The buttons either call an Order API whose callback reloads the order in the parent, or
 * open the next screen through the parent's startActivityForResult with request code 1, so the
 * results arrive in the parent. It expects to be hosted by TaskRabbit_ClientOrder_SureActivity.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.adapter.StatusLogAdapter;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.net.ResultCallback;

public class ClientOrderSureStatus_Activity extends Activity implements
		OnClickListener {
	private static final AppLogger logger = AppLogger
			.getLogger("ClientOrderSureStatus_Activity");

	private ListView orderStatusList;

	private RelativeLayout prefeeLayout;
	private Button prefeeButton;

	private RelativeLayout confirmStartLayout;
	private Button confirmStartButton;

	private LinearLayout finalPayLayout;
	private Button payFinalButton;
	private Button payCashButton;

	private RelativeLayout appraiseLayout;
	private Button appraiseButton;

	private RelativeLayout statusTextLayout;
	private TextView orderStatusText;

	/**
	 * Package-private because WorkOkCallback reads it; null until bindOrder, and each request
	 * method checks it.
	 */
	Order_ItemEntity orderItem;

	private OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Callbacks are built once and hold this activity as their owner.
	 */
	private ResultCallback<Order_Entity> workStartCallback = new WorkStartCallback(
			this);
	private ResultCallback<Order_Entity> workOkCallback = new WorkOkCallback(
			this);
	private ResultCallback<Order_Entity> finalCashCallback = new FinalCashCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindOrder writes to the views found by initViews, so it must be called after onCreate.
		setContentView(R.layout.activity_clientorder_sure_status_);

		initViews();
	}

	@Override
	protected void onResume() {
		// The analytics page start and end calls are paired across onResume and onPause.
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
	 * Headers and buttons are found once; bindOrder only toggles their visibility.
	 */
	private void initViews() {

		this.prefeeLayout = (RelativeLayout) this
				.findViewById(R.id.os_prefee_header);
		this.prefeeButton = (Button) this.findViewById(R.id.prefeeBtn);

		this.confirmStartLayout = (RelativeLayout) this
				.findViewById(R.id.os_confirmstart_header);
		this.confirmStartButton = (Button) this
				.findViewById(R.id.confirmTaskStartBtn);

		this.finalPayLayout = (LinearLayout) this
				.findViewById(R.id.os_finalpay_header);
		this.payFinalButton = (Button) this.findViewById(R.id.payFinalBtn);
		this.payCashButton = (Button) this.findViewById(R.id.payCashBtn);

		this.appraiseLayout = (RelativeLayout) this
				.findViewById(R.id.os_appraise_header);
		this.appraiseButton = (Button) this.findViewById(R.id.appraiseBtn);

		this.statusTextLayout = (RelativeLayout) this
				.findViewById(R.id.os_text_header);
		this.orderStatusText = (TextView) this.findViewById(R.id.orderstatus_text);

		this.orderStatusList = (ListView) this.findViewById(R.id.OrderSure_ListView);

		this.prefeeButton.setOnClickListener(this);
		this.confirmStartButton.setOnClickListener(this);
		this.payFinalButton.setOnClickListener(this);
		this.payCashButton.setOnClickListener(this);
		this.appraiseButton.setOnClickListener(this);
	}

	public void bindOrder(Order_ItemEntity orderItem) {
		this.orderItem = orderItem;
		if (this.orderItem != null) {
			int status = Helper
					.safeIntValueOf(this.orderItem.getStatus());

			OrderStatus_ItemEntity orderStatus = Order
					.getOrderStatusEntity(status);

			// Every header is hidden first, so a rebind after a status change never leaves two
			// showing.
			this.prefeeLayout.setVisibility(View.GONE);
			this.confirmStartLayout.setVisibility(View.GONE);
			this.finalPayLayout.setVisibility(View.GONE);
			this.appraiseLayout.setVisibility(View.GONE);
			this.statusTextLayout.setVisibility(View.GONE);
			// For example, 100 shows the prepay header, 300 the start confirmation, 500 final pay
			// or cash, and 740 the review. Any other status, such as 200, shows the name1 text of
			// its status entity.
			if (status == 100) {
				this.prefeeLayout.setVisibility(View.VISIBLE);
			} else if (status == 300) {
				this.confirmStartLayout.setVisibility(View.VISIBLE);
			} else if (status == 500) {
				this.finalPayLayout.setVisibility(View.VISIBLE);
			} else if (status == 740) {
				this.appraiseLayout.setVisibility(View.VISIBLE);
			} else {
				this.statusTextLayout.setVisibility(View.VISIBLE);
				this.orderStatusText.setText(orderStatus.getName1());
			}

			// A null log keeps whatever adapter an earlier bind set.
			if(this.orderItem.getStatusLog() != null) {
				StatusLogAdapter adapter = new StatusLogAdapter(this.orderItem, this.orderItem.getStatusLog(), this, false);
				this.orderStatusList.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.prefeeBtn:
			intent = new Intent(this, TaskRabbit_OrderConfromActivity.class);
			intent.putExtra("extra_closepage", true);
			// Started from the parent, so the result for request code 1 comes back to the parent
			// rather than to this child.
			this.getParent().startActivityForResult(intent, 1);
			break;
		case R.id.confirmTaskStartBtn:
			this.requestWorkStart();
			break;
		case R.id.payFinalBtn:
			this.requestWorkOk();
			break;
		case R.id.payCashBtn:
			this.requestFinalCash();
			break;
		case R.id.appraiseBtn:
			if(this.orderItem != null) {
				intent = new Intent(this, TaskRabbit_DrawBackMasterActivity.class);
				intent.putExtra("extra_id", this.orderItem.getID());			
				
				this.getParent().startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to mark the work as started; a null order sends nothing.
	 */
	private void requestWorkStart() {
		if (this.orderItem != null) {
			Order.sverWork(this.workStartCallback, this.orderItem.getID());
		}
	}

	/**
	 * On success, WorkOkCallback opens the final payment screen.
	 */
	private void requestWorkOk() {
		if (this.orderItem != null) {
			Order.sverWorkOk(this.workOkCallback, this.orderItem.getID());
		}
	}

	/**
	 * Settles the balance in cash; the result is handled the same way as a work start.
	 */
	private void requestFinalCash() {
		if (this.orderItem != null) {
			Order.finalCash(this.finalCashCallback, this.orderItem.getID());
		}
	}

	/**
	 * Same host requirement as in ClientOrderSureMessage_Activity: getParent() must be a
	 * TaskRabbit_ClientOrder_SureActivity.
	 */
	final void refreshParent() {
		TaskRabbit_ClientOrder_SureActivity activity = (TaskRabbit_ClientOrder_SureActivity) this
				.getParent();
		activity.refreshOrder();
	}

	/** The status rows are a record only: a tap on one opens nothing. */
	static final class ItemClickListener implements OnItemClickListener {
		ItemClickListener(ClientOrderSureStatus_Activity owner) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/** Work started: the order is loaded again and shows its next step. */
	static class WorkStartCallback extends ResultCallback<Order_Entity> {
		private final ClientOrderSureStatus_Activity owner;

		WorkStartCallback(ClientOrderSureStatus_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Order_Entity data) {
			owner.refreshParent();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// Failures show the server message and leave the view as it was.
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** Work finished: the balance is paid on the final payment screen, whose result reloads the order. */
	static final class WorkOkCallback extends ResultCallback<Order_Entity> {
		private final ClientOrderSureStatus_Activity owner;

		WorkOkCallback(ClientOrderSureStatus_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Order_Entity data) {
			// The pay screen gets the order through Order's shared instance, so this must be set
			// before the activity starts.
			Order.setInstance(owner.orderItem);
			Intent intent = new Intent(owner, TaskRabbit_NewPayEndMoneyActivity.class);
			// Request code 1 again, so the parent receives the pay result.
			owner.getParent().startActivityForResult(intent, 1);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** Paid in cash: the order is loaded again, as after the start of work, and asks for the review. */
	static final class FinalCashCallback extends WorkStartCallback {
		/**
		 * Inherits both onResult and onFailed unchanged; WorkStartCallback must stay non-final for
		 * this to compile.
		 */
		FinalCashCallback(ClientOrderSureStatus_Activity owner) {
			super(owner);
		}
	}
}
