/*
 * Shows a shop-created confirmation screen with two exits: back returns RESULT_OK to the caller
 * and finishes, while the start button only broadcasts the finish-login-page action and leaves
 * this screen open.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_SetShopSuccessActivity extends Activity {

	private ImageView backButton;
	private RelativeLayout backLayout;
	private Button startButton;
	private TextView successText, promptText, promptContentText, titleText;

	/**
	 * Back passes a null result intent, so the caller receives only the result code.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
				TaskRabbit_SetShopSuccessActivity.this.setResult(RESULT_OK, null);
				TaskRabbit_SetShopSuccessActivity.this.finish();
				break;
			case R.id.startRwtBtn:
				sendFinishLoginBroadcast();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__set_shop_success);

		initViews();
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

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		startButton = (Button) findViewById(R.id.startRwtBtn);
		titleText = (TextView) findViewById(R.id.shopSuccessTitle);
		successText = (TextView) findViewById(R.id.shopSuccessTV);
		promptText = (TextView) findViewById(R.id.shopSuccessPromptTV);
		promptContentText = (TextView) findViewById(R.id.shopSuccessPromptContentTV);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		backLayout.setOnClickListener(clickListener);
		startButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Sent through the application context rather than this activity. Whichever receivers are
	 * registered for action_finish_loginpage decide what closes.
	 */
	final void sendFinishLoginBroadcast() {
		Intent intent = new Intent("action_finish_loginpage");
		MainApplication.context.sendBroadcast(intent);
	}
}
