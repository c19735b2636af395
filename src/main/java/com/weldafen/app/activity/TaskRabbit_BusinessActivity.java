/*
 * Shows a payment success summary for an order passed in the intent: amount, order id, payment log
 * number, time and bank name. If no order entity arrives it opens the client order list and closes
 * at once. Both the finish row and the back key go through finishPage, which opens the order list
 * first unless the caller set the close-page flag.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.util.BankNameUtil;

public class TaskRabbit_BusinessActivity extends Activity implements View.OnClickListener{

	private TextView successText;
	private TextView subTitleText;
	private TextView subMoneyText;
	private TextView rwtOrderNumText;
	private TextView orderNumText;
	private TextView timeText;
	private TextView extraText;
	private TextView payWayText;
	private Order_ItemEntity orderEntity;
	private String paylogNumber = "";
	private int bankId = 0;
	/**
	 * True when the caller asked for this page simply to close; false opens the order list on
	 * exit.
	 */
	private boolean closePage = false;
	private RelativeLayout finishLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__business);

		// Views are bound and filled only when an order exists, because showOrderInfo dereferences
		// the order.
		if(!hasOrderExtras()){
			Intent i = new Intent(this, TaskRabbit_ClientOrderActivity.class);
			startActivity(i);
			finish();
		}else{
			bindViews();
			showOrderInfo();
		}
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
	
	private boolean hasOrderExtras(){
		Intent intent = getIntent();
		if(intent != null){
			Object obj = intent.getSerializableExtra("extra_order_entity");
			// Any extra that is not an Order_ItemEntity is ignored, leaving the order null so
			// onCreate redirects.
			if(obj instanceof Order_ItemEntity){
				orderEntity = (Order_ItemEntity)obj;
			}
			paylogNumber = intent.getStringExtra("extra_paylog_number");
			// A missing bank id reads as 0 and is still passed to BankNameUtil.
			bankId = intent.getIntExtra("extra_bank_id", 0);
			closePage = intent.getBooleanExtra("extra_closepage", false);
		}
		
		if(orderEntity != null){
			return true;
		}else{
			return false;
		}
	}
	
	private void bindViews(){
		successText = (TextView)this.findViewById(R.id.successTV);
		subTitleText = (TextView)this.findViewById(R.id.rwtSubTV);
		subMoneyText = (TextView)this.findViewById(R.id.subMoney);
		rwtOrderNumText = (TextView)this.findViewById(R.id.rwtOrderNum);
		orderNumText = (TextView)this.findViewById(R.id.orderNum);
		timeText = (TextView)this.findViewById(R.id.time);
		payWayText = (TextView)this.findViewById(R.id.payWay);
		finishLayout = (RelativeLayout)this.findViewById(R.id.finishRelative);
		
		finishLayout.setOnClickListener(this);
	}
	
	private void showOrderInfo(){
		float payMoney = orderEntity.getPayFee();
		// A pay fee of exactly 0 falls back to the app fee; for example a pay fee of 0 and an app
		// fee of 12.5 show "¥12.50".
		if(payMoney == 0){
			payMoney = orderEntity.getAppFee();
		}
		String sMoney = String.format("\u00a5%.2f", payMoney);
		subMoneyText.setText(sMoney);
		
		rwtOrderNumText.setText("任务兔-订单号" + orderEntity.getID());
		orderNumText.setText(paylogNumber);

		String updateTime = orderEntity.getUpdateTime();
		// An empty update time falls back to the creation time before it is parsed and formatted.
		if(TextUtils.isEmpty(updateTime)){
			updateTime = orderEntity.getCreateTime();
		}				
		String sTime = Helper.formatDateYMDHMS(Helper.parseTime(updateTime));
		timeText.setText(sTime);
		
		String bankName = BankNameUtil.getBankName(this.bankId);
		payWayText.setText(bankName);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.finishRelative:
			finishPage();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so leaving always follows finishPage's close-page rule.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishPage();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	private void finishPage(){
		if(!this.closePage){
			// Opened before finishing so the user lands on the order list instead of the previous
			// screen.
			Intent i = new Intent(this, TaskRabbit_ClientOrderActivity.class);
			startActivity(i);
		}
		finish();
	}
}
