/*
 * Shows a summary after a final payment for an order passed in the intent, with the amount taken
 * from its own extra rather than from the order. Without an order entity it just closes. The
 * finish row closes the screen, and the back key keeps its default behavior.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.util.BankNameUtil;

public class TaskRabbit_BusinessFinalActivity extends Activity implements View.OnClickListener{

	private TextView successText;
	private TextView subTitleText;
	private TextView subMoneyText;
	private TextView rwtOrderNumText;
	private TextView orderNumText;
	private TextView timeText;
	private TextView extraText;
	private TextView payWayText;
	private Order_ItemEntity orderEntity;
	/**
	 * Filled from the intent's pay money extra; it stays 0 when the extra is absent and then shows
	 * "¥0.00".
	 */
	private float payMoney = 0;
	private String paylogNumber = "";
	private int bankId = 0;
	private RelativeLayout finishLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__businessfinal);

		// Closes at once without an order, since showOrderInfo needs it.
		if(!hasOrderExtras()){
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
			if(obj instanceof Order_ItemEntity){
				orderEntity = (Order_ItemEntity)obj;
			}
			paylogNumber = intent.getStringExtra("extra_paylog_number");
			// The amount comes from the caller's extra, not from the order's fee fields.
			payMoney = intent.getFloatExtra("extra_pay_money", 0);
			bankId = intent.getIntExtra("extra_bank_id", 0);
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
		String sMoney = String.format("\u00a5%.2f", payMoney);
		subMoneyText.setText(sMoney);
		
		rwtOrderNumText.setText("卖家尾款-订单号" + orderEntity.getID());
		orderNumText.setText(paylogNumber);

		String updateTime = orderEntity.getUpdateTime();
		// An empty update time falls back to the creation time, so the time shown is always one of
		// the two.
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
			// Only closes this screen; unlike the other payment summary, no order list is opened.
			finish();
			break;
		default:
			break;
		}
	}
}
