/*
 * Shows and edits one education entry for the user. If the intent carries an "id", UserSchoolMode
 * loads the entry and the form is filled from its shared instance. Save checks the five fields in
 * validateInput, copies them into that instance through buildSchool and sends an update. Delete
 * removes the entry, and both save and delete return to TaskRabbit_MyEdiuationActivity on success.
 * The year and education pickers report back through the static setters, which store their values
 * in static fields and refresh the static TextViews. onCreate resets those fields, and onDestroy
 * clears the views.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.UserSchool;
import com.weldafen.app.mode.UserSchoolMode;
import com.weldafen.app.util.DateTimePicker;
import com.weldafen.app.util.EducationPicker;

import java.util.List;

public class TaskRabbit_ShowEdiuationActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout backLayout, saveLayout, schoolLayout,
			educationLayout, professionLayout, timeLayout, saveButton,
			deleteLayout;
	/**
	 * These are static so the static setters can reach them. They refer to the views of the most
	 * recently created instance until it is destroyed.
	 */
	private static TextView educationText, timeText;
	private EditText schoolEdit, professionEdit, descrEdit;
	private DateTimePicker timePicker;
	private List<UserSchool> schoolList;
	/**
	 * Set by validateInput and read right after it, so each save attempt depends on the check run
	 * just before it.
	 */
	private boolean complete = false;
	private int pickerRange = 4;
	private UserSchool school;
	private String schoolId;
	/**
	 * Also static so the static setters can reach them. They are reset when the screen is created
	 * and stay null until set through the setters.
	 */
	private static String educationCode, educationName, beginYear = null,
			endYear = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__show_ediuation);
		// The static picker values are cleared so that choices made on an earlier instance of this
		// screen are not saved with this entry.
		educationCode = null;
		educationName = null;
		beginYear = null;
		endYear = null;
		initViews();
		readIntent();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views are cleared only if they still belong to this instance, so a newer
		// instance's views are left untouched. Both views come from the same initViews call, so
		// timeText's context stands for both.
		if (timeText != null && timeText.getContext() == this) {
			educationText = null;
			timeText = null;
		}
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		saveLayout = (RelativeLayout) findViewById(R.id.saveRelative);

		schoolLayout = (RelativeLayout) findViewById(R.id.schoolRelative);
		educationLayout = (RelativeLayout) findViewById(R.id.educationRelative);
		professionLayout = (RelativeLayout) findViewById(R.id.professionRelative);
		timeLayout = (RelativeLayout) findViewById(R.id.timeRelative);
		saveButton = (RelativeLayout) findViewById(R.id.save);

		schoolEdit = (EditText) findViewById(R.id.school);
		professionEdit = (EditText) findViewById(R.id.profession);
		descrEdit = (EditText) findViewById(R.id.content);

		educationText = (TextView) findViewById(R.id.education);
		timeText = (TextView) findViewById(R.id.time);

		deleteLayout = (RelativeLayout) findViewById(R.id.delete);

		backLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		educationLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			schoolId = intent.getStringExtra("id");
			// With no id, nothing is loaded, the form starts empty, and schoolId stays null for
			// any save or delete.
			if (schoolId != null) {
				loadSchool();
			}
		}
	}

	private void loadSchool() {
		UserSchoolMode.get(new LoadCallback(), schoolId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeRelative:
			timePicker = new DateTimePicker(this, pickerRange);
			timePicker.show();
			break;
		case R.id.backRelative:
			// Back opens the list screen explicitly and then closes this one.
			Intent intent = new Intent(this,
					TaskRabbit_MyEdiuationActivity.class);
			startActivity(intent);
			finish();
			break;
		// The two save controls run the same sequence: validate, write the form into the shared
		// instance, then send the update.
		case R.id.saveRelative:
			validateInput();
			if (complete) {
				buildSchool();
				UserSchoolMode.update(new UpdateCallback(), schoolId);
			}
			break;
		case R.id.educationRelative:
			new EducationPicker<>(this, pickerRange).show();
			break;
		case R.id.delete:
			// On success the delete callback returns to the list screen; on failure a toast is
			// shown and the screen stays open.
			UserSchoolMode.delete(new DeleteCallback(), schoolId);
			break;
		case R.id.save:
			validateInput();
			if (complete) {
				buildSchool();
				UserSchoolMode.update(new UpdateCallback(), schoolId);
			}
			break;
		}
	}

	class UpdateCallback extends ResultCallback {

		@Override
		public void onFinish(boolean success, int result, Object resultData) {
			handleUpdateResult(success, result, (UserSchool) resultData);
		}

		public void handleUpdateResult(boolean success, int result,
				UserSchool resultData) {
			// On failure the screen stays open and a message is shown.
			if (success) {
				Intent intent = new Intent(
						TaskRabbit_ShowEdiuationActivity.this,
						TaskRabbit_MyEdiuationActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "保存失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class LoadCallback extends ResultCallback {

		@Override
		public void onFinish(boolean success, int result, Object resultData) {
			handleLoadResult(success, result, (UserSchool) resultData);
		}

		public void handleLoadResult(boolean success, int result,
				UserSchool resultData) {
			// The form is filled from UserSchoolMode.getInstance(), not from resultData. The
			// timeText check skips the update if this screen's views were already cleared in
			// onDestroy.
			if (success) {
				school = UserSchoolMode.getInstance();
				if (school != null && timeText != null) {
					schoolEdit.setText("" + school.getSchool());
					educationText.setText(school.getEducationName());
					descrEdit.setText(school.getDescr());
					professionEdit.setText(school.getProfession());
					// An end year of "-1" is shown as "至今". For example, begin "2010" with end
					// "-1" shows "2010-至今", while end "2014" shows "2010-2014".
					if (school.getEndYear().equals("-1")) {
						timeText.setText(school.getBeginYear() + "-" + "至今");
					} else {
						timeText.setText(school.getBeginYear() + "-"
								+ school.getEndYear());
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "获取数据失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class DeleteCallback extends ResultCallback {

		@Override
		public void onFinish(boolean success, int result, Object resultData) {
			handleDeleteResult(success, result, (UserSchool) resultData);
		}

		public void handleDeleteResult(boolean success, int result,
				UserSchool resultData) {
			if (success) {
				Intent intent = new Intent(
						TaskRabbit_ShowEdiuationActivity.this,
						TaskRabbit_MyEdiuationActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "删除失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called by the year picker. For example, ("2010", "至今") shows "2010-至今", and buildSchool
	 * later stores the end year as "-1".
	 */
	public static void setYearRange(String begin, String end) {
		beginYear = begin;
		endYear = end;
		refreshTimeText();
	}

	public static void setEducation(String code, String name) {
		educationCode = code;
		educationName = name;
		refreshEducationText();
	}

	private static void refreshTimeText() {
		// Does nothing when no instance of this screen currently holds the views, but the values
		// are still stored for buildSchool.
		if (timeText != null) {
			timeText.setText(beginYear + "-" + endYear);
		}
	}

	private static void refreshEducationText() {
		if (educationText != null) {
			educationText.setText(educationName + "");
		}
	}

	/**
	 * complete becomes true only when all five fields are non-empty. Each empty field then shows
	 * its own toast and forces false, in the order school, education, description, date,
	 * profession, so several toasts can queue up.
	 */
	private void validateInput() {
		String school = schoolEdit.getText().toString();
		String profession = professionEdit.getText().toString();
		String descr = descrEdit.getText().toString();
		String date = timeText.getText().toString();
		String education = educationText.getText().toString();

		if (!TextUtils.isEmpty(school) && !TextUtils.isEmpty(profession)
				&& !TextUtils.isEmpty(descr) && !TextUtils.isEmpty(date)
				&& !TextUtils.isEmpty(education)) {
			complete = true;
		}

		if (TextUtils.isEmpty(school)) {
			Toast.makeText(this.getApplicationContext(), "请填写学校信息！",
					Toast.LENGTH_SHORT).show();
			complete = false;
		}
		if (TextUtils.isEmpty(education)) {
			Toast.makeText(getApplicationContext(), "请填写学历信息！",
					Toast.LENGTH_SHORT).show();
			complete = false;
		}
		if (TextUtils.isEmpty(descr)) {
			Toast.makeText(getApplicationContext(), "请填写更多描述信息！",
					Toast.LENGTH_SHORT).show();
			complete = false;
		}
		if (TextUtils.isEmpty(date)) {
			Toast.makeText(getApplicationContext(), "请填写在校时间信息！",
					Toast.LENGTH_SHORT).show();
			complete = false;
		}
		if (TextUtils.isEmpty(profession)) {
			Toast.makeText(getApplicationContext(), "请填写院系或专业信息！",
					Toast.LENGTH_SHORT).show();
			complete = false;
		}
	}

	private UserSchool buildSchool() {
		// This writes into the shared UserSchoolMode instance that the update call sends, not into
		// a new object.
		UserSchool school = UserSchoolMode.getInstance();

		String schoolText = schoolEdit.getText().toString();
		String profession = professionEdit.getText().toString();
		String descr = descrEdit.getText().toString();
		String date = timeText.getText().toString();
		String education = educationText.getText().toString();

		school.setSchool(schoolText);
		school.setProfession(profession);
		school.setDescr(descr);
		// The education code and name come from the static fields, not from the text box. They are
		// written only after a setEducation call on this screen, otherwise the loaded ones stay.
		if (educationCode != null) {
			school.setEducation(educationCode);
			school.setEducationName(educationName);
		}
		// The years are written only when both were set through setYearRange on this screen.
		// Otherwise the loaded years stay. "至今" is turned back into "-1", matching how the load
		// callback displays it.
		if (beginYear != null && endYear != null) {
			school.setBeginYear(beginYear + "");
			if (endYear.equals("至今")) {
				school.setEndYear("-1");
			} else {
				school.setEndYear(endYear + "");
			}
		}
		return school;
	}
}
