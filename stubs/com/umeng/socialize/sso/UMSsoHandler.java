/* Stand-in for the Umeng social SDK's single-sign-on result handler (the SDK is not served): no sign-in is ever started, so none is ever handed out. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
