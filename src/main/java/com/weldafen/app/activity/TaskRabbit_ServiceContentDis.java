/*
 * Lets the user edit the description of the current service, the entity held by
 * Service.getInstance(), and send it to the backend. onCreate binds the views and pre-fills the
 * editor from that shared entity. The confirm area calls saveContent, which writes the text into
 * the entity and calls ServiceDetail.update, then sets RESULT_OK and closes the screen. A failed
 * update reaches ServiceDetailCallback and is shown as a toast. The back area closes the screen
 * without saving or setting a result.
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
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDetail;

public class TaskRabbit_ServiceContentDis extends Activity
{

	private ImageView backIcon;

	private TextView sureText;

	private TextView pointContentText;

	EditText contentEdit;

	private RelativeLayout backLayout;

	private RelativeLayout finishLayout;

	/**
	 * Created once per activity and passed to every update call; it keeps a reference to this
	 * activity.
	 */
	final ResultCallback<ServiceDetail_ItemEntity> updateCallback = new ServiceDetailCallback(this);

	/**
	 * Shared by the back and confirm areas, which it tells apart by view id.
	 */
	View.OnClickListener clickListener = new BackAndFinishClickListener(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__service_content_dis);
		// The views must be bound before fillContent writes into the editor.
		bindViews();
		fillContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen"); // 统计时长
		com.umeng.analytics.MobclickAgent.onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);

	}

	private void bindViews()
	{
		backIcon = (ImageView) findViewById(R.id.back);

		sureText = (TextView) findViewById(R.id.sureTV);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		pointContentText = (TextView) findViewById(R.id.pointContentTV);

		contentEdit = (EditText) findViewById(R.id.serviceContentDisET);

		backLayout.setOnClickListener(clickListener);

		finishLayout.setOnClickListener(clickListener);
	}
	
	private void fillContent()
	{
		Service_ItemEntity entity = Service.getInstance();
		if (entity != null)
		{
			// Without a service instance, the editor keeps the text the layout gives it.
			contentEdit.setText(entity.getContent());
		}
	}
	
	/**
	 * Does nothing without a current Service instance, so no update is sent in that case.
	 * Otherwise the entity takes the edited text, an empty one being refused with a toast, and
	 * ServiceDetail.update is called after either branch.
	 */
	final void saveContent()
	{
		Service_ItemEntity entity = Service.getInstance();
		if (entity != null)
		{
			String content = contentEdit.getText().toString();
			if (content != null && content.length() > 0)
			{
				// Empty text skips this step, so the entity keeps its previous content and that is
				// what the update sends.
				entity.setContent(content);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "该项不能为空！", Toast.LENGTH_SHORT)
						.show();
			}
			//将提交的服务阐述内容跟新到网络后台
			ServiceDetail.update(updateCallback);
		}
	}
	

	/** The back area closes the screen; the confirm area saves the text, then closes it. */
	static final class BackAndFinishClickListener implements View.OnClickListener
	{
		private final TaskRabbit_ServiceContentDis owner;

		BackAndFinishClickListener(TaskRabbit_ServiceContentDis owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.finishRelative)
			{
				owner.saveContent();
				// RESULT_OK is set whether or not the text was accepted.
				owner.setResult(RESULT_OK);
			}
			owner.finish();
		}
	}

	/** A failed update of the details is told with the server's message. */
	static final class ServiceDetailCallback extends ResultCallback<ServiceDetail_ItemEntity>
	{
		private final TaskRabbit_ServiceContentDis owner;

		ServiceDetailCallback(TaskRabbit_ServiceContentDis owner)
		{
			this.owner = owner;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg)
		{
			// Only strMsg is shown; errno and the throwable are not part of the message.
			Toast.makeText(owner.getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
