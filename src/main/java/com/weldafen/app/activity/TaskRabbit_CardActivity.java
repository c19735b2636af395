/*
 * Shows two checkboxes for identity verification, one for the card's text details and one for its
 * photos, with a row that opens each editor screen. The boxes are recomputed from the UserIDCard
 * singleton when the screen is built and again after any return from either editor.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.entity.UserIDCard_ItemEntity;
import com.weldafen.app.mode.UserIDCard;

/**
 * 验证身份（主界面） 原【activity_task_rabbit__card】
 * */

public class TaskRabbit_CardActivity extends Activity implements
		View.OnClickListener {

	private static final AppLogger logger = AppLogger
			.getLogger("TaskRabbit_CardActivity");
	/**
	 * The two request codes differ, but onActivityResult ignores them and refreshes both boxes.
	 */
	private static final int requestInfo = 0x001;
	private static final int requestPic = 0x002;
	private CheckBox infoCheckBox, picCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__card);

		bindViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计时长  
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
		}
	
	//绑定视图
	private void bindViews() {
		findViewById(R.id.card_back).setOnClickListener(this);
		findViewById(R.id.card_infopage).setOnClickListener(this);
		findViewById(R.id.card_picpage).setOnClickListener(this);
		//绑定选框
		infoCheckBox = (CheckBox) findViewById(R.id.card_infostatus);
		picCheckBox = (CheckBox) findViewById(R.id.card_picstatus);
		//显示框
		refreshStatus();
	}

	//界面上按键点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_infopage:
			Intent infoIntent = new Intent(this, TaskRabbit_CardInfoActivity.class);
			startActivityForResult(infoIntent, requestInfo);
			break;
		case R.id.card_picpage:
			Intent picIntent = new Intent(this, TaskRabbit_CardPicActivity.class);
			startActivityForResult(picIntent, requestPic);
			break;
		case R.id.card_back:
			finish();
			break;
		}
	}

	//界面回调后所作事件，刷新复选框状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, including a cancelled editor, so the boxes always
		// match the entity.
		refreshStatus();
	}

	//刷新复选框状态
	private void refreshStatus() {
		UserIDCard_ItemEntity card = UserIDCard.getInstance();
		// Info counts as done when either name or number is non-empty, so a name with no number
		// still checks the box.
		if (TextUtils.isEmpty(card.getName()) && TextUtils.isEmpty(card.getNumber())) {
			infoCheckBox.setChecked(false);
		} else {
			infoCheckBox.setChecked(true);
		}
		// Photos count as done when either image is non-empty; one uploaded side alone checks the
		// box.
		if (TextUtils.isEmpty(card.getImage1()) && TextUtils.isEmpty(card.getImage2())) {
			picCheckBox.setChecked(false);
		} else {
			picCheckBox.setChecked(true);
		}
	}
}
