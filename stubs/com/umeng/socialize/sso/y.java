/* Stand-in for the Umeng social SDK's single-sign-on handler type under its obfuscated name (the SDK is not served). */
package com.umeng.socialize.sso;

public abstract class y extends UMSsoHandler {
}
