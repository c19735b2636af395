/*
 * Edits one work-history entry (company, position, description and year range) and saves it
 * through UserCompany. onCreate binds the views, wires the clicks and requests the existing
 * entries. The time row opens a DateTimePicker, and the static setTimeRange stores a year range
 * and formats it into the static time label. Either save control runs validateInput. Only when
 * valid is true does it copy the fields into the UserCompany instance and send them with a
 * CompanySaveCallback, which closes the screen with RESULT_OK on success.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.UserCompany_ItemEntity;
import com.weldafen.app.mode.UserCompany;
import com.weldafen.app.util.DateTimePicker;

import java.util.List;

/**
 * 
 * 个人信息-工作信息界面
 *
 */
public class TaskRabbit_WorkMessageActivity extends Activity implements View.OnClickListener {

	
	/**
	 * Set by validateInput and read right after it in onClick. It stays true until a later check
	 * finds an empty field.
	 */
	private boolean valid = false;			//校验
    private RelativeLayout backLayout;		//返回按钮
    private RelativeLayout saveTopLayout;	//上方保存按钮
    private RelativeLayout timeLayout;		//时间选择框
    private RelativeLayout deleteLayout; 	//删除
    private EditText companyEdit;			//公司
    private EditText positionEdit; 			//职位
    private EditText descrEdit; 	  		//工作描述
    
    private RelativeLayout saveLayout; 		//保存
    /**
     * Static so that the static setTimeRange can reach them without an instance. Their values
     * outlive the activity and carry over to the next one.
     */
    private static String beginYear = null;	//开始年份
    private static  String endYear = null;	//结束年份
    private static TextView timeText; 		//时间
    /**
     * Passed to DateTimePicker from the time row. It is never changed, so that row always opens
     * the picker with 1.
     */
    private int timeType = 1;				//时间获取类型
    private List<UserCompany_ItemEntity> companies;		//工作信息集合
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__work_message);
		initViews();
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static label only if it belongs to this activity. This keeps the static field
		// from holding a finished screen's view while leaving a newer instance's label alone.
		if(timeText != null && timeText.getContext() == this) {
			timeText = null;
		}
		super.onDestroy();
	}
	
	private void initViews() {
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		saveTopLayout = (RelativeLayout) findViewById(R.id.saveRelative);
		timeLayout = (RelativeLayout) findViewById(R.id.timeRelative);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete);
		saveLayout = (RelativeLayout) findViewById(R.id.save);
		companyEdit = (EditText) findViewById(R.id.company);
		positionEdit = (EditText) findViewById(R.id.opstion);
		descrEdit = (EditText) findViewById(R.id.content);
		timeText = (TextView) findViewById(R.id.time);
		
		backLayout.setOnClickListener(this);
		saveTopLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		descrEdit.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		loadCompanies();
	}
	
	/**
	 * 更新界面
	 */
	public static void setTimeRange(String begin,String end) {
		beginYear = begin;
		endYear = end;
		// If either year is null, the label keeps its old text, but the fields still take the new
		// values.
		updateTimeText();
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			/* 返回按钮 */
			case R.id.backRelative:
				finish();
			break;
			/* 时间选择框 */
			case R.id.time:
				new DateTimePicker(this,1).show();
			break;	
			/* 时间选择 */
			case R.id.timeRelative:
				new DateTimePicker(this,timeType).show();
			break;
			/* 保存 */
			case R.id.saveRelative:
				/* 校验内容 */
				validateInput();
				if(valid) {
					buildCompany();
					UserCompany.Ins(new CompanySaveCallback());
				}
			break;	
			/* 保存 */
			case R.id.save:
				/* 校验内容 */
				validateInput();
				if(valid) {
					buildCompany();
					UserCompany.Ins(new CompanySaveCallback());
				}
			break;			
		}
	}
	
	/**
	 * 验证内容
	 */
	private void validateInput() {
		String company = companyEdit.getText()+"";
		String positon = positionEdit.getText()+"";
		String content = descrEdit.getText()+"";
		String time = timeText.getText()+"";
		
		/* 修改验证状态 */
		if(!TextUtils.isEmpty(company)&&!TextUtils.isEmpty(positon)&&!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(time)) {
			valid = true;
		}
		/* 对没有选择项的提示 */
		if(TextUtils.isEmpty(company)) {
			Toast.makeText(getApplicationContext(), "请填写公司信息！", Toast.LENGTH_SHORT).show();
			valid = false;
		}
		if(TextUtils.isEmpty(positon)) {
			Toast.makeText(getApplicationContext(), "请填写职位信息！", Toast.LENGTH_SHORT).show();
			valid = false;
		}
		if(TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), "请填写职位描述信息！", Toast.LENGTH_SHORT).show();
			valid = false;
		}
		if(TextUtils.isEmpty(time)) {
			Toast.makeText(getApplicationContext(), "请选择时间！", Toast.LENGTH_SHORT).show();
			valid = false;
		}

	}
	/**
	 * 更新界面显示
	 */
	private static void updateTimeText() {
		if(beginYear != null && endYear != null && timeText != null) {
			timeText.setText(beginYear + "-" + endYear);
		}
	}
	
	/* 获取工作信息列表 */
	private void loadCompanies() {
		UserCompany.getAll(new CompanyLoadCallback());
	}
	/* 构造实体 */
	private UserCompany_ItemEntity buildCompany() {
		UserCompany_ItemEntity company = UserCompany.getInstance();
		String mCompany = companyEdit.getText()+"";
		String mOpstion = positionEdit.getText()+"";
		String mContent = descrEdit.getText()+"";
		String mTime = timeText.getText()+"";
		Log.e("mCompany",mCompany);
		Log.e("mOpstion",mOpstion);
		Log.e("mContent",mContent);
		
		company.setCompany(mCompany);
		company.setPosition(mOpstion);
		company.setDescr(mContent);
		// Years are copied only when both are set. An end year of "至今" is stored as "-1" and any
		// other end year as given, so begin B with end 至今 becomes begin B and end "-1".
		if(beginYear != null && endYear!= null){
			if(endYear.equals("至今")){
				company.setEndYear("-1");
			}else{
				company.setEndYear(endYear+"");
			}
			company.setBeginYear(beginYear+"");
		}
		
		return company;
	}
	/**
	 * 
	 * 点击保存信息获取服务器端反馈
	 *
	 */
	class CompanySaveCallback extends ResultCallback<UserCompany_ItemEntity> {

		@Override
		public void onFinish(boolean success, int status, UserCompany_ItemEntity result) {
			onSaveResult(success, status, result);
		}
		
		/**
		 * On success the screen reports RESULT_OK and closes. On failure it stays open with the
		 * input kept, so the user can retry.
		 */
		public void onSaveResult(boolean success, int status, UserCompany_ItemEntity result) {
			if(success) {
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * 获取工作信息的回调
	 *
	 */
	class CompanyLoadCallback extends ResultCallback<UserCompany_ItemEntity> {

		@Override
		public void onFinish(boolean success, int status, UserCompany_ItemEntity result) {
			onLoadResult(success, status, result);
		}
		
		/**
		 * The reply's entity is not copied into the form. Success only calls
		 * UserCompany.getInstance(), and failure shows the same failure toast as saving.
		 */
		public void onLoadResult(boolean success, int status, UserCompany_ItemEntity result) {
			if(success){
				UserCompany.getInstance();
			}else{
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
}
