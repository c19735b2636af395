/*
 * Shows a contact list screen whose list falls back to an empty-state image, and closes when the
 * back area is tapped.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.adapter.ContactAdapter;

public class TaskRabbit_KFActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 返回键区域
	private RelativeLayout backLayout;
	// 列表适配器
	private ContactAdapter listAdapter;
	// 列表
	private ListView listView;
	// 空白图片
	private ImageView emptyImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__kf);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * Per AdapterView, the empty image is shown whenever the list has no adapter or an empty one.
	 */
	private void initViews() {
		// 返回区域
		backLayout = ((RelativeLayout) findViewById(R.id.backRelative));
		// 列表
		listView = ((ListView) findViewById(R.id.listView));
		// 空白图片
		emptyImage = ((ImageView) findViewById(R.id.emptyIV));
		// 列表为空时显示的视图
		listView.setEmptyView(emptyImage);
		// 为返回区域添加事件监听
		backLayout.setOnClickListener(this);
	}

	// 响应单击事件
	@Override
	public void onClick(View v) {
		// The back area is the only registered click target, so it is the only case handled.
		switch(v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		}
	}

	// 响应列表条目被单击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
