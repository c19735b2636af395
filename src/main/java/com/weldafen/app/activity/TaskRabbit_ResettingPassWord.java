/*
 * Lets the user type a new password twice and submits it with Account.pwdfind. A text change in
 * either field recomputes buttonState and restyles the commit button, while the click handler
 * itself rejects empty or mismatched entries. On success it opens the personal shop page or the
 * home page, depending on whether the shared User has both a nickname and a photo, and then
 * closes. Like the other login pages, it closes when an action_finish_loginpage broadcast arrives.
 */
package com.weldafen.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.callback.PostFailException;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.LoginPwd_Entity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Account;
import com.weldafen.app.mode.User;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_ResettingPassWord extends BaseActivity {

	EditText newPwdInput;
	EditText againPwdInput;
	Button commitButton;
	private ImageView backIcon;
	private RelativeLayout backLayout;

	/**
	 * Created lazily on register and set back to null on unregister, so a repeated unregister does
	 * nothing.
	 */
	private BroadcastReceiver finishReceiver;
	
	private final int stateDisabled = 0;
	private final int stateEnabled = 1;
	int buttonState = stateDisabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__resetting_pass_word);

		initViews();
		updateButtonStyle();

		registerFinishReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterFinishReceiver();
		
		super.onDestroy();
	}

	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action != null) {
				if (action.equals("action_finish_loginpage")) {
					finish();
				}
			}
		}
	}
	
	private void registerFinishReceiver() {
		if (finishReceiver == null) {
			finishReceiver = new FinishReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_finish_loginpage");
		registerReceiver(finishReceiver, intentFilter);
	}

	private void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}

	private void initViews() {
		newPwdInput = (EditText) findViewById(R.id.newPwd);
		againPwdInput = (EditText) findViewById(R.id.againPwd);
		backIcon = (ImageView) findViewById(R.id.back);
		commitButton = (Button) findViewById(R.id.commit);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		commitButton.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);

		newPwdInput.addTextChangedListener(inputWatcher);
		againPwdInput.addTextChangedListener(inputWatcher);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
			// backRelative falls through to back, so both ids close the page.
			case R.id.back: {
				finish();
				break;
			}
			case R.id.commit: {

				String newPwd = newPwdInput.getText().toString();
				String againPwd = againPwdInput.getText().toString();
				// Empty input returns silently; the grey style alone does not stop clicks, so this
				// check does.
				if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(againPwd)) {
					break;
				}
				// Only matching entries reach the server; a mismatch shows a toast and leaves both
				// fields as typed.
				if (!newPwd.equals(againPwd)) {
					Toast.makeText(TaskRabbit_ResettingPassWord.this, "两个密码不相同,请重新输入", Toast.LENGTH_SHORT)
							.show();
				} else {

					Account.pwdfind(newPwd, againPwd, resetCallback);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	ResultCallback<LoginPwd_Entity> resetCallback = new ResultCallback<LoginPwd_Entity>() {
		@Override
		public void onSuccess(int code, LoginPwd_Entity pojo) {
			// The next page is started before finish, so it is the one shown when this activity
			// closes.
			openNextPage();
			finish();
		}

		@Override
		public void onFailure(int code, Throwable e) {

			String errMsg = "重置失败";
			if (e instanceof PostFailException) {
				errMsg = ((PostFailException) e).getDetail();
			}
			Toast.makeText(TaskRabbit_ResettingPassWord.this, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	final void openNextPage() {
		User_ItemEntity user = User.getInstance();
		// A user missing either the nickname or the photo goes to the personal shop page; only
		// with both set does the home page open.
		if (TextUtils.isEmpty(user.getNick()) || TextUtils.isEmpty(user.getPhoto())) {
			Intent intent = new Intent(TaskRabbit_ResettingPassWord.this, TaskRabbit_PersonalShopActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(TaskRabbit_ResettingPassWord.this, TaskRabbit_HomePageActivity.class);
			startActivity(intent);
		}
	}

	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateButtonState();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	final void updateButtonState() {

		String newPwd = newPwdInput.getText().toString();
		String againPwd = againPwdInput.getText().toString();

		// Enabled when both fields have text; whether they are equal is checked only on click.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(againPwd)) {
			buttonState = stateDisabled;
		} else {
			buttonState = stateEnabled;
		}
		updateButtonStyle();
	}
	
	private void updateButtonStyle() {
		int bgResId = 0;
		int colorId = 0;
		// The constant case labels work because both state fields are final with constant
		// initialisers.
		switch (buttonState) {
		case stateDisabled:
			bgResId = R.drawable.login_yuanjiao_gray;
			colorId = R.color.gray;
			break;
		case stateEnabled:
			bgResId = R.drawable.login_yuanjiao;
			colorId = R.color.white;
			break;
		}
		commitButton.setBackgroundResource(bgResId);
		commitButton.setTextColor(getResources().getColor(colorId));
	}
}
