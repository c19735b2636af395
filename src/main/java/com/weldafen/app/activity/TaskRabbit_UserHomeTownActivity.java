/*
 * Edits the user's hometown as free text. loadHomeTown fills the box from the shared user entity.
 * The finish layout saves the box back to the entity and returns RESULT_OK, while the back layout
 * closes the screen without saving.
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
import com.weldafen.app.mode.User;

/**
 * 用户的老家界面
 */
public class TaskRabbit_UserHomeTownActivity extends Activity implements View.OnClickListener{
	private ImageView backImage;		// 后退按钮
	private TextView sureView;			// 完成按钮（同图示效果）
	private EditText contentEdit;		// 编辑控件
	
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout finishLayout;	// 完成按钮（同图示效果）
	
	/*
	 * 初始化主页面资源
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_home_town);
		
		initViews();
		loadHomeTown();
	}

	/**
	 * 统计相关用户活动界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/**
	 * 页面资源初始化，后退和完成按钮以及编辑框
	 */
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.homeTown_back);
		sureView = (TextView) findViewById(R.id.homeTown_sure);
		contentEdit = (EditText) findViewById(R.id.homeTown_content);
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}
	
	/**
	 * 加载市民老家信息
	 */
	private void loadHomeTown(){
		String hometown = User.getInstance().getHometown();
		// The text box receives the stored hometown whatever its value, since one of the two tests
		// holds for every string.
		if (!TextUtils.isEmpty(hometown) || TextUtils.isEmpty(hometown)) {
			contentEdit.setText(hometown);
		}
	}
	
	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
			
		case R.id.finishRelative:
			// Saved without a check, so an empty box stores an empty hometown.
			String content = contentEdit.getText().toString();
			User.getInstance().setHometown(content);
			// RESULT_OK lets the caller know the shared entity changed.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}
}
