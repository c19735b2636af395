/*
 * Edits the "flow" text of the shared ServiceDetail instance. The current value fills the edit box
 * when the page is created, and the confirm area writes the edited text back, starts
 * ServiceDetail.update, sets RESULT_OK and closes the page. The back image and back area close the
 * page without saving. Both callback fields show a failure toast the same way; only flowCallback
 * is handed to update.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.mode.ServiceDetail;

public class TaskRabbit_FlowActivity extends Activity implements
		View.OnClickListener {
	// 返回图标
	private ImageView backImage;
	// 确认按钮
	private TextView sureText;
	// 流程输入框
	EditText flowEdit;
	// 返回键区域
	private RelativeLayout backLayout;
	// 确认区域
	private RelativeLayout finishLayout;
	// 更新回调
	final ResultCallback<ServiceDetail_ItemEntity> flowCallback = new FlowCallback(
			this);
	// 更新回调
	final ResultCallback<ServiceDetail_ItemEntity> fallbackCallback = new FlowFallbackCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__flow);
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

	private void initViews() {
		// 返回图标
		backImage = ((ImageView) findViewById(R.id.flow_back));
		// 确认按钮
		sureText = ((TextView) findViewById(R.id.flow_sure));
		// 流程编辑框
		flowEdit = ((EditText) findViewById(R.id.flowET));
		// 返回键区域
		backLayout = ((RelativeLayout) findViewById(R.id.backRelative));
		// 确认区域
		finishLayout = ((RelativeLayout) findViewById(R.id.finishRelative));

		// 为返回图标和编辑框添加事件监听
		backImage.setOnClickListener(this);
		// flowET has no case in onClick, so clicks on the edit box fall through the switch and do
		// nothing.
		flowEdit.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);

		// 显示当前流程
		flowEdit.setText(ServiceDetail.getInstance().getFlow());
	}

	// 响应点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flow_back:
			finish();
			break;
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			// 更新流程并返回结果
			String flow = flowEdit.getText().toString();
			// update is passed only a callback, so the edited text has to be set on the shared
			// instance before the update starts.
			ServiceDetail.getInstance().setFlow(flow);
			ServiceDetail.update(flowCallback);
			// The result is set and the page closed right after the update starts, without
			// waiting; a failure only appears later as a toast.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/** A failed update of the flow is told with the server's message. */
	static class FlowCallback extends ResultCallback<ServiceDetail_ItemEntity> {
		private final TaskRabbit_FlowActivity owner;

		FlowCallback(TaskRabbit_FlowActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The application context lets the toast show even when this activity has already
			// finished.
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The second update field's callback: a failure is told the same way. */
	static final class FlowFallbackCallback extends FlowCallback {
		/**
		 * Adds nothing to FlowCallback, so failures from either field look the same.
		 */
		FlowFallbackCallback(TaskRabbit_FlowActivity owner) {
			super(owner);
		}
	}
}
