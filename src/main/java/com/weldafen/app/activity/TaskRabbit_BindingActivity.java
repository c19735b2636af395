/*
 * Shows whether each of four external accounts is bound and starts binding when a row is tapped. A
 * tap builds an AccountBind with that row's type code, and the same codes are what updateStatus
 * switches on. Status is rebuilt by refreshBindingStatus, which first resets every row to unbound
 * and then marks each type found in the cached UserBind rows. It runs after views are bound, after
 * every click and after every activity result, so the rows follow the cache at those moments.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.share.AccountBind;

import java.util.Iterator;
import java.util.List;

public class TaskRabbit_BindingActivity extends Activity implements View.OnClickListener{

    private TextView sinaStatusText;
    private TextView tencentStatusText;
    private TextView renrenStatusText;
    private TextView qqStatusText;
    private ImageView backButton;
    private RelativeLayout sinaLayout;
    private RelativeLayout tencentLayout;
    private RelativeLayout renrenLayout;
    private RelativeLayout backLayout;
    private RelativeLayout qqLayout;
    private ImageView sinaIcon;
    private ImageView tencentIcon;
    private ImageView renrenIcon;
    private ImageView qqIcon;
    /**
     * Holds the most recent binding attempt; onActivityResult needs it to reach the SSO handler
     * for the returned request code.
     */
    AccountBind accountBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__binging);
		initViews();
		
	}
	
	private void initViews(){
		
		this.sinaStatusText=(TextView)findViewById(R.id.xinlang_statusTV);
		this.tencentStatusText=(TextView)findViewById(R.id.tenxun_statusTV);
		this.renrenStatusText=(TextView)findViewById(R.id.renren_statusTV);
		this.backButton=(ImageView)findViewById(R.id.Binding_back);
		this.renrenLayout=(RelativeLayout)findViewById(R.id.renren_Relative);
		this.tencentLayout=(RelativeLayout)findViewById(R.id.tenxun_Relative);
		this.sinaLayout=(RelativeLayout)findViewById(R.id.xinlang_Relative);
		this.sinaIcon=(ImageView)findViewById(R.id.xinlangIV);
		this.tencentIcon=(ImageView)findViewById(R.id.tenxunIV);
		this.renrenIcon=(ImageView)findViewById(R.id.renrenIV);	
		this.backLayout=(RelativeLayout)findViewById(R.id.backRelative);
		this.qqLayout=(RelativeLayout)findViewById(R.id.QQkj_Relative);
		this.qqStatusText=(TextView)findViewById(R.id.QQkj_statusTV);
		this.qqIcon=(ImageView)findViewById(R.id.QQkjIV);
		
		this.sinaLayout.setOnClickListener(this);
		this.tencentLayout.setOnClickListener(this);
		this.renrenLayout.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);
		this.qqLayout.setOnClickListener(this);
		
		// Called once the views exist, since it writes to every status label and icon.
		refreshBindingStatus();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backRelative :
			finish();
			break;
		case R.id.Binding_back:
			finish();
			break;
		case R.id.xinlang_Relative:
			// The type code passed here must match a case in updateStatus, or a bound account of
			// that type never changes its row.
			accountBind=new AccountBind(this,17);
			break;
		case R.id.QQkj_Relative:
			accountBind=new AccountBind(this,11);
			break;
		case R.id.tenxun_Relative:
			accountBind=new AccountBind(this,14);
			break;
		case R.id.renren_Relative:
			accountBind=new AccountBind(this,21);
			break;			
		default:
			break;
		}
		// Runs after every click, including the back rows that have just called finish, and shows
		// what the cache holds right after the tap.
		refreshBindingStatus();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Skipped when no row tap has created accountBind in this instance.
		if(accountBind != null){
			// The handler is looked up by the returned request code; a null handler means this
			// controller has nothing registered for that code and the result is not forwarded.
			com.umeng.socialize.sso.UMSsoHandler ssoHandler = accountBind.mController.getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		
		// Refreshes even when nothing was forwarded, so the rows match the cache after any
		// returning screen.
		refreshBindingStatus();
	}
	
	// 恢复文本
	public void resetStatusText(){
		sinaStatusText.setText("未绑定");
		sinaIcon.setBackgroundResource(R.drawable.g_xinlang);
		tencentStatusText.setText("未绑定");
		tencentIcon.setBackgroundResource(R.drawable.g_tengxunweibo);
		renrenStatusText.setText("未绑定");
		renrenIcon.setBackgroundResource(R.drawable.g_renren);
		qqStatusText.setText("未绑定");
		qqIcon.setBackgroundResource(R.drawable.g_kongjian);
	}
	// 绑定类型
	// SINA = 17 QQ = 11 TENXUN = 14 RENREN = 21
	public void updateStatus(int type,boolean logined){
		// Type codes other than the four cases match nothing and leave every row unchanged.
		switch(type){
			case 17:
				if(logined){
					sinaStatusText.setText("解除绑定");
					sinaIcon.setBackgroundResource(R.drawable.xinlang);					
				}else{
					sinaStatusText.setText("未绑定");
					sinaIcon.setBackgroundResource(R.drawable.g_xinlang);					
				}
				break;
			case 11:
				if(logined){
					qqStatusText.setText("解除绑定");
					qqIcon.setBackgroundResource(R.drawable.kongjian2);					
				}else{
					qqStatusText.setText("未绑定");
					qqIcon.setBackgroundResource(R.drawable.g_qq);					
				}
				break;
			case 14:
				if(logined){
					tencentStatusText.setText("解除绑定");
					tencentIcon.setBackgroundResource(R.drawable.tengxun);					
				}else{
					tencentStatusText.setText("未绑定");
					tencentIcon.setBackgroundResource(R.drawable.g_tengxunweibo);					
				}
				break;
			case 21:
				if(logined){
					renrenStatusText.setText("解除绑定");
					renrenIcon.setBackgroundResource(R.drawable.b_renren);					
				}else{
					renrenStatusText.setText("未绑定");
					renrenIcon.setBackgroundResource(R.drawable.g_renren);					
				}
				break;			
		}
	}	
	
	// 根据已绑定的第三方账户查询，更改状态
	void refreshBindingStatus(){
		// Reset first, otherwise a row bound earlier would keep its bound look after its entry
		// leaves the cache.
		resetStatusText();
		List<UserBind_ItemEntity> items = UserBind.getRowsInstance();
		if(items != null){
			for(Iterator<UserBind_ItemEntity> iter = items.iterator(); iter.hasNext();){
				UserBind_ItemEntity item = iter.next();
				// Every cached entry is treated as bound; a type string that is not an integer
				// makes parseInt throw NumberFormatException.
				updateStatus(Integer.parseInt(item.getType()), true);
			}
		}
	}
	

}
