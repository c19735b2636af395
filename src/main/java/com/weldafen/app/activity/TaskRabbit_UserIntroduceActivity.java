/*
 * Edits the user's self-introduction. loadDescription fills the box from the shared user entity
 * when a description exists, and the finish layout saves the text only if it is non-empty. Saving
 * does not return a result: it opens the edit-personal screen with the text in the "mySelf" extra
 * and closes this one. Back only closes.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.User;

/**
 * 用户自我介绍界面
 */
public class TaskRabbit_UserIntroduceActivity extends Activity implements View.OnClickListener{
	private ImageView backImage;		// 后退按钮
	private TextView sureView;			// 完成按钮（同图示效果）
	private EditText contentEdit;		// 自我介绍输入编辑框
	
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout finishLayout;	// 完成按钮（同图示效果）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_introduce);
		
		initViews();
		loadDescription();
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
	 * 界面资源初始化，后退、完成按钮、自我介绍编辑框
	 */
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.mySelf_back);
		sureView = (TextView) findViewById(R.id.mySelf_sure);
		contentEdit = (EditText) findViewById(R.id.mySelf_content);
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}
	
	/**
	 * 加载“个人描述”数据
	 */
	private void loadDescription(){
		String descr = User.getInstance().getDescr();
		if (!TextUtils.isEmpty(descr)) {
			contentEdit.setText(descr);
		}
	}
	
	/**
	 * 对各按钮的事件监听处理
	 */
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
			
		case R.id.finishRelative:
			String content = contentEdit.getText().toString();
			User_ItemEntity instance = User.getInstance();
			// The length test runs first and catches an empty string; in that case nothing is
			// saved and the screen stays open.
			if (content.length()<1||content==null) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "该项信息不能为空，完整的资料有助于您获得更多订单", 0).show();
			}else{
				// The text is stored on the shared entity before the next screen starts, so that
				// screen can read it from the entity or from the extra.
				instance.setDescr(content);
				Intent intent = new Intent(this,
						TaskRabbit_EditPersonalActivity.class);
				intent.putExtra("mySelf", content);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

}
