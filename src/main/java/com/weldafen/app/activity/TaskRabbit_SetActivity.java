/*
 * Shows the settings list and acts on each tapped row according to its displayed name. Help and
 * agreement rows open a web page, the feedback row opens a chat, and the logout row asks for
 * confirmation. Confirming runs logout, which clears stored user, account and preference data,
 * starts the login screen and finishes every activity in ActivityStack. It then runs
 * logoutHuanxin, which prepares the chat helper for logout and calls loginChat with a callback
 * that ignores every outcome.
 */
package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.EMCallBack;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.adapter.SetAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Message_ItemEntity;
import com.weldafen.app.entity.SetEntity;
import com.weldafen.app.hxchat.ChatHelper;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.UserDataManager;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.Message;
import com.weldafen.app.prefs.AppPrefs;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.SetDataProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskRabbit_SetActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	//日志
	private final static AppLogger LOG = AppLogger.getLogger("TaskRabbit_SetActivity");
		private ImageView backButton;
		private RelativeLayout backLayout;
		private ListView listView;
		private List<SetEntity> setItems;
		private SetAdapter adapter;

		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_task_rabbit__set);
			
			initViews();
			loadSettingItems();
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
			listView = (ListView) findViewById(R.id.setListView);
			backButton = (ImageView) findViewById(R.id.set_back);
			backLayout = (RelativeLayout) findViewById(R.id.backRelative);
			backLayout.setOnClickListener(this);
			listView.setOnItemClickListener(this);
		}

		private void loadSettingItems() {
			// Items are kept in setItems so that onItemClick can look up a row's name by its
			// position.
			setItems = new SetDataProvider().getSetList();
			adapter = new SetAdapter(setItems, this);
			listView.setAdapter(adapter);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRelative:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows are matched by their exact label text, so changing a label changes which branch
			// runs, and a name with no match does nothing. The label is passed to the web view as
			// the name extra.
			if (setItems.get(position).getName().equals("买家帮助") || 
					setItems.get(position).getName().equals("卖家帮助") ||
					setItems.get(position).getName().equals("用户协议") || 
					setItems.get(position).getName().equals("关于卖家")) {
				Intent intent = new Intent(TaskRabbit_SetActivity.this, TaskRabbit_WebViewActivity.class);
				intent.putExtra("name", setItems.get(position).getName());
				startActivity(intent);
			} else if (setItems.get(position).getName().equals("意见反馈")) {
				// Feedback is sent as a chat message to the product manager account
				Intent intent = new Intent(TaskRabbit_SetActivity.this, ChatActivity.class);
				// Resets the shared chat config from LoginManager and points it at a fixed
				// username before ChatActivity starts, so whatever target it held before is
				// overwritten.
				com.weldafen.app.manager.LoginManager.ChatConfig account = com.weldafen.app.manager.LoginManager.getInstance().getChatConfig();
				account.reset();
				account.toChatUsername = "hx103";
				intent.putExtra("rabbitName", "任务兔产品经理robbt");
				startActivity(intent);
			} else if (setItems.get(position).getName().equals("退出当前账号")) {
				showLogoutDialog();
			}
		}
		
		/**
		 * Both outcomes are ignored, so logout goes on without waiting for the push call.
		 */
		private ResultCallback<Message_ItemEntity> pusherCallback = new ResultCallback<Message_ItemEntity>() {

			@Override
			public void Process(List<Message_ItemEntity> result) {
			}

			@Override
			public void Broken(String err) {
			}
			
		};
		
		/**
		 * Sends the push update first, then clears user data, account and preferences before
		 * starting the login screen. startActivity runs before finishAll, so the login screen is
		 * launched before the existing activities are finished.
		 */
		final void logout() {
			Message.Pusher("0", pusherCallback);
			
			UserDataManager.getInstance().clear();
			
			LoginMode.clearAccount();
			
			AppPrefs.setLoggedOut(true);
			AppPrefs.setNeedRefresh(true);
			AppPrefs.clear();
			
			Intent intent = 
				new Intent(TaskRabbit_SetActivity.this, TaskRabbit_LoginShowActiuvity.class);
			startActivity(intent);
			com.weldafen.app.manager.ActivityStack.getInstance().finishAll();
		}
	
	/**
	 * Runs right after logout when the dialog is confirmed. Every callback is empty, so no result
	 * or error reaches the user.
	 */
	final void logoutHuanxin() {
		ChatHelper.getInstance().prepareLogout();
		
		MainApplication.getInstance().loginChat(new EMCallBack() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
	}
		
		/**
		 * Created on first use and then reused; the title, message and buttons are set again each
		 * time it is shown.
		 */
		ConfirmDialog logoutDialog;
		
		private void showLogoutDialog() {
			if (logoutDialog == null) {
				logoutDialog = new ConfirmDialog(this);
			}
			
			logoutDialog.setTitle("提示");
			logoutDialog.setMessage("确定要退出吗?");
			
			logoutDialog.setLeftButton("取消", dialogClickListener);
			logoutDialog.setRightButton("确定", dialogClickListener);
			
			logoutDialog.show();
		}
		
		/**
		 * The left button does nothing here; the right button runs logout and then logoutHuanxin.
		 */
		private View.OnClickListener dialogClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.leftBtn:
					break;
				case R.id.rightBtn:
					logout();
					logoutHuanxin();
					break;
				default:
					break;
				}
			}
			
		};

}
