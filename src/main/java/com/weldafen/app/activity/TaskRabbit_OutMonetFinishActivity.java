/*
 * Lists recent withdrawals: onCreate binds views, shows a spinner dialog and calls Withdraw.getAll
 * with WithdrawFinishCallback. On success the callback builds the list adapter from
 * Withdraw.getRowsInstance() rather than from its argument, on failure it shows the message, and
 * onFinish dismisses the dialog. The finish layout closes the page.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.WithdrawListAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Withdraw_ItemEntity;
import com.weldafen.app.mode.Withdraw;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import android.widget.Toast;

public class TaskRabbit_OutMonetFinishActivity extends Activity implements View.OnClickListener{

	private RelativeLayout finishLayout;//返回点击
	private TextView finishText;//完成按钮
	private ListView listView;//近期提现记录列表
	
	/**
	 * Created with the activity so it exists before loadWithdraws uses it.
	 */
	private ResultCallback<Withdraw_ItemEntity> withdrawCallback = new WithdrawFinishCallback(this);
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__out_monet_finish);
		
		//初始化
		bindViews();
		
		loadWithdraws();
		
	}
	
	private void bindViews(){
		listView = (ListView)findViewById(R.id.OutMoneyFinish_ListView);
		finishText = (TextView)findViewById(R.id.OutMoneyFinish_TV);
		finishLayout = (RelativeLayout)findViewById(R.id.finishRelative);
		
		finishLayout.setOnClickListener(this);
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
	

	private void loadWithdraws(){
		// The dialog is shown before the request and dismissed by the callback's onFinish.
		showProgress();
		
		Withdraw.getAll(withdrawCallback);
	}
	
	final void showWithdraws(){
		// Reads the rows stored by Withdraw, not the value handed to onResult.
		List<Withdraw_ItemEntity> list = Withdraw.getRowsInstance();
		// A null row list leaves the list view without an adapter.
		if(list!=null){
			WithdrawListAdapter adapter = new WithdrawListAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.finishRelative:
			finish();
			break;
		}
	}
	
	private void showProgress(){
		// Each call makes a new dialog; it is cancelable, so the user can dismiss it before the
		// load ends.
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
			// Nulling the field makes a later call a no-op.
			progressDialog = null;
		}
	}

	static final class WithdrawFinishCallback extends ResultCallback<Withdraw_ItemEntity> {
		private final TaskRabbit_OutMonetFinishActivity owner;

		WithdrawFinishCallback(TaskRabbit_OutMonetFinishActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Withdraw_ItemEntity data) {
			owner.showWithdraws();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Dismisses the dialog whenever ResultCallback calls onFinish.
			owner.hideProgress();
		}
	}
}
