/*
 * Drives a phone-and-password sign-in screen through a small state machine held in loginState.
 * Each edit of either field runs checkInput, which switches between empty and ready and repaints
 * the button through updateLoginView. A click on a ready button runs submitLogin, which checks the
 * input, switches to loading and hands both strings with loginCallback to UploadManager. On
 * success the state becomes success and initPush broadcasts a user update, reads push keys from
 * the manifest meta-data, starts the push SDK, sends its client id and calls LoginManager.onLogin;
 * on failure the state falls back to ready and the error is toasted.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.callback.PostFailException;
import com.weldafen.app.entity.LoginPwd_Entity;
import com.weldafen.app.entity.Message_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Message;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.util.PhoneValidator;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_Login2Activity extends Activity {
	private RelativeLayout backLayout;
	private RelativeLayout missLayout;
	private RelativeLayout forgetPassLayout;
	private RelativeLayout contentLayout;

	private EditText phoneEdit;
	private EditText passwordEdit;
	private LinearLayout loginButton;
	private ProgressBar loginProgress;
	private ImageView loginCheckMark;
	private TextView loginText;
	
	/**
	 * Filled by initPush from the application's manifest meta-data; they stay null when there is
	 * no meta-data, when a key is absent, or when the package lookup fails.
	 */
	private String pushAppId, pushAppSecret, pushAppKey;	
	
	View.OnClickListener clickListener = new LoginClickListener(this);
		
	/**
	 * The states are final fields with constant initializers, which makes them constant
	 * expressions, so updateLoginView can use them as switch case labels.
	 */
	private final int stateEmpty = 0;
	private final int stateReady = 1;
	private final int stateLoading = 2;
	private final int stateSuccess = 3;
	/**
	 * Package-private so the static nested listener and callbacks can read and set it through
	 * their owner reference; it stays empty until the first edit.
	 */
	int loginState = stateEmpty;
	//登录请求的回调
	private ResultCallback<LoginPwd_Entity> loginCallback = new LoginResultCallback(this);

	private ResultCallback<Message_ItemEntity> pushCallback = new PushResultCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_task_rabbit__login2);
		initViews();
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

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		missLayout = (RelativeLayout) findViewById(R.id.missRelative);
		forgetPassLayout = (RelativeLayout) findViewById(R.id.forgetPass);
		phoneEdit = (EditText) findViewById(R.id.phoneNum);
		passwordEdit = (EditText) findViewById(R.id.passWord);
		loginButton = (LinearLayout) findViewById(R.id.LoginBtn);
		loginProgress = (ProgressBar) findViewById(R.id.LoginBtnProgress);
		loginCheckMark = (ImageView) findViewById(R.id.LoginBtnCheckMark);
		loginText = (TextView) findViewById(R.id.LoginBtnText);
		contentLayout = (RelativeLayout) findViewById(R.id.contentRelative);

		// One watcher serves both fields, so a change in either re-checks both values together.
		phoneEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);//监听两个文字编辑框输入的状态

		backLayout.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		forgetPassLayout.setOnClickListener(clickListener);
		missLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this watcher
	 * already exists when initViews attaches it, even though it is declared further down.
	 */
	private TextWatcher textWatcher = new LoginTextWatcher(this);

	/**
	 * Only emptiness is tested here: phone "1" with password "a" already makes the state ready.
	 * Format and length are checked only on submit, in validateInput.
	 */
	final void checkInput() {
		String phoneNum = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		if(TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
			loginState = stateEmpty;
		}else {
			loginState = stateReady;
		}
		updateLoginView();
	}
	
	/**
	 * Expects the caller to have set loginState to success already, so the updateLoginView call
	 * here shows the check mark and keeps both fields disabled.
	 */
	final void initPush() {
		Intent callIntent = new Intent("action_update_user");
		MainApplication.context.sendBroadcast(callIntent);
		
		updateLoginView();
		
		String packageName = getApplicationContext().getPackageName();
		try {
			ApplicationInfo finfo = getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			if (finfo.metaData != null) {
				pushAppId = finfo.metaData.getString("PUSH_APPID");
				pushAppSecret = finfo.metaData
						.getString("PUSH_APPSECRET");
				// Read with get and toString instead of getString, because Bundle.getString
				// returns null for a value that is not a String, such as a number parsed from the
				// manifest.
				pushAppKey = finfo.metaData.get("PUSH_APPKEY") != null ? finfo.metaData
						.get("PUSH_APPKEY").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		PushManager.getInstance().initialize(getApplicationContext());
		Message.Pusher(PushManager.getInstance().getClientid(getApplicationContext()), pushCallback);
		LoginManager.getInstance().onLogin(TaskRabbit_Login2Activity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 100 that carries data fills the phone field. setText fires
		// the text watcher, so the button state is recomputed as well.
		if(resultCode == RESULT_OK){
			if(requestCode == 100 && data != null) {
				String phone = data.getStringExtra("mobile");
				phoneEdit.setText(phone);
			}
		}
	}

	/**
	 * A phone that Helper.safeLongValueOf turns into a value from 0 through 299999 skips
	 * validateInput, and because || short-circuits, no toast appears. For example, "1234" with
	 * password "abc" is sent as is, while "13800000000" is above the range and must pass both
	 * checks.
	 */
	final void submitLogin() {
		long phone = Helper.safeLongValueOf(phoneEdit.getText().toString());
		if((phone >=0 && phone < 300000) || validateInput()) {
			String phoneNum = phoneEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Loading is set and drawn before the request starts. This disables both fields and
			// stops the click listener from sending a second request.
			loginState = stateLoading;
			updateLoginView();
			UploadManager.getInstance().login(phoneNum, password, loginCallback);
		}
	}
	
	/**
	 * Checks stop at the first failure, phone before password, and each failure shows its own
	 * toast; a password of 6 characters passes and one of 5 fails.
	 */
	private boolean validateInput() {
		String phoneNum = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if(!PhoneValidator.isValid(phoneNum)) {
			Toast.makeText(this, "您输入的手机号不合法，请您重新输入！", Toast.LENGTH_SHORT).show();
		} else if(password.length() < 6) {
			Toast.makeText(getApplicationContext(), "你输入的密码长度不够，请您重新输入！", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	final void updateLoginView() {
		String btnText = "登录";
		int btnTextColor = 0;
		int btnId = 0;
		// Both indicators are hidden first, so each state below shows only the one it turns back
		// on.
		loginProgress.setVisibility(View.GONE);
		loginCheckMark.setVisibility(View.GONE);
		
		switch (loginState) {
		case stateEmpty:
			btnText = "登录";
			btnId = R.drawable.login_yuanjiao_gray;
			btnTextColor = R.color.gray;
			phoneEdit.setEnabled(true);
			passwordEdit.setEnabled(true);
			break;
		case stateReady:
			btnText = "登录";
			btnId = R.drawable.login_yuanjiao;
			btnTextColor = R.color.white; 
			phoneEdit.setEnabled(true);
			passwordEdit.setEnabled(true);
			break;
		case stateLoading:
			loginProgress.setVisibility(View.VISIBLE);
			btnId = R.drawable.login_yuanjiao_red;
			btnText = "登录";
			btnTextColor = R.color.white;
			phoneEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
			break;
		case stateSuccess:
			loginCheckMark.setVisibility(View.VISIBLE);
			btnId = R.drawable.login_yuanjiao_green;
			btnText = "登录成功";
			btnTextColor = R.color.white;
			phoneEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
		}
		loginButton.setBackgroundResource(btnId);
		loginText.setText(btnText);
		loginText.setTextColor(getResources().getColor(btnTextColor));
	}

	/** Back closes this page, the skip area goes on to the home screen, forgot-password opens the reset. */
	static final class LoginClickListener implements View.OnClickListener {
		private final TaskRabbit_Login2Activity owner;

		LoginClickListener(TaskRabbit_Login2Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
				owner.finish();
				break;
			case R.id.missRelative:
				// Finishing after starting the home screen takes this screen off the back stack.
				owner.startActivity(new Intent(owner, TaskRabbit_HomePageActivity.class));
				owner.finish();
				break;
			case R.id.forgetPass:
				owner.startActivity(new Intent(owner, TaskRabbit_FindPassWordActivity.class));
				break;
			case R.id.LoginBtn:
				// Only a ready button signs in: not while empty, loading or done.
				if (owner.loginState == owner.stateReady) {
					owner.submitLogin();
				}
				break;
			}
		}
	}

	static final class LoginTextWatcher implements TextWatcher {
		private final TaskRabbit_Login2Activity owner;

		LoginTextWatcher(TaskRabbit_Login2Activity owner) {
			this.owner = owner;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			owner.checkInput();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/** Signed in (LoginPwd_Entity stored the account): show success and go on; else the server's message. */
	static final class LoginResultCallback extends ResultCallback<LoginPwd_Entity> {
		private final TaskRabbit_Login2Activity owner;

		LoginResultCallback(TaskRabbit_Login2Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess(int code, LoginPwd_Entity entity) {
			// The state is set before initPush because initPush repaints the button from it.
			owner.loginState = owner.stateSuccess;
			owner.initPush();
		}

		@Override
		public void onFailure(int code, Throwable e) {
			// Returning to ready re-enables both fields and lets the button submit the same input
			// again.
			owner.loginState = owner.stateReady;
			owner.updateLoginView();
			String errMsg = "登录失败";
			if (e instanceof PostFailException) {
				errMsg = ((PostFailException) e).getDetail();
			}
			Toast.makeText(owner, errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The push client id sent to the server; nothing to show either way. */
	static final class PushResultCallback extends ResultCallback<Message_ItemEntity> {
		PushResultCallback(TaskRabbit_Login2Activity owner) {
		}
	}
}
