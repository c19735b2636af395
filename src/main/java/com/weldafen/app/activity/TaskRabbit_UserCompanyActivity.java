/*
 * Edits the user's company name as free text. loadCompany fills the box from the shared user
 * entity. The confirm view writes the box back to the entity and returns RESULT_OK, while back
 * closes the screen without saving. The clicks are wired on the back image and the confirm text,
 * and their ids are the ones onClick switches on.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.User;

/**
 * 用户公司界面
 */
public class TaskRabbit_UserCompanyActivity extends Activity implements View.OnClickListener{
	private ImageView backImage;		// 后退按钮
	private TextView sureView;			// 完成按钮（同图示效果）
	private EditText contentEdit;		// 公司名称编辑控件
	
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout finishLayout;	// 完成按钮（同图示效果）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_company);
		
		initViews();
		loadCompany();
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
	 * 界面初始化，后退键、完成键和编辑框
	 */
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.company_back);
		sureView = (TextView) findViewById(R.id.company_sure);
		contentEdit = (EditText) findViewById(R.id.company_content);
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		// onClick checks the ids of these two views; the surrounding layouts get no listener.
		backImage.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}
	
	/**
	 * 加载“用户公司”数据
	 */
	private void loadCompany(){
		String company = User.getInstance().getCompany();
		contentEdit.setText(company);
	}
	
	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.company_back:
			finish();
			break;
			
		case R.id.company_sure:
			// Any text is stored, including an empty box; no check is made here.
			String content = contentEdit.getText().toString();
			User.getInstance().setCompany(content);
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

}
