package com.weldafen.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Gets in touch with the other side of an order: with call set it opens the dialer on the
 * mobile number; otherwise it writes them a message naming the order, by SMS to that number or,
 * after setWechat(true), through WeChat.
 */
public class ShareHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private final String mobile;
    private final boolean call;
    private final String orderId;
    private boolean wechat;

    /** userId is the sender, the current user. */
    public ShareHelper(Activity activity, String mobile, boolean call, String orderId, String userId) {
        this.activity = activity;
        this.mobile = mobile != null ? mobile : "";
        this.call = call;
        this.orderId = orderId != null ? orderId : "";
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public void show() {
        Intent intent;
        if (call) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        } else if (wechat) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(WECHAT_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, messageText());
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            intent.putExtra("sms_body", messageText());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, wechat && !call ? "未安装微信" : "无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    public void share() {
        show();
    }

    private String messageText() {
        return "关于订单" + orderId + "：";
    }
}
