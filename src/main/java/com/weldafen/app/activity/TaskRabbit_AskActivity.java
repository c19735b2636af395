/*
 * Edits the buyer's demand text of the service held in the ServiceDetail singleton. initViews
 * preloads the current demand into the input field. The finish button stores the input in the
 * singleton, starts ServiceDetail.update, and returns RESULT_OK and closes at once, without
 * waiting for the server. On success, askUpdateCallback sends a second update whose callback
 * ignores the outcome; a failed first update shows the server message as a toast.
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

public class TaskRabbit_AskActivity extends Activity implements View.OnClickListener {

	private ImageView backImage;
	private TextView confirmText;
	EditText askInput;
	private RelativeLayout backLayout,finishLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__ask);
		initViews();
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
		backImage=(ImageView) findViewById(R.id.ask_back);
		confirmText=(TextView) findViewById(R.id.ask_sure);
		askInput=(EditText) findViewById(R.id.askET);
		backLayout=(RelativeLayout) findViewById(R.id.backRelative);
		finishLayout=(RelativeLayout) findViewById(R.id.finishRelative);

		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		
		String demand = ServiceDetail.getInstance().getBuyerDemand();
		// A null or empty demand leaves the layout's own text in the field.
		if (demand != null && demand.length() > 0) {
			askInput.setText(ServiceDetail.getInstance().getBuyerDemand());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			String content=askInput.getText().toString();
			ServiceDetail.getInstance().setBuyerDemand(content);
			ServiceDetail.update(askUpdateCallback);
			// The caller is told OK before the server answers, so a later failure appears only as
			// the toast.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ask_back:
			finish();
			break;
		default:
			break;
		}

	}

	final ResultCallback<ServiceDetail_ItemEntity> askUpdateCallback = new ResultCallback<ServiceDetail_ItemEntity>() {

		@Override
		public void onResult(ServiceDetail_ItemEntity data) {
			// The second update sends the same singleton state again.
			ServiceDetail.update(askDemandCallback);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The application context is used because this activity may already have finished when
			// the callback arrives.
			Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	};

	final ResultCallback<ServiceDetail_ItemEntity> askDemandCallback = new ResultCallback<ServiceDetail_ItemEntity>() {

		@Override
		public void onResult(ServiceDetail_ItemEntity data) {
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
		}
	};
}
