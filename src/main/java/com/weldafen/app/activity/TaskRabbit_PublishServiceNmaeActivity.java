/*
 * Edits the draft service's name. The field is pre-filled from Service.getInstance() and limited
 * to 42 characters, and a hint under it shows how many characters remain. The confirm area writes
 * the text into the draft, saves it with Service.update and returns RESULT_OK; the back area
 * closes without saving.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;

public class TaskRabbit_PublishServiceNmaeActivity extends Activity
{
	private ImageView backImage;//"返回"
	private TextView sureText;//确认
	EditText serviceNameEdit;//服务名称
	private TextView pointContentText;//提示"还能输入"
	/**
	 * Only the hint uses this value; the input filter in initViews uses its own literal 42, so the
	 * two must change together.
	 */
	private final int maxLength = 42;
	private static final AppLogger log = AppLogger.getLogger("TaskRabbit_PublishServiceNmaeActivity");
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__publish_service_nmae);
		initViews();
		loadServiceName();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;
	private void initViews()
	{
		backImage=(ImageView) findViewById(R.id.back);
		sureText=(TextView) findViewById(R.id.sureTV);
		serviceNameEdit=(EditText) findViewById(R.id.serviceNameET);
		pointContentText=(TextView) findViewById(R.id.pointContentTV);
		backLayout=(RelativeLayout)findViewById(R.id.backRelative);
		finishLayout=(RelativeLayout)findViewById(R.id.finishRelative);
		//android限制EditText输入字符数量
		serviceNameEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(42)});
		
		serviceNameEdit.addTextChangedListener(textWatcher);
		finishLayout.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
	}
	
	private TextWatcher textWatcher = new NameTextWatcher(this);
	View.OnClickListener clickListener = new NameClickListener(this);

	/**
	 * The hint is set for the empty field first, and setText then fires NameTextWatcher, which
	 * recomputes the hint for the loaded name. With a null draft or an empty name the field stays
	 * empty and the hint reads "还能输入42字".
	 */
	private void loadServiceName()
	{
		updateCountHint(serviceNameEdit.length());

		Service_ItemEntity service = Service.getInstance();
		if (service != null)
		{
			String name = service.getName();
			if (!TextUtils.isEmpty(name))
			{
				serviceNameEdit.setText(name);
			}
		}
	}

	/**
	 * For example, a 10-character name gives "还能输入32字".
	 */
	final void updateCountHint(int count)
	{
		pointContentText.setText("还能输入" + (maxLength - count) + "字");
	}

	/**
	 * Saves whatever is typed, including an empty string, which makes the publish page uncheck the
	 * name and drop its 10 points.
	 */
	final void saveServiceName()
	{
		String name = serviceNameEdit.getText().toString();
		Service.getInstance().setName(name);
		Service.update(null);
	}

	/** The count hint follows the text. */
	static final class NameTextWatcher implements TextWatcher {
		private final TaskRabbit_PublishServiceNmaeActivity owner;

		NameTextWatcher(TaskRabbit_PublishServiceNmaeActivity owner) {
			this.owner = owner;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			owner.updateCountHint(s.length());
		}
	}

	/** The confirm area saves the name and closes; the back area only closes. */
	static final class NameClickListener implements View.OnClickListener {
		private final TaskRabbit_PublishServiceNmaeActivity owner;

		NameClickListener(TaskRabbit_PublishServiceNmaeActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Only the confirm area sets RESULT_OK, and either area finishes the page; the publish
			// page rescores on any return.
			if (v.getId() == R.id.finishRelative) {
				owner.saveServiceName();
				owner.setResult(RESULT_OK);
			}
			owner.finish();
		}
	}
}
