/*
 * Lists the detail sections of a service and opens an editor page for each one. fillDetails copies
 * seven sections from ServiceDetail and the content summary from Service into the views. It runs
 * at creation and again whenever an editor returns RESULT_OK with REQUEST_CODE, so saved edits
 * appear on return. Every editor is started with the same request code, and the back controls
 * finish without setting a result.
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
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDetail;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑详情页面
 *
 */
public class TaskRabbit_EditDisActivity extends Activity  implements View.OnClickListener{
	
	/**
	 * Shared by all eight editor pages, so onActivityResult cannot tell which section changed and
	 * refreshes them all.
	 */
	private static final int REQUEST_CODE = 1; //请求码
	
	private RelativeLayout backLayout; //返回布局
	
	private TextView resumeText, //服务内容
					 knowsText, //须知
					 flowText, //服务流程
					 timeText, //服务时长
					 characteristicText, //我的特色
					 affirmatoryText, //我的承诺
					 askText, //买家需提供的
					 extraText; //额外说明
	
	private RelativeLayout resumeLayout, //服务内容布局
						   knowsLayout, //须知布局
						   flowLayout, //服务流程布局
						   timeLayout, //服务时长布局
						   characteristicLayout, //我的特色布局
						   affirmatoryLayout, //我的承诺布局
						   askLayout, //买家需提供的布局
						   extraLayout; //额外说明布局
	private ImageView backImage; //返回图片按钮
	
	private Intent launchIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__edit_dis);
		initViews();
		fillDetails();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化UI（控件）
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.editDis_back);
		resumeLayout = (RelativeLayout) findViewById(R.id.resumeRelative);
		knowsLayout = (RelativeLayout) findViewById(R.id.konwsRealtive);
		flowLayout = (RelativeLayout) findViewById(R.id.flowRealtive);
		timeLayout = (RelativeLayout) findViewById(R.id.timeRealtive);
		characteristicLayout = (RelativeLayout) findViewById(R.id.characteristiceRealtive);
		affirmatoryLayout = (RelativeLayout) findViewById(R.id.affirmatoryRealtive);
		askLayout= (RelativeLayout) findViewById(R.id.askRealtive);
		extraLayout = (RelativeLayout) findViewById(R.id.extraRealtive);
		resumeText = (TextView) findViewById(R.id.resumeContentTV);
		knowsText = (TextView) findViewById(R.id.konwsBottomTV);
		flowText = (TextView) findViewById(R.id.flowBottomTV);
		timeText = (TextView) findViewById(R.id.timeBottomTV);
		characteristicText = (TextView) findViewById(R.id.characteristiceBottomTV);
		affirmatoryText = (TextView) findViewById(R.id.affirmatoryBottomTV);
		askText = (TextView) findViewById(R.id.askBottomTV);
		extraText = (TextView) findViewById(R.id.extraBottomTV);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		
		//添加事件
		resumeLayout.setOnClickListener(this);
		knowsLayout.setOnClickListener(this);
		flowLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		characteristicLayout.setOnClickListener(this);
		affirmatoryLayout.setOnClickListener(this);
		askLayout.setOnClickListener(this);
		extraLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	/**
	 * 填充详情内容
	 */
	private void fillDetails() {
		// Each line reads the singleton again rather than keeping a copy, so values stored by an
		// editor page are picked up on the next call.
		knowsText.setText(ServiceDetail.getInstance().getPreNotice());
		flowText.setText(ServiceDetail.getInstance().getFlow());
		timeText.setText(ServiceDetail.getInstance().getTimeLong());
		characteristicText.setText(ServiceDetail.getInstance().getFeature());
		affirmatoryText.setText(ServiceDetail.getInstance().getPromise());
		askText.setText(ServiceDetail.getInstance().getBuyerDemand());
		extraText.setText(ServiceDetail.getInstance().getExtra());
		// The summary comes from Service, the same source that TaskRabbit_EditActivity shows as
		// its content line.
		resumeText.setText(Service.getInstance().getContent());
	}
	
	/**
	 * 回调结果接口获取方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor leaves the shown text unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				fillDetails();
				
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Cleared first, so the back controls and any unmatched id leave it null and start
		// nothing.
		launchIntent = null;
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
			
		case R.id.editDis_back:
			finish();
			break;
			
		case R.id.resumeRelative:
			launchIntent = new Intent(this, TaskRabbit_ServiceContentDis.class);
			break;
			
		case R.id.konwsRealtive:
			launchIntent = new Intent(this, TaskRabbit_KonwsActivity.class);
			break;
			
		case R.id.flowRealtive:
			launchIntent = new Intent(this, TaskRabbit_FlowActivity.class);
			break;
			
		case R.id.timeRealtive:
			launchIntent = new Intent(this, TaskRabbit_STimeActivity.class);
			break;
		
		case R.id.characteristiceRealtive:
			launchIntent = new Intent(this, TaskRabbit_CharacteristicActivity.class);
			break;
			
		case R.id.affirmatoryRealtive:
			launchIntent = new Intent(this, TaskRabbit_AffirmatoryActivity.class);
			break;
			
		case R.id.askRealtive:
			launchIntent = new Intent(this, TaskRabbit_AskActivity.class);
			break;
			
		case R.id.extraRealtive:
			launchIntent = new Intent(this, TaskRabbit_ExtraActivity.class);
			break;
		}
		if (launchIntent != null) {
			startActivityForResult(launchIntent, REQUEST_CODE);
		}
	}
}
