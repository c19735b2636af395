/*
 * Withdrawal form: shows the bank card held in Withdraw.getInstance() (icon, name, last four
 * digits) and the current balance from ServiceBill's stat. Submitting checks the typed amount for
 * emptiness, at most two decimals, parseability and not exceeding the balance. It then stores the
 * amount in the shared Withdraw instance and calls Withdraw.insert; on success WithdrawCallback
 * sets RESULT_OK, opens the finished page and closes this one.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceBillStat_ItemEntity;
import com.weldafen.app.entity.ServiceBill_Entity;
import com.weldafen.app.entity.Withdraw_ItemEntity;
import com.weldafen.app.mode.DictConst;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.ServiceBill;
import com.weldafen.app.mode.Withdraw;
import com.umeng.analytics.MobclickAgent;
import android.content.Intent;

public class TaskRabbit_OutMoneyActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout backLayout;//返回页面
	private ImageView backImage;
	private Button submitButton;//确定提现按钮
	
	private ImageView bankIcon;//银行图标
	private TextView bankNameText;//银行名称
	private TextView bankNumText;//尾号
	private TextView timeText;//预计到账时间
	private TextView moneyText;//可用余额
	
	private EditText amountEdit;//输入提现金额
	
	private ProgressDialog progressDialog;
	
	private ResultCallback<Withdraw_ItemEntity> withdrawCallback = new WithdrawCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__out_money);
		
		//初始化
		bindViews();
		
		showBankInfo();
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	private void bindViews(){
		backImage = (ImageView)findViewById(R.id.OutMoney_back);
		submitButton = (Button)findViewById(R.id.sureOutMoney_Btn);
		bankIcon = (ImageView)findViewById(R.id.BankPhotoIV);
		bankNameText = (TextView)findViewById(R.id.BankNameTV);
		bankNumText = (TextView)findViewById(R.id.BankEndNumTV);
		timeText = (TextView)findViewById(R.id.TimeTV);
		moneyText = (TextView)findViewById(R.id.numMoneyTV);
		amountEdit = (EditText)findViewById(R.id.inPutET);	
		backLayout = (RelativeLayout)findViewById(R.id.backRelative);
		
		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	private void showBankInfo(){
		Withdraw_ItemEntity entity = Withdraw.getInstance();
		// getBankIconRes returns 0 when no map row matches; INVISIBLE then hides the icon but
		// keeps its space.
		int bankRes = getBankIconRes(entity.getBank());
		if(bankRes>0){
			bankIcon.setVisibility(View.VISIBLE);
			bankIcon.setImageResource(bankRes);
		}else{
			bankIcon.setVisibility(View.INVISIBLE);
		}
		bankNameText.setText(entity.getBankName());
		String tailAccount = entity.getAccount();
		// Keeps the last four characters, e.g. "1234567890" gives "7890", which is then wrapped in
		// the card label.
		tailAccount = tailAccount.substring(tailAccount.length()-4, tailAccount.length());
		tailAccount = "尾号"+tailAccount+"储蓄卡";
		bankNumText.setText(tailAccount);
		
		ServiceBill_Entity billEntity = ServiceBill.getInstance();
		// The balance text is left as laid out when no bill or stat is loaded.
		if(billEntity!=null){
			ServiceBillStat_ItemEntity stat = billEntity.getStat();
			if(stat!=null){
				String moneyString = stat.getNowMoney();//当前余额
				moneyText.setText(moneyString);
			}
		}
	}
	
	/**
	 * Scans BANK_ICON_MAP rows of [bank id, drawable]; the loop does not stop at a match, so the
	 * last matching row wins, and 0 means no icon.
	 */
	private int getBankIconRes(String bankId){
		int id = Helper.safeIntValueOf(bankId);
		int res = 0;
		for(int i=0;i<DictConst.BANK_ICON_MAP.length;i++){
			if(DictConst.BANK_ICON_MAP[i][0]==id){
				res = DictConst.BANK_ICON_MAP[i][1];
			}
		}
		return res;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backRelative:
			finish();
			break;
		case R.id.sureOutMoney_Btn:
			submitWithdraw();
			break;
			
		}
	}
	
	private void submitWithdraw(){
		String input = amountEdit.getText().toString();
		if(TextUtils.isEmpty(input)){
			Toast.makeText(this, "请输入转出金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Counts digits after the last dot: "12.345" gives 6 - 2 - 1 = 3 and is rejected, "12.5"
		// gives 1 and passes.
		int dotIndex = input.lastIndexOf(".");
		if(dotIndex!=-1){
			int ncount = input.length()-dotIndex-1;
			if(ncount>2){
				Toast.makeText(this, "请输入正确金额", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		float tmp;
		try{
			// Float.parseFloat rejects text that is not a number and also accepts forms like
			// "1e3", read as 1000.
			tmp = Float.parseFloat(input);
		}catch(Exception e){
			Toast.makeText(this, "请输入金额不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		ServiceBill_Entity serviceBillEntity = ServiceBill.getInstance();
		// The balance check is skipped when no bill or stat is loaded; both are compared as floats.
		if(serviceBillEntity!=null){
			ServiceBillStat_ItemEntity stat = serviceBillEntity.getStat();
			if(stat!=null && tmp>Helper.safeFloatValueOf(stat.getNowMoney())){
				Toast.makeText(this, "超出可提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// Stored as Java float text, e.g. 12.5 gives "12.5" and 100 gives "100.0".
		Withdraw.getInstance().setMoney(tmp+"");
		
		// The dialog stays up until WithdrawCallback's onFinish hides it.
		showProgress();
		
		Withdraw.insert(withdrawCallback);
	}
	
	private void showProgress(){
		progressDialog = new ProgressDialog(this);		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	final void hideProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** A withdrawal asked: its caller hears RESULT_OK and the recent withdrawals are shown; a refusal is told. */
	static final class WithdrawCallback extends ResultCallback<Withdraw_ItemEntity> {
		private final TaskRabbit_OutMoneyActivity owner;

		WithdrawCallback(TaskRabbit_OutMoneyActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Withdraw_ItemEntity data) {
			// Tells the caller a withdrawal went through before moving to the finished page.
			owner.setResult(Activity.RESULT_OK);
			owner.startActivity(new Intent(owner, TaskRabbit_OutMonetFinishActivity.class));
			owner.finish();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// The server's message is shown and the form stays open for another try.
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			owner.hideProgress();
		}
	}
}
