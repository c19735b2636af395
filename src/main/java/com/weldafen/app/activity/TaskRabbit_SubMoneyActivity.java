/*
 * Edits the deposit held on the shared Service instance. On create the input is filled from
 * Service.getInstance().getPreFee() when that parses as a positive integer. The finish button
 * stores the typed value through saveMoney and closes the page only when it was accepted; back
 * closes without storing. Each resume and pause is reported to the analytics agent.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.mode.Service;

/**
 * 修改定金后，提交定金---------显示内容为上一个页面的定金，可以点击返回，点击确定，返回上一页面
 */
public class TaskRabbit_SubMoneyActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private TextView sureButton;
	private EditText moneyInput;
	private RelativeLayout backRelative;
	private RelativeLayout finishRelative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__sub_money);
		initViews();
		loadPreFee();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and the resume to the analytics agent, paired with the end and
		// pause calls in onPause.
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
		moneyInput = (EditText) findViewById(R.id.inputMoney);
		backButton = (ImageView) findViewById(R.id.sub_back);
		sureButton = (TextView) findViewById(R.id.sub_sure);
		backRelative = (RelativeLayout) findViewById(R.id.backRelative);
		finishRelative = (RelativeLayout) findViewById(R.id.finishRelative);
		backRelative.setOnClickListener(this);
		finishRelative.setOnClickListener(this);
	}

	/**
	 * Returns true only when the fee was stored. Empty or non-numeric text fails parsing and shows
	 * the format toast. A value that parses to 0 or less gets the "must be greater than zero"
	 * toast.
	 */
	private boolean saveMoney() {
		boolean preFeeSaved = false;
		String preFee = moneyInput.getText().toString();
		try {
			// For example, "50" is stored as the text "50" and "0" or "-3" get the zero toast.
			// Text beyond int range, such as "99999999999", throws and gets the format toast. The
			// typed string is stored as written, so "050" stays "050".
			if (Integer.parseInt(preFee) <= 0) {
				Toast.makeText(this, "输入的定金必须大于零！", Toast.LENGTH_SHORT).show();
			} else {
				Service.getInstance().setPreFee(preFee);
				preFeeSaved = true;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, "输入的定金格式不正确！", Toast.LENGTH_SHORT).show();
		}
		return preFeeSaved;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			// The page stays open after a rejected value so the user can correct it.
			if (saveMoney()) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void loadPreFee() {
		String preFee = Service.getInstance().getPreFee();
		try {
			// A positive fee is shown as is and zero or a negative fee blanks the input. Text that
			// does not parse, including null, throws and leaves the input as laid out.
			if (Integer.parseInt(preFee) <= 0) {
				moneyInput.setText("");
			} else {
				moneyInput.setText(preFee);
			}
		} catch (NumberFormatException e) {
		}
	}


}
