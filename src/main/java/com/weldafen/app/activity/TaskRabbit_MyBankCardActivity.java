/*
 * Collects bank card details into the shared Withdraw singleton, then opens the withdrawal screen.
 * onCreate clears any bank chosen earlier, and the BankCardPicker callback sets the bank ID and
 * name. Submitting checks that a bank was chosen, that the card number has at least 4 characters
 * and that it matches the confirmation field. It then stores the account and the ID card holder
 * name. An OK result from the withdrawal screen is passed up and closes this screen.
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
import com.weldafen.app.entity.Bank_SimpleEntity;
import com.weldafen.app.entity.Withdraw_ItemEntity;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.mode.Withdraw;
import com.weldafen.app.util.BankCardPicker;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加银行卡
 */
public class TaskRabbit_MyBankCardActivity extends Activity implements View.OnClickListener {
	private ImageView backIcon;
	private TextView finishText, attentionText;
	TextView chooseBankText;
	private RelativeLayout chooseLayout;
	private EditText cardNumEdit, confirmCardNumEdit;
	private RelativeLayout backLayout, finishLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__my_bank_card);
		initViews();
		
		// 清空银行信息
		Withdraw_ItemEntity withdraw = Withdraw.getInstance();
		// Clears the earlier choice so that a bank from a previous visit cannot pass the bank
		// check in submitWithdraw.
		withdraw.setBank(null);
		withdraw.setBankName(null);
	}

	/** 在友盟进行页面统计，在每个页面的onResume函数中调用 */
	@Override
	protected void onResume() {
		super.onResume();
		/** 设置页面名称 */
		MobclickAgent.onPageStart("SplashScreen");
		/** 授权，开启页面统计 */
		MobclickAgent.onResume(this);
	};

	/** 在友盟进行页面统计，在每个页面的onPause函数中调用 */
	@Override
	protected void onPause() {
		super.onPause();
		/** 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息 */
		/** 设置页面名称, 与 onPageStart 中的参数相同 */
		MobclickAgent.onPageEnd("SplashScreen");
		/** 不开启页面统计 */
		MobclickAgent.onPause(this);
	};

	/**
	 * 初始化控件
	 */
	private void initViews() {

		backIcon = (ImageView) findViewById(R.id.MyBankCard_back);
		finishText = (TextView) findViewById(R.id.MyBankCard_finishTV);

		chooseBankText = (TextView) findViewById(R.id.chooseBankTV);
		attentionText = (TextView) findViewById(R.id.attentionTV1);

		chooseLayout = (RelativeLayout) findViewById(R.id.ChooseRelative);

		cardNumEdit = (EditText) findViewById(R.id.CardNum_BankET);
		confirmCardNumEdit = (EditText) findViewById(R.id.Again_CardNumBankET);

		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

		backLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		finishText.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);

		// The notice names the ID card holder, whose name is also stored as the account name on
		// submit.
		StringBuilder builder = new StringBuilder().append("1.开户人姓名必须为").append(UserIDCard.getInstance().getName())
				.append("，开户银行，卡号必须准确无误，否则无法提现。");

		attentionText.setText(builder.toString());
	}

	/**
	 * Shows the bank name with its code, for example name "X" and code "1234" give "X(尾号1234)",
	 * and stores the bank ID and name in Withdraw.
	 */
	private BankCardPicker.BankPickListener bankPickListener = new BankCardPicker.BankPickListener() {

		@Override
		public void done(Bank_SimpleEntity bank) {
			chooseBankText.setText(bank.getName() + "(尾号" + bank.getCode() + ")");
			
			Withdraw_ItemEntity withdraw = Withdraw.getInstance();
			withdraw.setBank(bank.getID());
			withdraw.setBankName(bank.getName());
		}
		
	};
	
	@Override
	public void onClick(View v) {
		// Each action has two trigger views: the back icon and area both finish, and the finish
		// text and area both submit.
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.finishRelative:
			submitWithdraw();
			break;
		case R.id.MyBankCard_back:
			finish();
			break;
		case R.id.MyBankCard_finishTV:
			submitWithdraw();
			break;
		case R.id.ChooseRelative:
			// A new picker is created on every tap, each reporting to the same listener.
			BankCardPicker bankCardPicker = new BankCardPicker(this, bankPickListener);
			bankCardPicker.show();
			break;
		}
	}

	private void submitWithdraw() {
		Withdraw_ItemEntity withdraw = Withdraw.getInstance();
		
		/**
		 * 验证
		 */
		if (TextUtils.isEmpty(withdraw.getBank())) {
			Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
			return ;
		} 
		
		String cardNum = cardNumEdit.getText().toString();
		String confirmCardNum = confirmCardNumEdit.getText().toString();
		
		// Only the length is checked: "123" is rejected and "1234" passes, with no digit check.
		if (cardNum.length() < 4) {
			Toast.makeText(this, "请输入正确的储蓄卡号", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// An exact string comparison, so any difference, including spaces, is rejected.
		if (!TextUtils.equals(cardNum, confirmCardNum)) {
			Toast.makeText(this, "您输入有误，请您重新输入。。。", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		withdraw.setAccount(cardNum);
		// The account name always comes from the ID card record, matching the notice text.
		withdraw.setAccountName(UserIDCard.getInstance().getName());
		
		// 跳转到提现页面
		Intent intent = new Intent(this, TaskRabbit_OutMoneyActivity.class);
		// Request code 1, although onActivityResult checks only the result code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果提现成功，关闭本页面
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}	
}
