package com.weldafen.app.util;

import android.app.Activity;

import com.weldafen.app.view.RwtProgressDialog;

/**
 * Modal spinner with a message. Screens create it in a field initializer, before their
 * onCreate, so the constructor only keeps the Activity and the dialog is built on first use.
 * Showing or dismissing it more than once, or after the Activity is finishing, does nothing.
 */
public class LoadingDialog {

    private final Activity activity;
    private RwtProgressDialog dialog;
    private String message = "正在加载...";
    private boolean cancelable = true;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    private RwtProgressDialog getDialog() {
        if (dialog == null) {
            dialog = new RwtProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    public void setMessage(String message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        RwtProgressDialog d = getDialog();
        d.setMessage(message);
        d.setCancelable(cancelable);
        if (!d.isShowing()) {
            d.show();
        }
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its Activity
            }
        }
    }

    public void hide() {
        dismiss();
    }
}
