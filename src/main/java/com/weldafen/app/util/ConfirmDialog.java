/*
 * One Dialog is built from R.layout.confirm_dialog on first use, and its title, message and two
 * buttons are kept in fields. Every setter and getter goes through getDialog() first, so they may
 * be called in any order before show(). A button setter also makes its button visible.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weldafen.app.R;

/**
 * Two-button question dialog, reused by its screen: every setter replaces the text and the
 * listener. A button click closes the dialog, then calls the listener given for that button.
 * Listeners that share one handler tell the buttons apart by id, and each setter family gives
 * its own pair: Negative/Positive R.id.dialog_cancel/dialog_confirm, Left/Right
 * R.id.leftBtn/rightBtn, Cancel/Confirm/Ok R.id.btn_dialog_cancel/btn_dialog_confirm; or by
 * identity through getCancelButton/getOkButton.
 */
public class ConfirmDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view fields are non-null only after this has run once, which is why each public setter
     * calls it before touching them.
     */
    protected Dialog getDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.confirm_dialog);
            titleView = (TextView) dialog.findViewById(R.id.confirm_title);
            messageView = (TextView) dialog.findViewById(R.id.confirm_message);
            // The buttons are looked up once by their layout ids and held in fields, because
            // setButton later changes their ids, and a second findViewById with the layout ids
            // could then miss them.
            cancelButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            okButton = (Button) dialog.findViewById(R.id.btn_dialog_confirm);
        }
        return dialog;
    }

    public void setTitle(String title) {
        getDialog();
        titleView.setText(title);
        // An empty or null title hides the title row rather than leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessage(String message) {
        getDialog();
        messageView.setText(message);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    private void setButton(Button button, int id, String text, final View.OnClickListener listener) {
        button.setId(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the listener runs lets the listener set new texts and call show()
                // again on this reused dialog without the close undoing it.
                dismiss();
                // With a null listener the button only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        getDialog();
        setButton(cancelButton, R.id.dialog_cancel, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        getDialog();
        setButton(okButton, R.id.dialog_confirm, text, listener);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        getDialog();
        setButton(cancelButton, R.id.leftBtn, text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        getDialog();
        setButton(okButton, R.id.rightBtn, text, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        getDialog();
        setButton(cancelButton, R.id.btn_dialog_cancel, text, listener);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        getDialog();
        setButton(okButton, R.id.btn_dialog_confirm, text, listener);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        setConfirmButton(text, listener);
    }

    public View getCancelButton() {
        getDialog();
        return cancelButton;
    }

    public View getOkButton() {
        getDialog();
        return okButton;
    }

    public void show() {
        // Showing a dialog on a finishing activity can throw a window token error, so the call is
        // skipped then.
        if (!activity.isFinishing()) {
            getDialog().show();
        }
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        // Does nothing if the dialog was never built or is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
