/* Stand-in for the Umeng social SDK's share listener (the SDK is not served). */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

	void onStart(SHARE_MEDIA media);

	void onResult(SHARE_MEDIA media);

	void onError(SHARE_MEDIA media, Throwable error);

	void onCancel(SHARE_MEDIA media);
}
