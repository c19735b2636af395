/*
 * Edits the feature text of the shared ServiceDetail object and moves on to
 * TaskRabbit_CanChooseActivity. The field starts with the stored feature. The finish area writes
 * the typed text into the shared object, sends the update with saveCallback, sets RESULT_OK, opens
 * the next screen and closes this one.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_CharacteristicActivity extends Activity implements View.OnClickListener {

	private ImageView backImage;
	private TextView featureLabel;
	EditText featureEdit;
	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so both callbacks
	 * exist before any click can send an update.
	 */
	final ResultCallback<ServiceDetail_ItemEntity> saveCallback = 
		new SaveFeatureCallback(this);
	final ResultCallback<ServiceDetail_ItemEntity> fetchCallback = 
		new FetchServiceCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__characteristic);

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
		backImage = (ImageView) findViewById(R.id.characteristic_back);
		featureEdit = (EditText) findViewById(R.id.characteristicET);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		featureEdit.setText(ServiceDetail.getInstance().getFeature());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.characteristic_back:
		case R.id.backRelative:
			finish();
			break;
		// The update is sent but not awaited: the screen finishes right after, so a refusal is
		// reported later through SaveFeatureCallback. The shared object keeps the new text whether
		// or not the server accepts it.
		case R.id.finishRelative:
			String text = featureEdit.getText().toString();
			ServiceDetail.getInstance().setFeature(text);
			ServiceDetail.update(saveCallback);
			
			// The result is set before finish is called, so it reaches the caller.
			setResult(RESULT_OK);
			
			startActivity(new Intent(this, TaskRabbit_CanChooseActivity.class));
			finish();
		default:
			break;
		}
	}

	/** A failed update of the feature is told with the server's message. */
	static class SaveFeatureCallback extends ResultCallback<ServiceDetail_ItemEntity> {
		private final TaskRabbit_CharacteristicActivity owner;

		SaveFeatureCallback(TaskRabbit_CharacteristicActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The application context is used because the activity may already have finished by
			// the time the server answers.
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The fetch field's callback: a failure is told the same way. */
	static final class FetchServiceCallback extends SaveFeatureCallback {
		FetchServiceCallback(TaskRabbit_CharacteristicActivity owner) {
			super(owner);
		}
	}
}
