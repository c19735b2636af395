/*
 * Runs a password-recovery screen: the user enters a phone number and confirms it in a dialog, a
 * verification code is requested, and the code button counts down 60 seconds. After that the
 * number and code go to Account.pwdcheck, and success opens the reset-password screen. The nested
 * handler classes each hold the activity and reach its package-private edit boxes, code button,
 * handler and lastClickTime. The countdown depends on scheduleCheck setting lastClickTime before
 * checkTask first runs. A broadcast with action "action_finish_loginpage" closes the page; its
 * receiver is registered in onCreate and removed in onDestroy, where pending countdown ticks are
 * also dropped.
 */
package com.weldafen.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.weldafen.app.mode.Account;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.PhoneValidator;

public class TaskRabbit_FindPassWordActivity extends BaseActivity {
	// 返回键
	private ImageView backImage;
	// 下一步按钮
	private Button nextButton;
	// 获取验证码按钮
	Button codeButton;
	// 电话号码编辑框
	EditText phoneEdit;
	// 验证码编辑框
	EditText codeEdit;
	// 返回区域
	private RelativeLayout backLayout;
	// 未达成条件的按钮状态
	private final int stateDisabled = 0;
	// 达成条件的按钮状态
	private final int stateEnabled = 1;
	// 当前按钮的状态
	int buttonState = stateDisabled;

	// 开始延时检查的时间
	long lastClickTime;

	// 处理器
	final Handler handler = new Handler();
	// 延时时间
	final int delayMillis = 200;
	// 检查任务
	Runnable checkTask = new CheckTaskRunnable(this);

	// 点击处理
	View.OnClickListener clickListener = new ClickHandler(this);

	// 确认框
	ConfirmDialog dialog;
	// 确认框回调
	private View.OnClickListener dialogClickListener = new DialogClickHandler(
			this);

	// 请求回调
	ResultCallback<Common_Entity> codeCallback = new CodeCallback(this);

	// 请求回调
	ResultCallback<Common_Entity> resetCallback = new ResetCallback(this);

	// 输入框文字变化监听
	private TextWatcher textWatcher = new InputWatcher(this);

