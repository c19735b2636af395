/*
 * Message-setting screen with a two-option radio group and two back controls. Both the back icon
 * and the back area finish the activity. The checked-change handler tells the two options apart by
 * comparing the checked id with each button's id. Umeng page tracking starts on resume and ends on
 * pause under the same page name.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息设置界面
 */
public class TaskRabbit_MessageWayActivity extends Activity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private ImageView backIcon; // 点击返回按钮
	private RadioGroup radioGroup;
	RadioButton rwtRadio, masterRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__message_way);
		initViews();
	}

	/** 在友盟进行页面统计，在每个页面的onResume函数中调用 */
	@Override
	protected void onResume() {
		// Page start and end use the same name, "SplashScreen", so the two calls pair up.
		super.onResume();
		/** 设置页面名称 */
		MobclickAgent.onPageStart("SplashScreen");
		/** 授权，开启页面统计 */
		MobclickAgent.onResume(this);
	};

	/** 在友盟进行页面统计，在每个页面的onPause函数中调用 */
	@Override
	protected void onPause() {
		super.onPause();
		/** 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息 */
		/** 设置页面名称, 与 onPageStart 中的参数相同 */
		MobclickAgent.onPageEnd("SplashScreen");
		/** 不开启页面统计 */
		MobclickAgent.onPause(this);
	};

	/**
	 * 初始化控件
	 */
	private void initViews() {

		backIcon = (ImageView) findViewById(R.id.back);
		rwtRadio = (RadioButton) findViewById(R.id.rwtRB);
		masterRadio = (RadioButton) findViewById(R.id.masterRB);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroip);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		backIcon.setOnClickListener(this);

		backLayout.setOnClickListener(this);

		// Compares the checked id with each button's view id to tell the two options apart.
		// Neither branch stores or sends the choice.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rwtRadio.getId()) {

				} else if (checkedId == masterRadio.getId()) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Two different views lead to the same finish.
		switch (v.getId()) {

		case R.id.backRelative:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

}
