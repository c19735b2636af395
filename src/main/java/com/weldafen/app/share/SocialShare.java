package com.weldafen.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weldafen.app.mode.UserBind;

/**
 * Shares a web page (title, picture, link and text) to a social platform through the Umeng
 * share SDK. Platforms are the UserBind codes.
 */
public class SocialShare {
	private static final int[] PLATFORMS = { UserBind.WEIXIN, UserBind.WEIXIN_CIRCLE, UserBind.QQ, UserBind.QZONE,
			UserBind.SINA };
	private static final String[] NAMES = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博" };

	/** Holds the SDK's sign-in handlers that a share may wait on. */
	public UMSocialService mController = new UMSocialService();

	private final Activity activity;
	private final String title;
	private final String imageUrl;
	private final String url;
	private final String text;

	public SocialShare(Activity activity, String title, String imageUrl, String url, String text) {
		this.activity = activity;
		this.title = title;
		this.imageUrl = imageUrl;
		this.url = url;
		this.text = text;
	}

	/** Lets the user pick the platform, then shares to it. */
	public void postShare() {
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				publish(PLATFORMS[which]);
			}
		}).show();
	}

	/** Shares to one platform; a platform whose app is not installed is refused with a toast. */
	public void publish(int platform) {
		SHARE_MEDIA media = media(platform);
		if (media == null || !UMShareAPI.get(activity).isInstall(activity, media)) {
			Toast.makeText(activity, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
			return;
		}
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(text);
		if (imageUrl != null) {
			web.setThumb(new UMImage(activity, imageUrl));
		}
		new ShareAction(activity).setPlatform(media).withText(text).withMedia(web).setCallback(listener).share();
	}

	private final UMShareListener listener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA media) {
		}

		@Override
		public void onResult(SHARE_MEDIA media) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA media, Throwable error) {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA media) {
			Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
		}
	};

	static SHARE_MEDIA media(int platform) {
		switch (platform) {
		case UserBind.WEIXIN:
			return SHARE_MEDIA.WEIXIN;
		case UserBind.WEIXIN_CIRCLE:
			return SHARE_MEDIA.WEIXIN_CIRCLE;
		case UserBind.QQ:
			return SHARE_MEDIA.QQ;
		case UserBind.QZONE:
			return SHARE_MEDIA.QZONE;
		case UserBind.SINA:
			return SHARE_MEDIA.SINA;
		default:
			return null;
		}
	}
}
