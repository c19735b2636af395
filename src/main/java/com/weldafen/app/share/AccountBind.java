package com.weldafen.app.share;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.net.ResultCallback;

import java.util.Map;

/**
 * Binds a social account (UserBind type code) to the user: signs in to the platform through the
 * Umeng SDK, then records the account on the server and refreshes the stored binds.
 */
public class AccountBind {
	/** Holds the SDK's sign-in handlers; screens hand it their activity results. */
	public UMSocialService mController = new UMSocialService();

	private final Activity activity;
	private final int type;

	public AccountBind(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
		SHARE_MEDIA media = SocialShare.media(type);
		if (media == null) {
			Toast.makeText(activity, "暂不支持绑定该账号", Toast.LENGTH_SHORT).show();
			return;
		}
		UMShareAPI.get(activity).doOauthVerify(activity, media, authListener);
	}

	/** The bound account's page, kept with the bind; null when this type is not bound. */
	public static String getUrl(int type) {
		for (UserBind_ItemEntity bind : EntityDb.findAll(UserBind_ItemEntity.class)) {
			if (String.valueOf(type).equals(bind.getType())) {
				return bind.getAccountInfo();
			}
		}
		return null;
	}

	private final UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA media) {
		}

		@Override
		public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
			UserBind_ItemEntity bind = new UserBind_ItemEntity();
			bind.setType(String.valueOf(type));
			bind.setAccount(data.get("uid"));
			bind.setAccountName(data.get("name"));
			bind.setAccountInfo(data.get("url"));
			UserBind.setInstance(bind);
			UserBind.insert(new ResultCallback<UserBind_ItemEntity>() {
				@Override
				public void onResult(UserBind_ItemEntity result) {
					UserBind.getAll(null);
				}

				@Override
				public void onFailed(Throwable t, int errno, String strMsg) {
					Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onError(SHARE_MEDIA media, int action, Throwable error) {
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA media, int action) {
			Toast.makeText(activity, "授权已取消", Toast.LENGTH_SHORT).show();
		}
	};
}
