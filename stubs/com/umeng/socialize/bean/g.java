/* Stand-in for the Umeng social SDK's older platform list under its obfuscated name (the SDK is not served). */
package com.umeng.socialize.bean;

public enum g {
	SINA, QZONE, WEIXIN, WEIXIN_CIRCLE
}
