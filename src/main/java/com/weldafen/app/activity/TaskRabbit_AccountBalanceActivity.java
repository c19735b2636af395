/*
 * Shows the user's account balance and gives access to withdrawal, the bill detail and an info
 * dialog. loadBills shows a loading dialog and fetches the bill through ServiceBill. billCallback
 * dismisses that dialog on both success and failure, stores non-null data in the ServiceBill
 * singleton and calls updateBillStat, which reads the singleton back to fill the four amount
 * views. A return from the bank card screen with RESULT_OK reloads the bill, so the figures
 * include the withdrawal.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceBillStat_ItemEntity;
import com.weldafen.app.entity.ServiceBill_Entity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.ServiceBill;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.util.ErrorDialogHelper;
import com.weldafen.app.util.OpenDialogHelper;

/**
 * 账户余额界面逻辑；
 */
public class TaskRabbit_AccountBalanceActivity extends Activity implements View.OnClickListener {

	private TextView moneyView;
	
	private TextView withDrawMoneyView;
	
	private TextView freezeMoneyView;
	
	private TextView withDrawnView;
	
	private ImageView openMenuButton;
	
	private RelativeLayout disContentLayout,withDrawLayout,detailLayout,finishLayout;
	
	private Intent pendingIntent;
	
	/**
	 * Built with the activity object itself when it is constructed; loadBills shows it and both
	 * callback branches dismiss it.
	 */
	com.weldafen.app.util.LoadingDialog loadingHelper = new com.weldafen.app.util.LoadingDialog(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__account_balance);
		initViews();
		loadBills();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//		 友盟sdk
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	private void initViews() {
		moneyView=(TextView) findViewById(R.id.moneyTV);
		withDrawMoneyView=(TextView) findViewById(R.id.withDrawMoneyTV);
		freezeMoneyView=(TextView) findViewById(R.id.freezeMoneyTV);
		withDrawnView=(TextView) findViewById(R.id.wDTV);
		openMenuButton=(ImageView) findViewById(R.id.openMenuBtn);
		disContentLayout=(RelativeLayout) findViewById(R.id.disContentRelative1);
		withDrawLayout=(RelativeLayout) findViewById(R.id.withDrawRelative);
		detailLayout=(RelativeLayout) findViewById(R.id.detialRelative);
		finishLayout=(RelativeLayout) findViewById(R.id.finishRelative);
		
		disContentLayout.setOnClickListener(this);
		withDrawLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		openMenuButton.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finishRelative:
		// Shares the finish() path with the finish layout.
		case R.id.backRelative:
			finish();
			break;
		case R.id.openMenuBtn:
			finish();
			break;
		case R.id.disContentRelative1:
			new OpenDialogHelper(this).show();
			break;
		case R.id.withDrawRelative:
			// Withdrawal goes ahead only when the audit status equals 9; any other value shows the
			// error dialog and leaves the switch early.
			if(UserIDCard.getInstance().getAudit()!=9){
				new ErrorDialogHelper(this).show();
				break;
			}
			//跳转到提现页面 并回调刷新
			pendingIntent = new Intent(TaskRabbit_AccountBalanceActivity.this,TaskRabbit_MyBankCardActivity.class);
			// Request code 1 is sent, but onActivityResult checks only the result code; the detail
			// screen is opened with startActivity and so never triggers a reload.
			this.startActivityForResult(pendingIntent, 1);
			break;
		case R.id.detialRelative:
			pendingIntent = new Intent(this,TaskRabbit_DetialActivity.class);
			startActivity(pendingIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			loadBills();
		}
	}
	
	private ResultCallback<ServiceBill_Entity> billCallback = new ResultCallback<ServiceBill_Entity>() {
		@Override
		public void onResult(ServiceBill_Entity data) {
			loadingHelper.dismiss();
			// With null data the views keep their previous figures, and the loading dialog is
			// still dismissed.
			if(data!=null){
				ServiceBill.setInstance(data);
				updateBillStat();
			}
		}
		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			loadingHelper.dismiss();
		}
	};

	private void loadBills() {
		loadingHelper.show();
		ServiceBill.get(billCallback);
	}
	
	final void updateBillStat() {
		ServiceBill_Entity entity = ServiceBill.getInstance();
		// Returns without touching the views when there is no bill or no stat yet, for example
		// before the first load finishes.
		if (entity == null) {
			return;
		}
		ServiceBillStat_ItemEntity stat = entity.getStat();
		if (stat == null) {
			return;
		}
		String balance = stat.getNowMoney();
		// A leading minus is dropped, so "-12.50" shows as "12.50"; a null or empty value is
		// passed to the view unchanged.
		if (!TextUtils.isEmpty(balance) && balance.startsWith("-")) {
			balance = balance.substring(1);
		}
		moneyView.setText(balance);

		freezeMoneyView.setText(stat.getFreezeMoney());

		// The amount is parsed by Helper.safeFloatValueOf, made positive and shown with two
		// decimals: "-30" becomes "30.00元".
		String str = String.format("%.2f元", Math.abs(Helper.safeFloatValueOf(stat.getWithdrawingMoney())));
		withDrawMoneyView.setText(str);

		// Unlike the line above, this value is joined with default float formatting, so 30 shows
		// as "30.0" and 1234.5 as "1234.5".
		float withdrawed = Math.abs(Helper.safeFloatValueOf(stat.getWithdrawedMoney()));
		
		str = "提现(累计提现" + withdrawed + "元)";
		withDrawnView.setText(str);
	}
	
}
