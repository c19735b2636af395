/*
 * Shows one saved company entry, lets the user edit it, and saves or deletes it. On create it
 * clears the static period strings and binds the views. If the intent carries an "id" extra, it
 * then asks UserCompany.get for that entry, and LoadCallback fills the form from
 * UserCompany.getInstance(). Saving validates all four fields, copies the form and the picked
 * period into that shared instance, then calls UserCompany.update. The period arrives through the
 * static setPeriod, whose static fields readForm reads later. A successful save or delete opens
 * the company list and finishes this page.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.UserCompany_ItemEntity;
import com.weldafen.app.mode.UserCompany;
import com.weldafen.app.util.DateTimePicker;

import java.util.List;

/**
 * 用户公司信息展示与编辑页面--------展示并修改公司名、职位、描述、时间，可删除
 */
public class TaskRabbit_ShowUserCompanyActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout deleteLayout;
	private RelativeLayout saveLayout;
	private RelativeLayout backLayout;
	private RelativeLayout saveRelativeLayout;
	private RelativeLayout timeLayout;
	private List<UserCompany_ItemEntity> companyItems;
	/**
	 * Set only by validateForm and read right after it in onClick; true only when none of the four
	 * inputs is empty.
	 */
	private boolean formValid = false;
	/**
	 * Static so setPeriod can write it without an instance; reset in onCreate so a period picked
	 * on an earlier page never reaches readForm. Null means no period was picked on this page.
	 */
	private static String beginYear = null;
	private static String endYear = null;
	/**
	 * Static so the static setPeriod can reach it; it points at the field of whichever instance
	 * last ran initViews, and onDestroy clears it only if it still belongs to this instance.
	 */
	private static EditText timeEdit;
	private EditText companyEdit;
	private EditText positionEdit;
	private EditText contentEdit;
	/**
	 * The entry from the last successful load; null until then, and showCompany does nothing while
	 * it is null.
	 */
	UserCompany_ItemEntity entity = null;
	/**
	 * Taken from the "id" extra; when absent no load happens, and save and delete pass it on
	 * unchanged.
	 */
	String companyId = null;
	private int pickerType = 2;
	private DateTimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__show_user_company);
		// Cleared before initViews so that leftover years from a previous instance cannot be saved
		// with this entry.
		beginYear = null;
		endYear = null;
		initViews();
		// Runs after initViews because LoadCallback writes straight into the views found there.
		loadIdFromIntent();

	}

	@Override
	protected void onDestroy() {
		// Another instance may already have run initViews and taken over the static field;
		// clearing it only when it still holds this page's view avoids cutting off that newer
		// page.
		if (timeEdit != null && timeEdit.getContext() == this) {
			timeEdit = null;
		}
		super.onDestroy();
	}

	private void loadIdFromIntent() {

		Intent intent = getIntent();
		if (intent != null) {
			companyId = intent.getStringExtra("id");
			if (companyId != null) {
				loadCompany();
			}
		}

	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		saveRelativeLayout = (RelativeLayout) findViewById(R.id.saveRelative);
		timeLayout = (RelativeLayout) findViewById(R.id.timeRelative);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete);
		saveLayout = (RelativeLayout) findViewById(R.id.save);
		companyEdit = (EditText) findViewById(R.id.company);
		positionEdit = (EditText) findViewById(R.id.opstion);
		contentEdit = (EditText) findViewById(R.id.content);
		timeEdit = (EditText) findViewById(R.id.time);
		backLayout.setOnClickListener(this);
		saveRelativeLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		timeLayout.setOnClickListener(this);

	}

	private void loadCompany() {
		// The result arrives in LoadCallback, which fills the form only on success.
		UserCompany.get(new LoadCallback(), companyId);
	}

	private void showCompany() {
		if (entity != null && timeEdit != null) {
			companyEdit.setText(entity.getCompany() + "");
			// An end year of "-1" means the job is ongoing and shows as 至今; for example begin
			// "2015" and end "-1" display "2015-至今". readForm maps 至今 back to "-1".
			if (entity.getEndYear().equals("-1")) {
				timeEdit.setText(entity.getBeginYear() + "-" + "至今");
			} else {
				timeEdit.setText(entity.getBeginYear() + "-" + entity.getEndYear());
			}
			contentEdit.setText(entity.getDescr() + "");
			positionEdit.setText(entity.getPosition() + "");
		}
	}

	/**
	 * Static so it can be called without a reference to the activity. It writes into the static
	 * timeEdit, which holds the field of whichever instance last ran initViews until it is destroyed.
	 */
	public static void setPeriod(String begin, String end) {
		beginYear = begin;
		endYear = end;
		updatePeriodText();
	}

	private static void updatePeriodText() {
		// Writes only once both years are set and a view is attached; for example
		// setPeriod("2015", "2018") shows "2015-2018".
		if (beginYear != null && endYear != null && timeEdit != null) {
			timeEdit.setText(beginYear + "-" + endYear);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			// The list page is started explicitly before finishing, rather than only returning to
			// the previous screen.
			Intent intent_0 = new Intent(this, TaskRabbit_UserComListActivity.class);
			startActivity(intent_0);
			finish();
			break;
		case R.id.time:
			// Each click builds a new picker with pickerType.
			timePicker = new DateTimePicker(this, pickerType);
			timePicker.show();
			break;
		case R.id.timeRelative:
			timePicker = new DateTimePicker(this, pickerType);
			timePicker.show();
			break;
		case R.id.saveRelative:
			// validateForm must run first because it alone sets formValid. readForm then writes
			// the form into UserCompany's shared instance before update is called with only the
			// id.
			validateForm();
			if (formValid) {
				readForm();
				UserCompany.update(new SaveCallback(), companyId);
			}
			break;
		case R.id.delete:
			// Runs at once with the current id, without asking the user to confirm; DeleteCallback
			// handles the outcome.
			UserCompany.delete(new DeleteCallback(), companyId);

			break;
		case R.id.save:
			validateForm();
			if (formValid) {
				readForm();
				UserCompany.update(new SaveCallback(), companyId);
			}
			break;
		}
	}
	

	class DeleteCallback extends ResultCallback {

		@Override
		public void onFinish(boolean deleted, int statusCode,
				Object userCompany_ItemEntity) {
			// The payload must be a UserCompany_ItemEntity or null, or this cast throws
			// ClassCastException.
			handleDeleteResult(deleted, statusCode,
					(UserCompany_ItemEntity) userCompany_ItemEntity);
		}

		public void handleDeleteResult(boolean successful, int StatusCode,
				UserCompany_ItemEntity entity) {
			// On success the page shows a toast, opens the list and finishes. On failure it only
			// shows a toast and stays open, so the user can retry.
			if (successful) {
				Toast.makeText(getApplicationContext(), "删除成功！",
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(TaskRabbit_ShowUserCompanyActivity.this, TaskRabbit_UserComListActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "删除失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class SaveCallback extends ResultCallback {

		@Override
		public void onFinish(boolean successful, int StatusCode,
				Object userCompany_ItemEntity) {
			handleSaveResult(successful, StatusCode,
					(UserCompany_ItemEntity) userCompany_ItemEntity);
		}

		/**
		 * The second argument receives the status code passed in by onFinish.
		 */
		public void handleSaveResult(boolean successful, int animStyle,
				UserCompany_ItemEntity entity) {
			if (successful) {
				Toast.makeText(getApplicationContext(), "保存成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(TaskRabbit_ShowUserCompanyActivity.this,
						TaskRabbit_UserComListActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "保存失败！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 获取用户当前输入的公司信息，并更新到当前的公司信息对象中
	 * 
	 * @return 更新后的公司信息对象
	 */
	private UserCompany_ItemEntity readForm() {
		// This local shadows the entity field and writes into the object UserCompany.getInstance()
		// returns, not into a copy.
		UserCompany_ItemEntity entity = UserCompany.getInstance();
		String mCompany = companyEdit.getText().toString();
		String mOpstion = positionEdit.getText().toString();
		String mContent = contentEdit.getText().toString();
		String mTime = timeEdit.getText().toString();
		Log.e("mCompany", mCompany + "");
		Log.e("mOpstion", mOpstion + "");
		Log.e("mContent", mContent + "");
		entity.setCompany(mCompany);
		entity.setPosition(mOpstion);
		entity.setDescr(mContent);

		// Years are copied only when setPeriod ran on this page; otherwise the entity keeps the
		// years it already held. For example, a picked "2015" and "至今" are stored as begin "2015"
		// and end "-1".
		if (beginYear != null && endYear != null) {
			entity.setBeginYear(beginYear + "");
			if (endYear.equals("至今")) {
				entity.setEndYear("-1");
			} else {
				entity.setEndYear(endYear + "");
			}
		}
		return entity;
	}

	/**
	 * 校验用户输入信息.
	 */

	private void validateForm() {
		String mCompany = "" + companyEdit.getText();
		String mOpstion = "" + positionEdit.getText();
		String mContent = "" + contentEdit.getText();
		String mTime = "" + timeEdit.getText();
		// First marks the form valid when all four inputs are non-empty, then each empty input
		// shows its own toast and forces false. For example, empty company and time fields give
		// two toasts and formValid false.
		if (!TextUtils.isEmpty(mCompany) && !TextUtils.isEmpty(mOpstion)
				&& !TextUtils.isEmpty(mContent) && !TextUtils.isEmpty(mTime)) {
			formValid = true;
		}

		if (TextUtils.isEmpty(mCompany)) {
			Toast.makeText(getApplicationContext(), "请填写公司信息！",
					Toast.LENGTH_SHORT).show();
			formValid = false;
		}
		if (TextUtils.isEmpty(mOpstion)) {
			Toast.makeText(getApplicationContext(), "请填写职位信息！",
					Toast.LENGTH_SHORT).show();
			formValid = false;
		}
		if (TextUtils.isEmpty(mContent)) {
			Toast.makeText(getApplicationContext(), "请填写职位描述信息！",
					Toast.LENGTH_SHORT).show();
			formValid = false;
		}
		if (TextUtils.isEmpty(mTime)) {
			Toast.makeText(getApplicationContext(), "请选择时间！",
					Toast.LENGTH_SHORT).show();
			formValid = false;
		}

	}

	class LoadCallback extends ResultCallback {

		@Override
		public void onFinish(boolean successful, int StatusCode,
				Object userCompany_ItemEntity) {
			// The cast has the same rule as in DeleteCallback.
			handleLoadResult(successful, StatusCode,
					(UserCompany_ItemEntity) userCompany_ItemEntity);
		}

		public void handleLoadResult(boolean successful, int animStyle,
				UserCompany_ItemEntity entity) {
			if (successful) {
				// The entity argument is not used; the page reads the shared UserCompany instance
				// instead. On failure nothing happens and the form stays empty.
				TaskRabbit_ShowUserCompanyActivity.this.entity = UserCompany.getInstance();
				showCompany();
			}
		}

	}
	
	
}
