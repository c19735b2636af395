/*
 * Lets the user enter a name and an ID number (typed twice) and saves them to the shared card
 * returned by UserIDCard.getInstance. onCreate fills the three fields from that shared card.
 * Tapping the confirm button or the finish area runs submit. submit checks the input, writes the
 * new values into the shared card, keeps the old ones on the activity and sends the update.
 * UpdateIdCardCallback then either closes the screen with RESULT_OK or restores the kept values.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.entity.UserIDCard_ItemEntity;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.util.IdCardUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;

public class TaskRabbit_CardInfoActivity extends Activity implements View.OnClickListener {

	private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_CardInfoActivity");
	private EditText nameEdit;
	private EditText idNumberEdit;
	private EditText idNumberConfirmEdit;
	private RelativeLayout backLayout;
	private RelativeLayout finishLayout;
	private TextView confirmButton;
	/**
	 * These hold the name and number the shared card had before the last submit;
	 * UpdateIdCardCallback.onFailed reads them back through its owner to undo the change.
	 */
	private String previousName;
	private String previousNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__cardinfo);

		initViews();
		fillData();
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
		findViewById(R.id.cardinfo_back).setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.cardinfo_ok);
		confirmButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.cardinfo_name);
		idNumberEdit = (EditText) findViewById(R.id.cardinfo_no1);
		idNumberConfirmEdit = (EditText) findViewById(R.id.cardinfo_no2);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
		nameEdit.setText(idCard.getName());
		idNumberEdit.setText(idCard.getNumber());
		idNumberConfirmEdit.setText(idCard.getNumber());

		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
	}

	private void fillData() {
		UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
		nameEdit.setText(idCard.getName());
		idNumberEdit.setText(idCard.getNumber());
		idNumberConfirmEdit.setText(idCard.getNumber());
		// the card can no longer be edited in these audit states
		if (idCard.getAudit() == 7 
				|| idCard.getAudit() == 9) {
			nameEdit.setEnabled(false);
			idNumberEdit.setEnabled(false);
			idNumberConfirmEdit.setEnabled(false);
		}
	}

	private void setConfirmEnabled(boolean enabled) {
		confirmButton.setEnabled(enabled);
		int color = enabled ? R.color.white : R.color.gray;
		confirmButton.setTextColor(color);
	}

	@Override
	public void onClick(View view) {
		// The header back icon and the back area both close the screen without setting a result;
		// the confirm button and the finish area both run the same submit.
		switch (view.getId()) {
			case R.id.cardinfo_back:
			case R.id.backRelative:
				this.finish();
				break;
			case R.id.cardinfo_ok:
			case R.id.finishRelative:
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		// Checks run in order and stop at the first problem: any empty field, then the two numbers
		// differing (for example "1101" and "1102"), then the ID number check. Only input that
		// passes all three reaches the shared card.
		String name = nameEdit.getText().toString();
		String number = idNumberEdit.getText().toString();
		String number2 = idNumberConfirmEdit.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)
				|| TextUtils.isEmpty(number2)) {
			Toast.makeText(this, "请填写身份信息！", 0).show();
			return;
		}
		if (!TextUtils.equals(number, number2)) {
			Toast.makeText(this, "身份证号码不一致！", 0).show();
			return;
		}

		String checkResult;
		try {
			// checkIdNumber reports a problem as a non-empty message and a valid number as an
			// empty string, so the length test below decides. A ParseException is turned into a
			// fixed message so that it is shown the same way.
			checkResult = IdCardUtil.checkIdNumber(number);
		} catch (ParseException e) {
			checkResult = "不是合法身份证号！";
			e.printStackTrace();
		}
		if (checkResult.length() > 0) {
			Toast.makeText(this, checkResult, 0).show();
			return;
		}

		// The shared card is changed before the update is sent, and its previous values are put
		// back if the update fails.
		UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
		previousName = idCard.getName();
		previousNumber = idCard.getNumber();
		idCard.setName(name);
		idCard.setNumber(number);

		UserIDCard.update(new UpdateIdCardCallback(this));
	}

	/** The card is saved: the screen closes with RESULT_OK; a refusal shows the server's message. */
	static final class UpdateIdCardCallback extends ResultCallback<UserIDCard_ItemEntity> {
		private final TaskRabbit_CardInfoActivity owner;

		UpdateIdCardCallback(TaskRabbit_CardInfoActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(UserIDCard_ItemEntity result) {
			Toast.makeText(owner, "保存成功", Toast.LENGTH_SHORT).show();
			owner.setResult(RESULT_OK);
			owner.finish();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			UserIDCard_ItemEntity idCard = UserIDCard.getInstance();
			// Only the shared card is rolled back; the edit fields keep what the user typed, so
			// tapping confirm again sends the same input.
			idCard.setName(owner.previousName);
			idCard.setNumber(owner.previousNumber);
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
