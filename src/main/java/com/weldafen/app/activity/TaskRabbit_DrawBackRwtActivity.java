/*
 * Lets the user post a text-only reply to the appraisal of one order. onCreate reads the order id
 * from "extra_id" and binds the back and publish controls. Publishing sends the text through
 * Order.AppraiseReply, and orderCallback closes the screen once the server reports success with
 * data and a message. Unlike the rating screen, the text only has to be non-empty, and finishing
 * sets no result.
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
import com.weldafen.app.net.AppResult;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.mode.Order;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_DrawBackRwtActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout;
	private ImageView headerIcon;
	private TextView publishText;
	private EditText appraiseInput;
	
	/**
	 * It stays empty if there is no intent and becomes null if the intent lacks "extra_id"; either
	 * value is passed unchanged to AppraiseReply.
	 */
	private String orderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__draw_back_rwt);
		
		// readIntent runs before initViews, so orderId is set before any click can submit.
		this.readIntent();
		this.initViews();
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
    
	private void readIntent(){
		Intent intent = getIntent();
		if(intent != null){
			orderId = intent.getStringExtra("extra_id");
		}
	}
	
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		appraiseInput = (EditText)findViewById(R.id.appraseET);
		publishText = (TextView)findViewById(R.id.apprasePublishTV);
		
		backLayout.setOnClickListener(this);
		publishText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.apprasePublishTV:
			submitAppraise();
			break;
		default:
			break;
		}
	}
	
	private void submitAppraise() {
		String appraiseInfo = appraiseInput.getText().toString();
		// Only empty text is rejected here; there is no minimum length.
		if (TextUtils.isEmpty(appraiseInfo)) {
			Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
		} else {
			// The reply carries no attachments: the last argument is null.
			Order.AppraiseReply(orderCallback, orderId, appraiseInfo, null);
		}
	}
	
	// 上传成功回调函数
  	private ResultCallback<Order_Entity> orderCallback = new ResultCallback<Order_Entity>(){
  		
  		@Override
		public void onPreExecute(){
		}

		@Override
		public void onCompleted(AppResult<Order_Entity> result) {
			// The result checks run in the same order as in the rating screen: null result,
			// status, entity, errcode, then data and message.
			if(result != null){
				if(result.getStatus() != AppResult.STATUS_SUCCESS){
					Toast.makeText(TaskRabbit_DrawBackRwtActivity.this, result.getMsg(),Toast.LENGTH_SHORT).show();
					return;
				}
				
				Order_Entity etity = result.getData();
				if(etity == null)return;
				if(etity.errcode == 0){//返回成功
					Order_Entity order = etity.getData();
					if(order != null && !TextUtils.isEmpty(etity.getMsg())){
						Toast.makeText(TaskRabbit_DrawBackRwtActivity.this, etity.getMsg(),Toast.LENGTH_SHORT).show();
						// The screen finishes without calling setResult, so the caller gets the
						// default result code.
						finish();
					}else{
						Toast.makeText(TaskRabbit_DrawBackRwtActivity.this, "可是好像又有点异常...",Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(TaskRabbit_DrawBackRwtActivity.this, etity.msg,Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(TaskRabbit_DrawBackRwtActivity.this, "系统繁忙,稍后重试",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public Object getTag() {
			return null;
		}
  		
  	};
	
}
