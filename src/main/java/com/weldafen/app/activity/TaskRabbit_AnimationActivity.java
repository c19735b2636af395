/*
 * Runs the startup splash: while a fade-in plays it checks the server for a newer app version,
 * restores the saved login, then starts push and opens the home page. Control passes through a
 * chain of callbacks: checkAppVersion, onVersionChecked, then either the update dialog or a
 * delayed checkLogin, the login callbacks, goToHomeDelayed and finally initPushAndGoHome. The
 * update path downloads the package to the cache directory and installs it only when its package
 * name and signatures match this app. After any cancel, failure or mismatch, the forceUpdate flag
 * decides between exiting and going on to the home page.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.manager.AppInitializer;
import com.weldafen.app.core.CacheDirProvider;
import com.weldafen.app.entity.AppVersion_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.GlobalAccount;
import com.weldafen.app.entity.LoginAwd_Entity;
import com.weldafen.app.entity.LoginAwd_ItemEntity;
import com.weldafen.app.entity.Message_ItemEntity;
import com.weldafen.app.mode.AppVersion;
import com.weldafen.app.mode.Message;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class TaskRabbit_AnimationActivity extends Activity {
	private static final int TIMEOUT_MS = 8000;

	/**
	 * Delay in milliseconds used both before the login check and before opening the home page.
	 */
	private static final int DELAY_MS = 200;

	private static final AppLogger LOG = AppLogger.getLogger(TaskRabbit_AnimationActivity.class.getSimpleName());

	private ImageView animationView;

	private PackageManager packageManager;
	private TextView beatText;
	private String pushAppId;
	private String pushAppSecret;
	private String pushAppKey;
	int retryCount;
	boolean loginChecked;
	private PackageInfo packageInfo = null;
	HttpHandler<File> downloadHandler;
	ProgressDialog downloadDialog;
	/**
	 * Created while the activity is constructed on the main thread, so every posted runnable runs
	 * on the UI thread.
	 */
	Handler handler = new Handler();

	Runnable updateCheckRunnable = new Runnable() {
		@Override
		public void run() {
			checkLogin();
		}
	};

	private Runnable homeRunnable = new Runnable() {
		@Override
		public void run() {
			initPushAndGoHome();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__animation);

		com.umeng.a.f.d(this);
		com.umeng.a.f.b(true);
		com.umeng.a.f.a(200L);

		initViews();
		
		startSplashAnimation();
		
		checkAppVersion();
		
		// 启动系统初始化程序;
		AppInitializer.getInstance().init();
	}
	
	private void initViews() {
		animationView = (ImageView) findViewById(R.id.animationIV);
		beatText = (TextView) findViewById(R.id.beatTV);
		// A versionName of 2.1 shows as "2.1 beta".
		beatText.setText(getVersionName() + " beta");
	}
	
	private String getVersionName() {
		packageManager = getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = packageInfo.versionName;
		return versionName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void startSplashAnimation() {
		// Fades from 10% to full opacity over 2000 ms; the listener's callbacks are empty, so the
		// startup chain is driven by the network callbacks and not by the end of the animation.
		Animation animation = new AlphaAnimation(0.1F, 1.0F);
		animation.setDuration(2000); // 2s
		animationView.setAnimation(animation);
		animation.setAnimationListener(new SplashAnimationListener(this));
	}
	
	final void goToHomeDelayed() {
		handler.postDelayed(homeRunnable, DELAY_MS);
	}
	
	final void initPushAndGoHome() {
		String packageName = getApplicationContext().getPackageName();
		ApplicationInfo appInfo = null;
		try {
			// GET_META_DATA is needed, otherwise metaData would be null.
			appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				pushAppId = appInfo.metaData.getString("PUSH_APPID");
				pushAppSecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// Read with get().toString() because Bundle.getString returns null when the
				// manifest value was stored as a number rather than a string.
				pushAppKey = appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData.get("PUSH_APPKEY").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PushManager.getInstance().initialize(this.getApplicationContext());
		String cId = PushManager.getInstance().getClientid(this.getApplicationContext());//获取设备cid
		com.umeng.socialize.utils.h.b("cid", cId+"GETPUSHCID");

		// The push client id is sent through Message.Pusher; its callback ignores the outcome, so
		// the home page opens whatever the result.
		Message.Pusher(cId, pushMessageCallback);

		Intent intent = new Intent(this, TaskRabbit_HomePageActivity.class);
		intent.putExtra("homeclose", "close");
		startActivity(intent);
		// Finishing here keeps the back key on the home page from returning to the splash.
		finish();
	}
	
	private ResultCallback<Message_ItemEntity> pushMessageCallback = new ResultCallback<Message_ItemEntity>() {

		@Override
		public void onResult(Message_ItemEntity data) {
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
		}
	};
	
	final void checkLogin() {
		GlobalAccount account = MainApplication.account;
		long visitor = account.getVisitor();
		String token = account.getToken();
		// Without a stored visitor or token the server check is skipped; for example, visitor 0
		// goes straight to the home page.
		if (visitor <= 0 || token == null) {
			goToHomeDelayed();
		} else {
			UploadManager.getInstance().checkLogin(visitor, token, commonCallback);
		}
	}
	
	private ResultCallback<Common_Entity> commonCallback = new ResultCallback<Common_Entity>() {
		@Override
		public void onResult(Common_Entity data) {
			// Even a successful check logs out, and then loginWithAwd reads visitor and awd from
			// the same account object.
			loginChecked = true;
			GlobalAccount account = MainApplication.account;
			account.logout();
			loginWithAwd();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// A failed check logs out and opens the home page without restoring the session.
			GlobalAccount account = MainApplication.account;
			account.logout();
			goToHomeDelayed();
		}
	};
	
	final void loginWithAwd() {
		GlobalAccount account = MainApplication.account;
		long visitor = account.getVisitor();
		String awd = account.getAwd();
		UploadManager.getInstance().loginWithAwd(visitor, awd, loginAwdCallback);
	}

	private ResultCallback<LoginAwd_Entity> loginAwdCallback = new ResultCallback<LoginAwd_Entity>() {
		@Override
		public void onResult(LoginAwd_Entity data) {
			// A null inner item clears awd so it is not reused; otherwise visitor, token, user and
			// awd are all replaced with the server's values.
			LoginAwd_ItemEntity entity = data.getData();
			GlobalAccount account = MainApplication.account;
			if (entity == null) {
				account.setAwd(null);
			} else {
				account.setVisitor(entity.getVisitor());
				account.setToken(entity.getToken());
				account.setUser(entity.getUser());
				account.setAwd(entity.getAwd());
			}
			goToHomeDelayed();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			GlobalAccount account = MainApplication.account;
			account.setAwd(null);
			goToHomeDelayed();
		}
	};

	/**
	 * App type code sent with the version check; it is not interpreted here.
	 */
	private final String appType = "10";

	private ResultCallback<AppVersion_ItemEntity> appVersionCallback = new ResultCallback<AppVersion_ItemEntity>() {
		@Override
		public void onResult(AppVersion_ItemEntity data) {
			onVersionChecked();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// When the version check fails, the login check is skipped and the home page opens
			// directly.
			goToHomeDelayed();
		}
	};

	public int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void checkAppVersion() {
		int version = getVersionCode();
		AppVersion.get(appVersionCallback, appType, "" + version);
	}
	
	boolean forceUpdate = false;
	
	private String downloadUrl = "";

	final void onVersionChecked() {
		boolean updateAvailable = false;
		AppVersion_ItemEntity entity = AppVersion.getInstance();
		if (entity != null) {
			// getVer must be a decimal integer string, or parseInt throws NumberFormatException.
			// Example: installed code 12 and server "13" store the download URL and show the
			// dialog.
			if (getVersionCode() < Integer.parseInt(entity.getVer())) {
				downloadUrl = entity.getDownUrl();
				updateAvailable = true;
			}
			// The force flag is set whenever the server sends "1", even without a newer version,
			// but only the update path reads it.
			if (TextUtils.equals(entity.getForce(), "1")) {
				forceUpdate = true;
			}
		}
		if (updateAvailable) {
			showUpdateDialog();
		} else {
			// check the login after a short delay
			handler.postDelayed(updateCheckRunnable, DELAY_MS);
		}
	}

	private void showUpdateDialog() {
		String ok = "下载";
		String cancel = forceUpdate ? "退出" : "取消";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("任务兔升级提示");
		AppVersion_ItemEntity entity = AppVersion.getInstance();
		if (entity != null) {
			builder.setMessage(entity.getDescr());
		}
		// The forced dialog cannot be cancelled, so the back key cannot close it and only download
		// or exit remain; in the other case a cancel is handled like the negative button.
		if (forceUpdate) {
			builder.setPositiveButton(ok, updateDialogListener);
			builder.setNegativeButton(cancel, updateDialogListener);
			builder.setCancelable(false);
		} else {
			builder.setPositiveButton(ok, updateDialogListener);
			builder.setNegativeButton(cancel, updateDialogListener);
			builder.setOnCancelListener(updateCancelListener);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				showDownloadProgress();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Refusing a forced update finishes the splash without opening the home page.
				if (forceUpdate) {
					dialog.dismiss();
					finish();
				} else {
					goToHomeDelayed();
				}
				break;
			}
		}
	};

	private DialogInterface.OnCancelListener updateCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			goToHomeDelayed();
		}
	};

	final void showDownloadProgress() {
		downloadDialog = new ProgressDialog(this);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancellable, so only the cancel button can stop the download.
		downloadDialog.setCancelable(false);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setTitle("下载");
		downloadDialog.setMessage("正在下载升级包...");
		downloadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", downloadCancelListener);
		downloadDialog.show();
		startDownload();
	}

	private DialogInterface.OnClickListener downloadCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// cancel the download;
			if (downloadHandler != null) {
				downloadHandler.stop();
				downloadHandler = null;
			}
			if (forceUpdate) {
				finish();
			} else {
				goToHomeDelayed();
			}
		}
	};

	final void dismissDownloadProgress() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}
	}

	private void startDownload() {
		CacheDirProvider provider = CacheDirProvider.getInstance();
		File dir = provider.getCacheDir();
		File apkFile = new File(dir, "weldafen.apk");
		FinalHttp downloader = new FinalHttp();
		downloadHandler = downloader.download(downloadUrl, apkFile.getPath(), downloadCallback);
	}

	private AjaxCallBack<File> downloadCallback = new AjaxCallBack<File>() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long count, long current) {
			// A count of zero or less means the length is unknown, and returning avoids a division
			// by zero.
			if (count <= 0) {
				return;
			}
			// With the default max of 100, 3,000,000 of 12,000,000 bytes gives 25; the product is
			// computed as a long, and the bar only ever moves forward.
			int progress = (int)(downloadDialog.getMax() * current / count);
			if (progress > downloadDialog.getProgress()) {
				downloadDialog.setProgress(progress);
			}
		}

		@Override
		public void onSuccess(File t) {
			downloadHandler = null;
			// A missing file or one that fails the signature check is deleted and never installed.
			if (t == null || !isSignedLikeThisApp(t)) {
				if (t != null) {
					t.delete();
				}
				dismissDownloadProgress();
				if (forceUpdate) {
					finish();
				} else {
					goToHomeDelayed();
				}
				return;
			}
	        installApk(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			downloadHandler = null;
	        dismissDownloadProgress();
			if (forceUpdate) {
				finish();
			} else {
				goToHomeDelayed();
			}
		}
	};

	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		// Reads the package name and signatures from the downloaded archive without installing it.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures, each equal in the same order.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	final void installApk(File file) {
		try {
	        Intent intent = new Intent("android.intent.action.VIEW");
	        // A file URI with the package archive type opens the system installer, and the flag
	        // grants it read access.
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        startActivity(intent);
	        // The splash finishes once the installer has started, and the installer takes over.
	        finish();
		} catch (Exception ignore) {
			// If the installer cannot be started, a toast is shown and the forced or optional
			// branch then exits or goes home.
			dismissDownloadProgress();
			Toast.makeText(this, "安装失败", Toast.LENGTH_LONG).show();
			if (forceUpdate) {
				finish();
			} else {
				goToHomeDelayed();
			}
		}
	}

	/** The splash fades in while the version check and the session restore run. */
	static final class SplashAnimationListener implements Animation.AnimationListener {
		SplashAnimationListener(TaskRabbit_AnimationActivity owner) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
