/*
 * Edits the pre-notice text of the shared ServiceDetail instance. The current value fills the edit
 * box on create, and the confirm area writes the edited text back, starts ServiceDetail.update,
 * sets RESULT_OK and closes. The back image and back area close the page without saving. Both
 * callback fields share KnowsUpdateCallback's failure toast; fallbackCallback is the one handed to
 * update.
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

public class TaskRabbit_KonwsActivity extends Activity implements
		View.OnClickListener {
	// 返回键
	private ImageView backImage;
	// 确认按钮
	private TextView sureText;
	// 预知事项编辑框
	EditText noticeEdit;
	// 确认区域
	private RelativeLayout finishLayout;
	// 返回区域
	private RelativeLayout backLayout;
	// 更新回调
	final ResultCallback<ServiceDetail_ItemEntity> updateCallback = new KnowsUpdateCallback(
			this);
	// 更新回调
	final ResultCallback<ServiceDetail_ItemEntity> fallbackCallback = new KnowsFallbackCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__konws);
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
		// 返回键
		backImage = ((ImageView) findViewById(R.id.konws_back));
		// 确认按钮
		sureText = ((TextView) findViewById(R.id.knows_sure));
		// 预知编辑框
		noticeEdit = ((EditText) findViewById(R.id.knowsET));
		// 确认区域
		finishLayout = ((RelativeLayout) findViewById(R.id.finishRelative));
		// 返回区域
		backLayout = ((RelativeLayout) findViewById(R.id.backRelative));

		// 为相应键添加事件监听
		backImage.setOnClickListener(this);
		// knowsET has no case in onClick, so tapping the edit box does nothing beyond normal
		// editing.
		noticeEdit.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// 显示预知事项
		noticeEdit.setText(ServiceDetail.getInstance().getPreNotice());
	}

	// 响应单击事件
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.konws_back:
			finish();
			break;
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			// 更新预知事项，并返回结果
			String preNotice = noticeEdit.getText().toString();
			// update takes only a callback, so the new text must be on the shared instance before
			// the update starts.
			ServiceDetail.getInstance().setPreNotice(preNotice);
			ServiceDetail.update(fallbackCallback);
			// RESULT_OK is set and the page closes without waiting for the server.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/** A failed update of the details is told with the server's message. */
	static class KnowsUpdateCallback extends ResultCallback<ServiceDetail_ItemEntity> {
		private final TaskRabbit_KonwsActivity owner;

		KnowsUpdateCallback(TaskRabbit_KonwsActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The server's message is shown as given, through the application context so it can
			// outlive the closed page.
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The update sent on confirm; the screen is closed by then, so a failure is told as a toast. */
	static final class KnowsFallbackCallback extends KnowsUpdateCallback {
		/**
		 * Inherits the failure toast unchanged.
		 */
		KnowsFallbackCallback(TaskRabbit_KonwsActivity owner) {
			super(owner);
		}
	}
}
