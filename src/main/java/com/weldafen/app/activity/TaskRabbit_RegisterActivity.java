/*
 * Runs the registration screen, where the user enters a phone number, SMS code, password and
 * nickname and sends them to Account.register. To get a code, the phone number is checked with
 * PhoneValidator and then confirmed in a ConfirmDialog. Only on confirm does it call
 * Account.sendCode and start a 60-second countdown on the code button, driven by handler and
 * countdownTask. Every text change recomputes buttonState and restyles the submit button. On
 * success the nickname is uploaded, the User flags are set, the home page opens, and an
 * action_finish_loginpage broadcast closes this page and any other page listening for it.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.callback.PostFailException;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.LoginAwd_Entity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Account;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.PhoneValidator;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_RegisterActivity extends Activity {

	private static final AppLogger logger = AppLogger
			.getLogger("TaskRabbit_RegisterActivity");

	/**
	 * Clicks on this view go to the user-agreement page through the same branch as rwtTv2; nothing
	 * here changes agreed from it.
	 */
	TextView agreementView;
	// 获取验证码
	Button getCodeButton;
	EditText codeInput;

	// 立即注册
	Button nextButton;

	// 填写手机号
	EditText phoneInput;

	// 填写密码
	EditText passwordInput;

	// 填写昵称
	EditText nameInput;
	private ImageView lookIcon;
	private ImageView backIcon;
	private RelativeLayout backLayout;
	private RelativeLayout lookLayout;

	/**
	 * Created lazily in registerFinishReceiver and set back to null on unregister, so a second
	 * unregister call does nothing.
	 */
	private BroadcastReceiver finishReceiver;

	/**
	 * Time in ms when the countdown started; countdownTask measures elapsed time from it, so
	 * resetting it restarts the 60 seconds.
	 */
	long lastClickTime;
	ConfirmDialog confirmDialog;

	private final int stateDisabled = 0;
	private final int stateEnabled = 1;
	/**
	 * Starts true, so until checkListener reports an unchecked box only the four text fields
	 * decide the submit state.
	 */
	boolean agreed = true;
	int counter = 0;
	/**
	 * Holds stateDisabled or stateEnabled; only updateButtonStyle reads it, and it sets the
	 * colours and background, not whether clicks are accepted.
	 */
	int buttonState = stateDisabled;

	/**
	 * Keeps agreed in step with a check box and recomputes the submit state at once.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			agreed = isChecked;
			updateSubmitState();
		}
	};

	/**
	 * Created during field initialisation of the activity, so countdownTask runs on the main
	 * thread and may touch getCodeButton.
	 */
	final Handler handler = new Handler();
	/**
	 * Tick interval of the countdown; at 200 ms the shown seconds lag the real value by at most a
	 * fifth of a second.
	 */
	final int delayMillis = 200;

	// 验证码倒计时，60秒后恢复按钮
	Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// Re-posts itself every delayMillis until 60 s have passed since lastClickTime. With
			// 12 500 ms elapsed, integer division gives 12 and the button shows 48s; at 59 900 ms
			// it shows 1s.
			long now = System.currentTimeMillis();
			if (now - lastClickTime < 60 * 1000) {
				handler.postDelayed(this, delayMillis);
				getCodeButton.setText("" + (60 - (now - lastClickTime) / 1000) + "s");
			} else {
				// Once 60 s are up it stops re-posting and makes the button clickable again, so a
				// new code can be requested.
				getCodeButton.setText("获取验证码");
				getCodeButton.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__register);

		initViews();

		// Paints the submit button in the disabled style before anything is typed, since
		// buttonState starts as stateDisabled.
		updateButtonStyle();

		// Kept registered for the whole life of the activity, so a finish broadcast sent from any
		// page closes it.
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
		// The receiver and any pending countdown tick are removed first; without this the receiver
		// would stay registered and countdownTask would keep re-posting for up to a minute after
		// the activity is gone.
		unregisterFinishReceiver();
		handler.removeCallbacks(countdownTask);

		super.onDestroy();
	}

	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action != null) {
				// broadcastFinishLogin sends this action, including from this very activity, so
				// the activity also receives its own broadcast.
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
		// Each call registers again; it is paired with the single unregister in onDestroy.
		registerReceiver(finishReceiver, intentFilter);
	}

	private void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}

	/**
	 * 初始化控件并绑定监听
	 */
	public void initViews() {
		backIcon = (ImageView)findViewById(R.id.back);
		getCodeButton = (Button) findViewById(R.id.registerGetCodeBtn);
		nextButton = (Button) findViewById(R.id.registerNext);
		agreementView = (TextView) findViewById(R.id.registerCB);
		codeInput = (EditText) findViewById(R.id.registerCodeEt);
		phoneInput = (EditText) findViewById(R.id.registerGetCodeET);
		// 密码
		passwordInput = (EditText) findViewById(R.id.registerPassWordET);
		// 昵称
		nameInput = (EditText) findViewById(R.id.registerName);
		lookIcon = (ImageView) findViewById(R.id.lookIV);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		lookLayout = (RelativeLayout) findViewById(R.id.lookRelative);

		// All clicks go through clickListener, which dispatches on the view id.
		backIcon.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		lookLayout.setOnClickListener(clickListener);
		agreementView.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);

		// Any edit to one of the four fields re-runs updateSubmitState.
		codeInput.addTextChangedListener(inputWatcher);
		phoneInput.addTextChangedListener(inputWatcher);
		passwordInput.addTextChangedListener(inputWatcher);
		nameInput.addTextChangedListener(inputWatcher);

		agreementView.setBackgroundResource(R.drawable.rect_checkbox_focus);

		TextView rwtTv2 = (TextView) findViewById(R.id.rwtTv2);
		// setFlags replaces the paint flags with just the underline flag.
		rwtTv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rwtTv2.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// No break: a click on the agreement view falls through to the rwtTv2 case and opens
			// the agreement web page.
			case R.id.registerCB:

			case R.id.rwtTv2:
				Intent protocolIntent = new Intent(TaskRabbit_RegisterActivity.this, TaskRabbit_WebViewActivity.class);
				protocolIntent.putExtra("name", "用户协议");
				startActivity(protocolIntent);
				break;

			case R.id.lookRelative: {
				// Toggles between hidden and visible password by matching the whole input type; a
				// type with any other flags matches neither case and nothing changes.
				switch (passwordInput.getInputType()) {
				case InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT:
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					lookIcon.setImageResource(R.drawable.look);

					// 手动将EditText的光标，移到文本末尾
					String password = passwordInput.getText().toString();
					passwordInput.setSelection(password.length());
					break;

				case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT:
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					lookIcon.setImageResource(R.drawable.notlook);

					// 手动将EditText的光标，移到文本末尾
					String pwd = passwordInput.getText().toString();
					passwordInput.setSelection(pwd.length());
					break;

				default:
					break;
				}
				break;
			}

			case R.id.registerGetCodeBtn: {
				sendVerificationCode();
				break;
			}

			case R.id.registerNext: {

				String code = codeInput.getText().toString();
				String password = passwordInput.getText().toString();
				String phone = phoneInput.getText().toString();
				String nick = nameInput.getText().toString();

				// Sends the four fields exactly as typed; no empty or agreement check happens at
				// this point.
				Account.register(phone, nick, code, password, accountCallback);
				break;

			}
			case R.id.back: {
				finish();
				break;
			}
			case R.id.backRelative: {
				finish();
				break;
			}

			default:
				break;
			}
		}
	};

	private View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_cancel:
				// Cancel only closes the dialog; no code is sent and the button stays active.
				confirmDialog.dismiss();
				break;
			case R.id.dialog_confirm: {
				confirmDialog.dismiss();
				String mobile = phoneInput.getText().toString();
				Account.sendCode(mobile, Account.CODE_REGISTER, sendCodeCallback);
				// The button is locked and the countdown starts only once the number is confirmed.
				getCodeButton.setClickable(false);
				getCodeButton.setText("60s");
				startCountdown();
				break;
			}
			}
		}
	};

	final void startCountdown() {
		// The start time is stamped before the first tick is posted, because countdownTask
		// measures from lastClickTime.
		lastClickTime = System.currentTimeMillis();
		handler.postDelayed(countdownTask, delayMillis);
	}

	final void sendVerificationCode() {

		String phone = phoneInput.getText().toString();
		// An invalid number only shows a toast; no dialog appears and no code is sent.
		if (!PhoneValidator.isMobile(phone)) {
			Toast.makeText(getApplicationContext(), "您输入的手机号不合法，请您重新输入！", Toast.LENGTH_SHORT).show();
		} else {

			// One dialog is reused across requests; its title, message and buttons are set again
			// each time, so the message shows the current number.
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
			}

			confirmDialog.setTitleText("确认手机号码");
			confirmDialog.setMessageText("我们将发送验证码短信到这个号码：\n" + phone);
			confirmDialog.setNegativeButton("取消", dialogClickListener);
			confirmDialog.setPositiveButton("确定", dialogClickListener);
			confirmDialog.showDialog();
		}
	}

	ResultCallback<Common_Entity> sendCodeCallback = new ResultCallback<Common_Entity>() {
		@Override
		public void onSuccess(int code, Common_Entity pojo) {

			Toast.makeText(getApplicationContext(), "短信发送成功，请注意查收！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int code, Throwable e) {
			// The countdown keeps running after a failed send, so the button unlocks only when its
			// 60 s are up.
			Toast.makeText(getApplicationContext(), "短信发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
		}
	};

	ResultCallback<Account_ItemEntity> accountCallback = new ResultCallback<Account_ItemEntity>() {
		@Override
		public void onSuccess(int code, Account_ItemEntity entity) {

			// The nickname upload is started but not waited for; its result is only logged by
			// userCallback.
			saveNickname();
			User.changedFlow = true;
			User.isAuthorized = true;
			Intent intent = new Intent(TaskRabbit_RegisterActivity.this, TaskRabbit_HomePageActivity.class);
			startActivity(intent);
			// The broadcast reaches this activity's own receiver as well as any other page
			// registered for the action.
			broadcastFinishLogin();
			finish();
			Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int code, Throwable e) {
			String errMsg = "账号注册失败，请重试";
			// A PostFailException's detail text replaces the generic failure message.
			if (e instanceof PostFailException) {
				errMsg = ((PostFailException) e).getDetail();
			}
			Toast.makeText(TaskRabbit_RegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Returns the typed number to the caller under the extra mobile, with RESULT_OK, then closes.
	 */
	final void finishWithMobile() {
		String mobile = phoneInput.getText().toString();
		Intent data = new Intent();
		data.putExtra("mobile", mobile); // pass the phone number back
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The typed nickname is written into the shared User instance first, and only then is
	 * User.upload started.
	 */
	final void saveNickname() {
		String nickname = nameInput.getText().toString();
		User.getInstance().setNick(nickname);
		User.upload(userCallback);
	}

	private ResultCallback<User_ItemEntity> userCallback = new ResultCallback<User_ItemEntity>() {

		@Override
		public void onSuccess(int code, User_ItemEntity pojo) {
			logger.d("account/complete success");
		}

		@Override
		public void onFailure(int code, Throwable e) {
			logger.d(e, "account/complete failure");
		}

	};

	/**
	 * Ends the same way as a successful registration, but without uploading the nickname or
	 * showing a toast.
	 */
	ResultCallback<LoginAwd_Entity> loginCallback = new ResultCallback<LoginAwd_Entity>() {
		@Override
		public void onSuccess(int code, LoginAwd_Entity entity) {
			User.changedFlow = true;
			User.isAuthorized = true;

			Intent intent = new Intent(TaskRabbit_RegisterActivity.this, TaskRabbit_HomePageActivity.class);
			startActivity(intent);
			broadcastFinishLogin();		
			finish();
		}

		@Override
		public void onFailure(int code, Throwable e) {
			String errMsg = "登录失败";
			if (e instanceof PostFailException) {
				errMsg = ((PostFailException) e).getDetail();
			}
			Toast.makeText(TaskRabbit_RegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	final void broadcastFinishLogin() {
		Intent intent = new Intent("action_finish_loginpage");
		MainApplication.context.sendBroadcast(intent);
	}

	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs for each change in any of the four watched fields; the before and after hooks
			// do nothing.
			updateSubmitState();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	final void updateSubmitState() {

		String code = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		String phone = phoneInput.getText().toString();
		String nick = nameInput.getText().toString();
		// Enabled only when all four fields have text and agreed is true. For example, phone, code
		// and password filled but an empty nickname gives stateDisabled.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(nick)
				|| !agreed) {
			buttonState = stateDisabled;
		} else {
			buttonState = stateEnabled;
		}
		updateButtonStyle();
	}

	private void updateButtonStyle() {
		int bgResId = 0;
		int colorId = 0;
		// These case labels compile because stateDisabled and stateEnabled are final fields with
		// constant initialisers, which Java treats as constants.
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
		nextButton.setBackgroundResource(bgResId);
		nextButton.setTextColor(getResources().getColor(colorId));
	}

}
