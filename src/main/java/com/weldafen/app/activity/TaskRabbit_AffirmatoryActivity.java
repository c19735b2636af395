/*
 * Edits the promise text of the service held in the ServiceDetail singleton. onCreate preloads the
 * current promise into the input field. The finish button writes the input back into the
 * singleton, starts ServiceDetail.update, and then returns RESULT_OK and closes at once, without
 * waiting for the server. When that update succeeds, promiseUpdateCallback sends a second update
 * whose callback ignores the outcome; a failed first update shows the server message as a toast.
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
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.mode.ServiceDetail;
import com.weldafen.app.net.ResultCallback;

public class TaskRabbit_AffirmatoryActivity extends Activity implements View.OnClickListener {

	private ImageView backImage;
	private TextView confirmText;
	EditText promiseInput;
	private RelativeLayout finishLayout, backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__affirmatory);
		initViews();
		String text = ServiceDetail.getInstance().getPromise();
		// A null or empty promise leaves whatever text the layout gives the field.
		if (text != null && text.length() > 0) {
			promiseInput.setText(ServiceDetail.getInstance().getPromise());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//		 友盟sdk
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
		backImage=(ImageView) findViewById(R.id.affirmatory_back);
		promiseInput=(EditText) findViewById(R.id.affirmatoryET);
		finishLayout=(RelativeLayout) findViewById(R.id.finishRelative);
		backLayout=(RelativeLayout) findViewById(R.id.backRelative);

		backImage.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			String content=promiseInput.getText().toString();
			ServiceDetail.getInstance().setPromise(content);
			ServiceDetail.update(promiseUpdateCallback);
			// RESULT_OK is reported before the server answers, so the caller sees success even if
			// the update later fails.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.affirmatory_back:
			finish();
			break;
		default:
			break;
		}
	}

	final ResultCallback<ServiceDetail_ItemEntity> promiseUpdateCallback = new ResultCallback<ServiceDetail_ItemEntity>() {

		@Override
		public void onResult(ServiceDetail_ItemEntity data) {
			// The second update sends the same singleton state again.
			ServiceDetail.update(buyerDemandCallback);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The application context is used because this activity may already have finished when
			// the callback runs.
			Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	};

	final ResultCallback<ServiceDetail_ItemEntity> buyerDemandCallback = new ResultCallback<ServiceDetail_ItemEntity>() {

		@Override
		public void onResult(ServiceDetail_ItemEntity data) {
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
		}
	};
}