	// 关闭页面的广播接收器
	private BroadcastReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__find_pass_word);
		initViews();
		// buttonState starts as stateDisabled, so this gives the next button its gray look before
		// any text is typed.
		refreshButtonStyle();
		registerFinishReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with registerFinishReceiver in onCreate.
		unregisterFinishReceiver();
		// checkTask keeps posting itself until 60 s have passed; removing it stops ticks that
		// would otherwise keep updating this activity's code button after it is destroyed.
		handler.removeCallbacks(checkTask);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	// 注册关闭页面消息的广播
	private void registerFinishReceiver() {
		// The receiver object is created once and kept in the field, so unregisterFinishReceiver
		// can find the same instance.
		if (finishReceiver == null) {
			finishReceiver = new FinishReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_finish_loginpage");
		registerReceiver(finishReceiver, filter);
	}

	// 关闭页面的广播接收器
	private class FinishReceiver extends BroadcastReceiver {
		// 处理关闭页面的消息
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked again even though the filter lists only this one action; any
			// other or missing action leaves the page open.
			if ((action == null) || (!"action_finish_loginpage".equals(action)))
				return;
			finish();
		}
	}

	// 取消关闭页面的广播接收器
	private void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
			// Clearing the field makes a second call a no-op instead of unregistering twice.
			finishReceiver = null;
		}
	}

	// 初始化视图
	private void initViews() {
		// 返回键
		backImage = ((ImageView) findViewById(R.id.back));
		// 下一步按钮
		nextButton = ((Button) findViewById(R.id.next));
		// 获取验证码按钮
		codeButton = ((Button) findViewById(R.id.getCode_Btn));
		// 电话号码编辑框
		phoneEdit = ((EditText) findViewById(R.id.inPutPhoneNum_ET));
		// 验证码编辑框
		codeEdit = ((EditText) findViewById(R.id.code_ET));
		// 返回区域
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		// 为按钮添加事件处理
		backImage.setOnClickListener(clickListener);
		// One ClickHandler serves every clickable view and picks the action by view id.
		nextButton.setOnClickListener(clickListener);
		codeButton.setOnClickListener(clickListener);
		// 为编辑框添加事件监听
		phoneEdit.addTextChangedListener(textWatcher);
		// Both edit boxes share one watcher, so typing in either re-evaluates the next button's
		// state.
		codeEdit.addTextChangedListener(textWatcher);
		// 为返回区域添加事件监听
		backLayout.setOnClickListener(clickListener);
	}

	// 开始延时检查（200毫秒）
	final void scheduleCheck() {
		// lastClickTime marks the countdown start; CheckTaskRunnable measures elapsed wall time
		// from it, so late ticks still show the right remaining seconds.
		lastClickTime = System.currentTimeMillis();
		handler.postDelayed(checkTask, delayMillis);
	}

	// 申请验证码
	final void requestVerifyCode() {
		// 校验手机号，合法时显示确认框
		String phoneNumber = phoneEdit.getText().toString();
		// An invalid number only shows a toast: no dialog appears and no code is requested.
		if (!PhoneValidator.isValidPhone(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "您输入的手机号不合法，请您重新输入！",
					Toast.LENGTH_SHORT).show();
		} else {
			// 显示确认框
			if (dialog == null) {
				// The dialog is built once and reused; title, message and buttons are set again on
				// every show so the message carries the current number.
				dialog = new ConfirmDialog(this);
			}
			dialog.setTitle("确认手机号码");
			dialog.setMessage("我们将发送验证码短信到这个号码：\n" + phoneNumber);
			dialog.setNegativeButton("取消", dialogClickListener);
			// Both buttons share dialogClickListener, which acts only on the confirm id.
			dialog.setPositiveButton("确定", dialogClickListener);
			dialog.show();
		}
	}

	// 输入内容变化时处理
	final void onInputChanged() {
		// 校验录入信息的有效性并刷新按钮的界面
		String phoneNumber = phoneEdit.getText().toString();
		String codeStr = codeEdit.getText().toString();
		// Only emptiness is tested here, e.g. phone "138" and code "1" already give stateEnabled;
		// buttonState is read only by refreshButtonStyle.
		if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(codeStr)) {
			buttonState = stateEnabled;
		} else {
			buttonState = stateDisabled;
		}
		refreshButtonStyle();
	}

	// 刷新按钮的界面
	private void refreshButtonStyle() {
		int res = 0;
		int color = 0;
		// The final int fields act as the constant case labels; each state sets both a background
		// and a text color resource.
		switch (buttonState) {
		case stateDisabled:
			res = R.drawable.login_yuanjiao_gray;
			color = R.color.gray;
			break;
		case stateEnabled:
			res = R.drawable.login_yuanjiao;
			color = R.color.white;
			break;
		}
		nextButton.setBackgroundResource(res);
		// The color resource id is resolved through getResources() before it is applied.
		nextButton.setTextColor(getResources().getColor(color));
	}

	/** The code button's 60 s countdown, rerun every delayMillis until it lets the button go. */
	static final class CheckTaskRunnable implements Runnable {
		private final TaskRabbit_FindPassWordActivity owner;

		CheckTaskRunnable(TaskRabbit_FindPassWordActivity owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// Elapsed milliseconds since scheduleCheck, e.g. 12,400 ms.
			long passed = System.currentTimeMillis() - owner.lastClickTime;
			// Under 60,000 ms the task reposts itself every delayMillis (200 ms); reaching the
			// limit ends the loop because nothing reposts.
			if (passed < 60 * 1000) {
				owner.handler.postDelayed(this, owner.delayMillis);
				// Integer division truncates, so 12,400 ms shows 60 - 12 = "48s", and the label
				// changes only once per whole second.
				owner.codeButton.setText("" + (60 - passed / 1000) + "s");
			} else {
				owner.codeButton.setText("获取验证码");
				// The button becomes clickable again only here, once the full 60 s have passed.
				owner.codeButton.setClickable(true);
			}
		}
	}

	/** Back closes the page; the code button asks to confirm the number; next checks the code. */
	static final class ClickHandler implements View.OnClickListener {
		private final TaskRabbit_FindPassWordActivity owner;

		ClickHandler(TaskRabbit_FindPassWordActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// The back image and the back area both just close the page.
			switch (v.getId()) {
			case R.id.back:
			case R.id.backRelative:
				owner.finish();
				break;
			case R.id.getCode_Btn:
				owner.requestVerifyCode();
				break;
			case R.id.next:
				// The current phone and code text are sent as they stand; the outcome is handled
				// by ResetCallback.
				Account.pwdcheck(owner.phoneEdit.getText().toString(), owner.codeEdit.getText().toString(),
						owner.resetCallback);
				break;
			}
		}
	}

	/** Confirmed number: the code is sent and the button counts down. */
	static final class DialogClickHandler implements View.OnClickListener {
		private final TaskRabbit_FindPassWordActivity owner;

		DialogClickHandler(TaskRabbit_FindPassWordActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Any other id, such as the cancel button's, does nothing here.
			if (v.getId() == R.id.dialog_confirm) {
				Account.sendCode(owner.phoneEdit.getText().toString(), Account.CODE_FINDPWD, owner.codeCallback);
				// The button is disabled and shows "60s" at once, since the first countdown tick
				// runs only 200 ms later.
				owner.codeButton.setClickable(false);
				owner.codeButton.setText("60s");
				owner.scheduleCheck();
			}
		}
	}

	/**
	 * Reports the code request outcome as a toast; a failure does not end the countdown, so the
	 * code button stays unclickable until 60 s pass.
	 */
	static final class CodeCallback extends ResultCallback<Common_Entity> {
		private final TaskRabbit_FindPassWordActivity owner;

		CodeCallback(TaskRabbit_FindPassWordActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess(int code, Common_Entity entity) {
			Toast.makeText(owner.getApplicationContext(), "短信发送成功，请注意查收！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int code, Throwable e) {
			Toast.makeText(owner.getApplicationContext(), "短信发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
		}
	}

	/** The code is right: on to the new password. */
	static final class ResetCallback extends ResultCallback<Common_Entity> {
		private final TaskRabbit_FindPassWordActivity owner;

		ResetCallback(TaskRabbit_FindPassWordActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onSuccess(int code, Common_Entity entity) {
			// The reset screen is opened with no extras, and this page is not finished here.
			owner.startActivity(new Intent(owner, TaskRabbit_ResettingPassWord.class));
		}

		@Override
		public void onFailure(int code, Throwable e) {
			String errMsg = "验证失败";
			// A PostFailException carries the message shown; any other failure shows the generic
			// "验证失败" text.
			if (e instanceof PostFailException) {
				errMsg = ((PostFailException) e).getDetail();
			}
			Toast.makeText(owner, errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only onTextChanged acts, so the button state is rechecked after every character change in
	 * either box.
	 */
	static final class InputWatcher implements TextWatcher {
		private final TaskRabbit_FindPassWordActivity owner;

		InputWatcher(TaskRabbit_FindPassWordActivity owner) {
			this.owner = owner;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			owner.onInputChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
