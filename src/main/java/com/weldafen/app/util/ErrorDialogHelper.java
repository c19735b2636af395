package com.weldafen.app.util;

import android.app.Activity;

/**
 * Told before a withdrawal when the user's identity is not verified yet, with one button that
 * closes it.
 */
public class ErrorDialogHelper {

    private final ConfirmDialog dialog;

    public ErrorDialogHelper(Activity activity) {
        dialog = new ConfirmDialog(activity);
        dialog.setTitle("无法提现");
        dialog.setMessage("提现需要先通过实名认证，开户人姓名须与认证姓名一致。");
        dialog.setPositiveButton("知道了", null);
    }

    public void show() {
        dialog.show();
    }
}
