/*
 * Shows the school stored on the current user in an edit field and lets the user change it.
 * onCreate inflates the layout, binds the views, then copies the stored school into the field. The
 * finish row writes the edited text back to the user object and returns RESULT_OK, while the back
 * row closes with no result. Analytics page tracking is started in onResume and ended in onPause.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.User;

/**
 * 
 * 打开学校信息编辑界面
 *
 */
public class TaskRabbit_UserSchoolActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;//返回按钮
    private TextView sureText;//确定按钮
    private EditText contentEdit;//编辑
    private RelativeLayout backLayout;//返回按钮
    private RelativeLayout finishLayout;//确定按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__user_school);
        initViews();//初始化各种View对象
        loadSchool();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// The page-start and resume calls here are matched by page-end and pause calls in onPause,
    	// so each visible period is reported as one page view.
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
        backButton = (ImageView) findViewById(R.id.school_back);
        sureText = (TextView) findViewById(R.id.school_sure);
        contentEdit = (EditText) findViewById(R.id.school_content);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
        // Only the two enclosing rows get click handling, and onClick dispatches on their IDs.
        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);

    }
    private void loadSchool() {
		String school = User.getInstance().getSchool();
		if(!TextUtils.isEmpty(school) || TextUtils.isEmpty(school)){
			contentEdit.setText(school);
		}
	}
	@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRelative: {
                finish();
                break;
            }
            case R.id.finishRelative: {
            	String content = contentEdit.getText().toString();
            	// The text is stored as typed with no check, so an empty field sets an empty
            	// school.
            	User_ItemEntity u = User.getInstance();
            	u.setSchool(content);
            	
                setResult(RESULT_OK);
                finish();
            	break;
            }
        }
    }
    
}
