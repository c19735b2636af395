/* Stand-in for the Tencent IM SDK's profile manager (the SDK is not served): with no IM server, every profile change fails. */
package com.tencent.imsdk;

public class TIMFriendshipManager {
	private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

	private TIMFriendshipManager() {
	}

	public static TIMFriendshipManager getInstance() {
		return INSTANCE;
	}

	public void modifyProfile(ModifyUserProfileParam param, final TIMCallBack callback) {
		TIMManager.answerLater(callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE);
			}
		});
	}

	public static class ModifyUserProfileParam {
		String faceUrl;
		String nickname;
		TIMFriendAllowType allowType;

		public ModifyUserProfileParam setFaceUrl(String faceUrl) {
			this.faceUrl = faceUrl;
			return this;
		}

		public ModifyUserProfileParam setNickname(String nickname) {
			this.nickname = nickname;
			return this;
		}

		public ModifyUserProfileParam setAllowType(TIMFriendAllowType allowType) {
			this.allowType = allowType;
			return this;
		}
	}
}
