/*
 * Personal center menu: each tapped layout opens its sub-page, with the share and message entries
 * hidden at start. Icons for bound third-party accounts come from UserBind's stored rows: onCreate
 * requests them and UserBindCallback redraws the icons when they arrive. Returning from any
 * activity started for a result redraws the icons again from the stored rows.
 */
package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.net.ResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskRabbit_PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout modifyDataLayout;// 个人信息
	private RelativeLayout messageLayout;// 消息提醒
	private RelativeLayout accountBoundLayout;// 账号绑定
	private RelativeLayout wishLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout settingLayout;
	private RelativeLayout backLayout;
	private ImageView backImage;
	
	private Intent intent;
	
	private ImageView sinaIcon;
	private ImageView tencentIcon;
	private ImageView renrenIcon;
	private ImageView qzoneIcon;
	
	private TextView markText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__personal_center);
		
		bindViews();
		// The icons stay hidden in the layout's state until this callback redraws them.
		UserBind.getAll(new UserBindCallback(this));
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
	
	/**
	 * Hides all four icons so that only accounts present in the current rows are shown afterwards.
	 */
	public void hideAllLoginIcons() {
		tencentIcon.setVisibility(View.GONE);
		sinaIcon.setVisibility(View.GONE);
		renrenIcon.setVisibility(View.GONE);
		qzoneIcon.setVisibility(View.GONE);
	}
	
	public void showBoundIcons() {
		hideAllLoginIcons();
		
		List<UserBind_ItemEntity> rowItems;
		rowItems = UserBind.getRowsInstance();
		if(rowItems!=null){
			for (UserBind_ItemEntity entity : rowItems) {
				
				// Each type code maps to one icon: 17 sinaIcon, 14 tencentIcon, 21 renrenIcon, 11
				// qzoneIcon; other codes show nothing.
				int type = Integer.parseInt(entity.getType());
				switch(type){
				case 17:
					sinaIcon.setBackgroundResource(R.drawable.xinlang);
					sinaIcon.setVisibility(View.VISIBLE);
					break;
				case 14:
					tencentIcon.setBackgroundResource(R.drawable.tengxun);
					tencentIcon.setVisibility(View.VISIBLE);
					break;
				case 21:
					renrenIcon.setBackgroundResource(R.drawable.b_renren);
					renrenIcon.setVisibility(View.VISIBLE);
					break;
				case 11:
					qzoneIcon.setBackgroundResource(R.drawable.kongjian2);
					qzoneIcon.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}
	
	private void bindViews(){
		modifyDataLayout = (RelativeLayout)findViewById(R.id.Set_modifyData_Relative);
		messageLayout = (RelativeLayout)findViewById(R.id.Set_Message_Relative);
		accountBoundLayout = (RelativeLayout)findViewById(R.id.Set_AccountBound_Relative);
		wishLayout = (RelativeLayout)findViewById(R.id.Set_Wish_Relative);
		shareLayout = (RelativeLayout)findViewById(R.id.Set_Share_Relative);
		// Share and message entries start hidden; their click listeners are still set below.
		shareLayout.setVisibility(View.GONE);
		settingLayout = (RelativeLayout)findViewById(R.id.Set_Setting_Relative);
		backImage = (ImageView)findViewById(R.id.back);
		messageLayout.setVisibility(View.GONE);
		
		sinaIcon = (ImageView)findViewById(R.id.xinlangIV);
		tencentIcon = (ImageView)findViewById(R.id.tengxunweiboIV);
		backLayout = (RelativeLayout)findViewById(R.id.backRelative);
		renrenIcon = (ImageView)findViewById(R.id.renrenIV);
		qzoneIcon = (ImageView)findViewById(R.id.QQkjIV);
		markText = (TextView)findViewById(R.id.markText);
		// With appChannel fixed to "com", the "cn" branch is not taken and markText is hidden.
		String appChannel = "com";
		if("cn".equals(appChannel)){
			markText.setVisibility(View.VISIBLE);
		}else{
			markText.setVisibility(View.GONE);
		}
		modifyDataLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		accountBoundLayout.setOnClickListener(this);
		wishLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Set_modifyData_Relative:
			intent = new Intent(this, TaskRabbit_EditPersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.Set_Message_Relative:
			intent = new Intent(this, TaskRabbit_MessageWayActivity.class);
			startActivity(intent);
			break;
		case R.id.Set_AccountBound_Relative:
			intent = new Intent(this, TaskRabbit_BindingActivity.class);
			// Request code 1; onActivityResult redraws the icons whatever the codes are.
			startActivityForResult(intent, 1);
			break;
		case R.id.Set_Wish_Relative:
			intent = new Intent(this, TaskRabbit_WishActivity.class);
			startActivity(intent);
			break;
		case R.id.Set_Share_Relative:
			intent = new Intent(this, ChatActivity.class);
			LoginManager.ChatConfig config = LoginManager.getInstance().getChatConfig();
			// The shared chat config is reset before the target user is set, so no earlier chat
			// settings carry over.
			config.reset();
			config.toChatUsername = "hx103";
			intent.putExtra("rabbitName", "任务兔产品经理robbt");
			startActivity(intent);
			break;
		case R.id.Set_Setting_Relative:

			intent = new Intent(this, TaskRabbit_SetActivity.class);
			startActivity(intent);
			break;
		case R.id.backRelative:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws from UserBind's stored rows without a new request.
		showBoundIcons();
	}

	/** The bound accounts came from the server: their icons are shown. */
	static final class UserBindCallback extends ResultCallback<UserBind_ItemEntity> {
		private final TaskRabbit_PersonalCenterActivity owner;

		UserBindCallback(TaskRabbit_PersonalCenterActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(UserBind_ItemEntity result) {
			// The argument is not used; showBoundIcons reads UserBind.getRowsInstance().
			owner.showBoundIcons();
		}
	}
}
