/*
 * Sets up shared state for the app's main process: the context, account, local state and chat
 * helper, and it starts the login, upload, app, map and chat components. onCreate first checks the
 * running process name. In any other process of the package it does nothing, so every static field
 * stays null there. Other code reaches these objects through the static fields or getInstance(),
 * and the chat accessors forward to chatHelper.
 */
package com.weldafen.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.GlobalAccount;
import com.weldafen.app.entity.LocalState_Entity;
import com.weldafen.app.hxchat.ChatHelper;
import com.weldafen.app.manager.AppInitializer;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.util.ScreenUtil;

public class MainApplication extends Application {
	private static final AppLogger logger = AppLogger
			.getLogger("MainApplication");

	/**
	 * Set only in onCreate of the main process; it is null before that and in any other process.
	 */
	private static MainApplication instance;

	public static Context context;

	public static GlobalAccount account;

	public static LocalState_Entity localState;

	public static ChatHelper chatHelper;

	private Handler handler;

	public static Context getContext() {
		return context;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// 仅在主进程中初始化
		if (TextUtils.equals(getProcessName(this),
				"com.weldafen.app")) {
			instance = this;
			context = this.getApplicationContext();
			chatHelper = new ChatHelper();
			
			EntityDb.setVersion(11);

			this.initAccount();

			LoginManager.getInstance().init();
			UploadManager.getInstance().init();
			AppInitializer.getInstance().init();

			com.umeng.socialize.utils.Log.LOG = true;
			
			ScreenUtil.init(this);
			
			SDKInitializer.initialize(this);
			
			chatHelper.init(this);

			// Built inside onCreate on the main thread, so the no-argument Handler binds to the
			// main looper and work posted through getHandler() runs on the UI thread; it is null
			// until this line runs.
			handler = new Handler();

			super.onCreate();
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Finds this process's name by matching myPid() against the running process list. When no
	 * entry matches it returns null, and the onCreate check then fails.
	 */
	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * account is always a new object filled from the stored entity, and a missing
	 * LocalState_Entity is replaced by a fresh one, so localState is never null after this runs.
	 */
	private void initAccount() {
		Account_ItemEntity entity = LoginMode.getAccount();
		account = new GlobalAccount();
		account.setValue(entity.getVisitor(), entity.getMobile(),
				entity.getAwd(), entity.getToken());

		localState = LocalState_Entity.getEntity();
		if (localState == null) {
			localState = new LocalState_Entity();
		}
	}

	/**
	 * Changes the shared account's fields in place; account is null until onCreate has run in the
	 * main process.
	 */
	public void saveAccount(long visitor, String mobile, String awd,
			String token) {
		account.setVisitor(visitor);
		account.setMobile(mobile);
		account.setAwd(awd);
		account.setToken(token);
	}
	
	public String getChatUser() {
		return chatHelper.getUsername();
	}
	
	public String getChatPassword() {
		return chatHelper.getPassword();
	}
	
	public void setChatUser(String user) {
		chatHelper.setUsername(user);
	}
	
	public void setChatPassword(String password) {
		chatHelper.setPassword(password);
	}
	
	public void loginChat(EMCallBack callback) {
		chatHelper.login(callback);
	}
}
