/* Stand-in for the Umeng social SDK's share request (the SDK is not served): no platform is reachable, so every share answers cancelled. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SHARE_MEDIA platform;
	private String text;
	private UMImage image;
	private UMWeb web;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** The callback hears the start, then the cancel, on the main thread. */
	public void share() {
		final UMShareListener listener = callback;
		final SHARE_MEDIA media = platform;
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(media);
				listener.onCancel(media);
			}
		});
	}
}
