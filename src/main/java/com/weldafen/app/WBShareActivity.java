/*
 * Empty subclass of Umeng's WBShareCallBackActivity, so all share-callback behavior is inherited.
 */
package com.weldafen.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
