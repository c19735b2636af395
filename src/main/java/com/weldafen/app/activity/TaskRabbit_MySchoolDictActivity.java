/*
 * Form for adding one school record: the user types the school, profession and description, and
 * picks the education level and years through EducationPicker and DateTimePicker. The static
 * setEducation and setTimeRange store each picked value in static fields and write it into
 * whichever form views are registered at that moment. Saving runs validate, then buildSchool
 * copies the form into UserSchoolMode.getInstance(), then UserSchoolMode.Ins sends it with a
 * SaveCallback that returns to the school list on success. Back also reopens the school list and
 * finishes this screen.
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

public class TaskRabbit_MySchoolDictActivity extends Activity implements View.OnClickListener {
    private RelativeLayout backLayout, saveLayout, schoolLayout, professionLayout, educationLayout, timeLayout,
            submitLayout;
    /**
     * These are static so the static setters can reach them. They refer to the views of the last
     * instance whose initView ran until it is destroyed, and the chosen values outlast this screen.
     */
    private static TextView educationText, timeText;
    private EditText schoolEdit, professionEdit, contentEdit;
    /**
     * Set only through setTimeRange, and buildSchool copies the years only when both are non-null.
     * Because they are static, a range picked earlier is still present when a new form opens.
     */
    private static String beginYear = null, endYear = null;
    /**
     * educationId goes into the record as is, while educationName only feeds the label; the record
     * takes the label's text for its education name.
     */
    private static String educationId, educationName;
    /**
     * Passed unchanged to both pickers.
     */
    private int dialogMode = 3;
    private UserSchool selectedSchool;
    private List<UserSchool> schools;
    private DateTimePicker picker;
    /**
     * Result of the latest validate call, read right after it by the save branches.
     */
    private boolean valid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__my_school_dict);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are cleared only when they belong to this instance. Destroying an older form
        // therefore does not detach a newer one that has already registered its own views.
        if (timeText != null && timeText.getContext() == this) {
            educationText = null;
            timeText = null;
        }
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        saveLayout = (RelativeLayout) findViewById(R.id.saveRelative);
        schoolLayout = (RelativeLayout) findViewById(R.id.schoolRelative);
        professionLayout = (RelativeLayout) findViewById(R.id.professionRelative);
        educationLayout = (RelativeLayout) findViewById(R.id.educationRelative);
        timeLayout = (RelativeLayout) findViewById(R.id.timeRelative);
        submitLayout = (RelativeLayout) findViewById(R.id.save);
        schoolEdit = (EditText) findViewById(R.id.school);
        professionEdit = (EditText) findViewById(R.id.profession);
        contentEdit = (EditText) findViewById(R.id.content);
        // Storing these in the static fields makes this instance the target of later setEducation
        // and setTimeRange calls.
        educationText = (TextView) findViewById(R.id.education);
        timeText = (TextView) findViewById(R.id.time);

        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backRelative:
            Intent intent = new Intent(this, TaskRabbit_MyEdiuationActivity.class);
            this.startActivity(intent);
            this.finish();
            break;
        case R.id.timeRelative:
            picker = new DateTimePicker(this, dialogMode);
            picker.show();
            break;
        // The header save and the bottom save button run the same validate, build and send steps.
        case R.id.saveRelative:
            validate();
            if (valid) {
                buildSchool();
                UserSchoolMode.Ins(new SaveCallback());
            }
            break;
        case R.id.educationRelative:
            (new EducationPicker<>(this, dialogMode)).show();
            break;
        case R.id.save:
            validate();
            if (valid) {
                buildSchool();
                UserSchoolMode.Ins(new SaveCallback());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shown only while a screen is open, because timeText is null otherwise. For example,
     * ("2010", "2014") shows "2010-2014".
     */
    public static void setTimeRange(String fromYear, String toYear) {
        beginYear = fromYear;
        endYear = toYear;
        updateTimeText();
    }

    private static void updateTimeText() {
        if (timeText != null) {
            timeText.setText(beginYear + "-" + endYear);
        }
    }

    private void validate() {
        String school = schoolEdit.getText().toString();
        String profession = professionEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String time = timeText.getText().toString();
        String education = educationText.getText().toString();
        // Each call leaves valid matching the current input. All five fields filled sets it true,
        // and any empty field sets it false, so a true left from an earlier call cannot carry
        // over.
        if (!TextUtils.isEmpty(school) && !TextUtils.isEmpty(profession) && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(education)) {
            valid = true;
        }
        // Each empty field gets its own toast, checked in the order school, education,
        // description, time, profession, so several messages can queue up.
        if (TextUtils.isEmpty(school)) {
            Toast.makeText(getApplicationContext(), "请填写学校信息！", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (TextUtils.isEmpty(education)) {
            Toast.makeText(getApplicationContext(), "请填写学历信息！", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "请填写更多描述信息！", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(getApplicationContext(), "请填写在校时间信息！", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (TextUtils.isEmpty(profession)) {
            Toast.makeText(getApplicationContext(), "请填写院系或专业信息！", Toast.LENGTH_SHORT).show();
            valid = false;
        }
    }

    /**
     * Stores the chosen id and name, then updates the label if a form is registered.
     */
    public static void setEducation(String educationId, String educationText) {
        TaskRabbit_MySchoolDictActivity.educationId = educationId;
        TaskRabbit_MySchoolDictActivity.educationName = educationText;
        updateEducationText();
    }

    private static void updateEducationText() {
        if (educationText != null) {
            educationText.setText(educationName + "");
        }
    }

    private UserSchool buildSchool() {
        // The shared instance is filled in place. The save branches ignore the return value and
        // call Ins right after this method.
        UserSchool userSchool = UserSchoolMode.getInstance();
        String school = schoolEdit.getText().toString();
        String profession = professionEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String time = timeText.getText().toString();
        String education = educationText.getText().toString();

        userSchool.setSchool(school);
        userSchool.setProfession(profession);
        userSchool.setDescr(content);
        userSchool.setEducation(educationId);
        userSchool.setEducationName(education);
        // Without a picked range, neither year setter is called here.
        if (beginYear != null && endYear != null) {
            userSchool.setBeginYear(beginYear + "");
            // The open-ended choice 至今 is stored as -1. For example, 2010 to 至今 gives beginYear
            // 2010 and endYear -1.
            if (endYear.equals("至今")) {
                userSchool.setEndYear("-1");
            } else {
                userSchool.setEndYear(endYear + "");
            }

        }
        return userSchool;
    }

    class SaveCallback extends ResultCallback {
        @Override
        public void onFinish(boolean success, int code, Object result) {
            handleSaveResult(success, code, (UserSchool) result);
        }

        public void handleSaveResult(boolean success, int code, UserSchool school) {
            if (success) {
                Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                // On success the list screen is reopened, which loads the records again, and this
                // form is finished. On failure the form stays open for another try.
                Intent intent = new Intent(TaskRabbit_MySchoolDictActivity.this, TaskRabbit_MyEdiuationActivity.class);
                startActivity(intent);
                TaskRabbit_MySchoolDictActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
