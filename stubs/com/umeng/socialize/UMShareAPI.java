/* Stand-in for the Umeng social SDK's entry point (the SDK is not served): a platform's client counts as installed when its app is on the device; nobody is signed in. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_DELETE = 1;
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/** Whether the platform's client app (QQ, WeChat or Weibo) is installed. */
	public boolean isInstall(Activity activity, SHARE_MEDIA media) {
		String client = media == SHARE_MEDIA.SINA ? "com.sina.weibo"
				: media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm" : "com.tencent.mobileqq";
		try {
			activity.getPackageManager().getPackageInfo(client, 0);
			return media != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Sign-in does not happen: the listener hears the start, then that it was not completed (cancel). */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(media);
				listener.onCancel(media, ACTION_AUTHORIZE);
			}
		});
	}

	/** Nobody is signed in, so removing the sign-in completes at once with no data. */
	public void deleteOauth(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(media);
				listener.onComplete(media, ACTION_DELETE, new HashMap<String, String>());
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}
}
