/*
 * Edits the user's nickname. onCreate binds the views, and loadNick fills the box from the shared
 * user entity. The back and finish layouts share one NameClickListener: back closes the screen,
 * and finish trims the text, refuses an empty nickname with a toast, and otherwise saves it and
 * returns RESULT_OK.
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
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.mode.User;

/**
 * 用户姓名界面
 */
public class TaskRabbit_UserNameActivity extends Activity{
	private ImageView backImage;	// 后退按钮
	private TextView titleView;		// 页面标题
	private TextView sureView;		// 完成按钮（同图示效果）
	/**
	 * Package-private so the nested listener can read the typed name through its owner.
	 */
	EditText nameEdit;		// 姓名编辑控件
	
	private RelativeLayout backLayout;		// 后退按钮
	private RelativeLayout finishLayout;	// 完成按钮（同图示效果）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__user_name);
		
		initViews();
		loadNick();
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
	 * 界面资源初始化，后退键、页面标题、完成键和姓名编辑框
	 */
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.userNameTitle);
		sureView = (TextView) findViewById(R.id.suerTV);
		nameEdit = (EditText) findViewById(R.id.userNameET);
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
		
		backLayout.setOnClickListener(clickListener);
		finishLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Field initializers run while the activity is constructed, before onCreate, so this listener
	 * already exists when initViews attaches it.
	 */
	View.OnClickListener clickListener = new NameClickListener(this);
	
	/**
	 * 加载“个人昵称”数据
	 */
	private void loadNick(){
		String nick = User.getInstance().getNick();
		if (!TextUtils.isEmpty(nick)) {
			nameEdit.setText(nick);
		}
	}

	/**
	 * Back closes the screen; finish saves a non-empty nickname to the shared user and reports
	 * RESULT_OK.
	 */
	static final class NameClickListener implements View.OnClickListener {
		private final TaskRabbit_UserNameActivity owner;

		NameClickListener(TaskRabbit_UserNameActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.backRelative:
				owner.finish();
				break;
			case R.id.finishRelative:
				// Trimming first means a name made only of spaces counts as empty, and the saved
				// nick has no leading or trailing spaces.
				String nick = owner.nameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nick)) {
					Toast.makeText(owner, "昵称不能为空", Toast.LENGTH_SHORT).show();
					// Returns before saving, so the screen stays open for another try.
					return;
				}
				User.getInstance().setNick(nick);
				owner.setResult(RESULT_OK);
				owner.finish();
				break;
			}
		}
	}
}
