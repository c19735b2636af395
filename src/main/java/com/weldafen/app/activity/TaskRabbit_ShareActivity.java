/*
 * Offers share targets for the current Service. onCreate builds a single SocialShare from the
 * Service's content, cover URL, HTML page URL and name, and each platform row calls publish with
 * its own integer code. The copy row puts the HTML URL on the clipboard, and the finish row opens
 * the home page with a menu extra set to close.
 */
package com.weldafen.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.mode.Service;
import com.weldafen.app.share.SocialShare;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_ShareActivity extends Activity implements View.OnClickListener {

	SocialShare share;

	private RelativeLayout finishLayout, sinaLayout, qzoneLayout, wechatLayout, momentsLayout,
			qqLayout, tencentWeiboLayout, copyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__share);

		initViews();
		
		// The Service values are read once, when the screen is created.
		share = new SocialShare(this, 
				Service.getInstance().getContent(), 
				Service.getInstance().getCoverUrl(),
				Service.getInstance().getHtmlUrl(),
				Service.getInstance().getName());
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
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		sinaLayout = (RelativeLayout) findViewById(R.id.xinlangRelative);
		qzoneLayout = (RelativeLayout) findViewById(R.id.QQzoneRelative);
		wechatLayout = (RelativeLayout) findViewById(R.id.weixinRelative);
		momentsLayout = (RelativeLayout) findViewById(R.id.friendsRelative);
		qqLayout = (RelativeLayout) findViewById(R.id.QQRelative);
		tencentWeiboLayout = (RelativeLayout) findViewById(R.id.txwbRelative);
		copyLayout = (RelativeLayout) findViewById(R.id.copeRelative);

		finishLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		momentsLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		tencentWeiboLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finishRelative:
			// Starts the home page rather than calling finish; this activity itself is not
			// finished here.
			Intent intent = new Intent(TaskRabbit_ShareActivity.this,
					TaskRabbit_HomePageActivity.class);
			intent.putExtra("menu", "close");
			startActivity(intent);
			break;
		case R.id.xinlangRelative:
			share.publish(17);
			break;
		case R.id.QQzoneRelative:
			share.publish(11);
			break;
		case R.id.weixinRelative:
			share.publish(2);
			break;
		case R.id.friendsRelative:
			share.publish(1);
			break;
		case R.id.QQRelative:
			share.publish(3);
			break;
		case R.id.txwbRelative:
			share.publish(14);
			break;
		case R.id.copeRelative:
			String content = Service.getInstance().getHtmlUrl();
			// The test is strictly greater than HONEYCOMB, so API 11 itself takes the older
			// android.text.ClipboardManager branch. Both branches copy the same HTML URL as plain
			// text, and the toast appears whichever branch runs.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy1.setText(content);
			} else {
				android.text.ClipboardManager copy = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(content);
			}
			Toast.makeText(this, "成功复制", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
