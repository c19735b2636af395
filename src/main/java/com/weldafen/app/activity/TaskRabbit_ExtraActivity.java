/*
 * Edits the free-text extra of the shared ServiceDetail instance. When the screen opens, any
 * non-empty stored extra fills the edit box. Finishing writes the text back into ServiceDetail,
 * starts an update through ServiceDetail.update, returns RESULT_OK and closes without waiting. A
 * failed update is reported in a toast through the application context, because the screen may
 * already be gone.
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
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_ExtraActivity extends Activity implements View.OnClickListener
{
	
	EditText extraEdit;
	private ImageView backButton;
	private TextView sureView;
	private RelativeLayout backRelative,finishRelative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__extra);
		bindViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	private void bindViews()
	{
		backButton = (ImageView)this.findViewById(R.id.extra_back);
		sureView = (TextView)this.findViewById(R.id.extra_sure);
		extraEdit = (EditText)this.findViewById(R.id.extraET);
		backRelative = (RelativeLayout)this.findViewById(R.id.backRelative);
		finishRelative = (RelativeLayout)this.findViewById(R.id.finishRelative);
		backRelative.setOnClickListener(this);
		finishRelative.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// A null or empty extra leaves the box untouched, so the layout's own text or hint stays.
		if(ServiceDetail.getInstance().getExtra() != null && ServiceDetail.getInstance().getExtra().length() > 0)
		{
			extraEdit.setText(ServiceDetail.getInstance().getExtra());
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.extra_back:
			case R.id.backRelative:
				finish();
				break;
			case R.id.finishRelative:
				String extraString = extraEdit.getText().toString();
				// The local instance is changed before the update is sent, so it holds the new
				// text whether or not the server accepts it.
				ServiceDetail.getInstance().setExtra(extraString);
				ServiceDetail.update(updateCallback);
				// RESULT_OK is set before the update completes, so the caller sees success even if
				// the update fails later.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
	/**
	 * Built at construction from the static nested class, so it holds the activity only through
	 * its owner field.
	 */
	final ResultCallback<ServiceDetail_ItemEntity> updateCallback = new ServiceDetailUpdateCallback(this);

	final ResultCallback<ServiceDetail_ItemEntity> loadCallback = new ServiceDetailLoadCallback(this);

	/** A failed update of the extra text is told with the server's message. */
	static class ServiceDetailUpdateCallback extends ResultCallback<ServiceDetail_ItemEntity> {
		private final TaskRabbit_ExtraActivity owner;

		ServiceDetailUpdateCallback(TaskRabbit_ExtraActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// Shows only the server's message, with no prefix.
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The load field's callback: a failure is told the same way. */
	static final class ServiceDetailLoadCallback extends ServiceDetailUpdateCallback {
		ServiceDetailLoadCallback(TaskRabbit_ExtraActivity owner) {
			super(owner);
		}
	}
}
