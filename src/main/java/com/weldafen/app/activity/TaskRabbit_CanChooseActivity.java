/*
 * Lists seven text parts of the service detail, all read from the ServiceDetail singleton, and
 * opens an editor screen for each one. An editor is started for a result, and any RESULT_OK return
 * refills all seven texts from the singleton. An ID card row opens the card info screen without
 * waiting for a result, and two back controls close the screen.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.ServiceDetail;

//可选服务信息界面
public class TaskRabbit_CanChooseActivity extends Activity implements View.OnClickListener{
	
	private ImageView backImage;
	private TextView knowsText,flowText,timeText,characteristicText,affirmatoryText,
	               askText,extraText;
	private RelativeLayout knowsLayout,flowLayout,timeLayout,characteristicLayout,
	              affirmatoryLayout,askLayout,extraLayout,backLayout,idCardLayout;
	/**
	 * Reused for every launch; only the latest intent is kept.
	 */
	private Intent intent;
	/**
	 * All seven editors share request code 1, so onActivityResult cannot tell them apart and
	 * refreshes every field.
	 */
	private static final int requestCode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__can_choose);
		bindViews();
		setData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//统计时长  
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		// Starts the timed analytics page; onPause ends it.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
		}
	
	//绑定各控件
	private void bindViews(){
		knowsLayout = (RelativeLayout)this.findViewById(R.id.konwsRealtive);
		flowLayout = (RelativeLayout)this.findViewById(R.id.flowRealtive);
		timeLayout = (RelativeLayout)this.findViewById(R.id.timeRealtive);
		characteristicLayout = (RelativeLayout)this.findViewById(R.id.characteristiceRealtive);
		affirmatoryLayout = (RelativeLayout)this.findViewById(R.id.affirmatoryRealtive);
		askLayout = (RelativeLayout)this.findViewById(R.id.askRealtive);
		extraLayout = (RelativeLayout)this.findViewById(R.id.extraRealtive);
		knowsText = (TextView)this.findViewById(R.id.konwsBottomTV);
		flowText = (TextView)this.findViewById(R.id.flowBottomTV);
		timeText = (TextView)this.findViewById(R.id.timeBottomTV);
		characteristicText = (TextView)this.findViewById(R.id.characteristiceBottomTV);
		affirmatoryText = (TextView)this.findViewById(R.id.affirmatoryBottomTV);
		askText = (TextView)this.findViewById(R.id.askBottomTV);
		extraText = (TextView)this.findViewById(R.id.extraBottomTV);
		backImage = (ImageView)this.findViewById(R.id.canShooseAllMessageBackBtn);
		backLayout = (RelativeLayout)this.findViewById(R.id.backRelative);
		idCardLayout = (RelativeLayout)this.findViewById(R.id.IDCardRelative);
		//绑定监听器
		knowsLayout.setOnClickListener(this);
		flowLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		characteristicLayout.setOnClickListener(this);
		affirmatoryLayout.setOnClickListener(this);
		askLayout.setOnClickListener(this);
		extraLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		idCardLayout.setOnClickListener(this);
	}
	
	//填充数据
	private void setData(){
		// Each line calls ServiceDetail.getInstance() again, so all seven texts show the entity as
		// it is at this moment.
		knowsText.setText(ServiceDetail.getInstance().getPreNotice());
		flowText.setText(ServiceDetail.getInstance().getFlow());
		timeText.setText(ServiceDetail.getInstance().getTimeLong());
		characteristicText.setText(ServiceDetail.getInstance().getFeature());
		affirmatoryText.setText(ServiceDetail.getInstance().getPromise());
		askText.setText(ServiceDetail.getInstance().getBuyerDemand());
		extraText.setText(ServiceDetail.getInstance().getExtra());
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// A cancelled edit leaves the texts as they were.
		if (resultCode==RESULT_OK) {
			setData();//更新填充数据
		}
	}
	//按键点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.konwsRealtive:
		    intent = new Intent(this, TaskRabbit_KonwsActivity.class);
		    // Starting for a result sends the return through onActivityResult, where RESULT_OK
		    // refreshes the texts.
		    startActivityForResult(intent, requestCode);
			break;
		case R.id.flowRealtive:
			intent = new Intent(this, TaskRabbit_FlowActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.timeRealtive:
			intent = new Intent(this, TaskRabbit_STimeActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.characteristiceRealtive:
			intent = new Intent(this, TaskRabbit_CharacteristicActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.affirmatoryRealtive:
			intent = new Intent(this, TaskRabbit_AffirmatoryActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.askRealtive:
			intent = new Intent(this, TaskRabbit_AskActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.extraRealtive:
			intent = new Intent(this, TaskRabbit_ExtraActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.IDCardRelative:
			intent = new Intent(this, TaskRabbit_CardInfoActivity.class);
			// Started without a result, so returning from the card screen does not refresh the
			// texts.
			startActivity(intent);
			break;
		case R.id.canShooseAllMessageBackBtn:
			finish();
			break;
		// Both back controls simply finish the screen.
		case R.id.backRelative:
			finish();
			break;
		}
	}
	
	
}
