/*
 * Adds a text field to the layout that ConfirmDialog builds. The field is created on first use,
 * either on first read or in show(), and then reused.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldafen.app.R;

/**
 * A ConfirmDialog with a field to type a code in, read with getInputText once a button is
 * clicked.
 */
public class TwoButtonDialog extends ConfirmDialog {

    private final Activity activity;
    private EditText input;

    public TwoButtonDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private EditText getInput() {
        if (input == null) {
            // The field goes into the parent of the confirm_message view, so the dialog's layout
            // must contain that id.
            ViewGroup content = (ViewGroup) getDialog().findViewById(R.id.confirm_message).getParent();
            input = new EditText(activity);
            input.setId(R.id.two_button_input);
            input.setHint("请输入红包兑换码");
            // Index 2 makes the field the third child, and the parent needs at least two children
            // already or addView throws IndexOutOfBoundsException.
            content.addView(input, 2);
        }
        return input;
    }

    public String getInputText() {
        return getInput().getText().toString();
    }

    @Override
    public void show() {
        getInput();
        super.show();
    }
}
