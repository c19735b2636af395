/*
 * Shows the text reviews as one page inside TaskRabbit_TPMainActivity. The list stays empty,
 * showing the empty image, until the host calls showAppraises after the reviews load. Each call
 * replaces the adapter with one built on the list passed in.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.AppraiseTextAdapter;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;

import java.util.List;

/**
 * 在TPMainActivity中的 -----文字评价列表页面
 */

public class TaskRabbit_TextActivity extends Activity {
	private List<ServiceAppraise_ItemEntity> appraises;
	private ListView listView;
	private ImageView emptyImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__text);
		initViews();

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

	private void initViews() {
		listView = (ListView) findViewById(R.id.TextListView);
		emptyImage = (ImageView) findViewById(R.id.no_text);
		// The image stands in for the list while it has no rows, including before any adapter is
		// set.
		listView.setEmptyView(emptyImage);

	}
	/**
	 * Called by the host page; a new adapter is built on each call instead of updating the old
	 * one.
	 */
	public void showAppraises(List<ServiceAppraise_ItemEntity> appraises) {
		this.appraises = appraises;
		AppraiseTextAdapter mTextadapter = new AppraiseTextAdapter(this, this.appraises, false);
		listView.setAdapter(mTextadapter);
	}
}
