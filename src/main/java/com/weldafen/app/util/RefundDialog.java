package com.weldafen.app.util;

import android.app.Activity;

/**
 * One-button notice about a refund: the confirm dialog with only its positive button set.
 */
public class RefundDialog extends ConfirmDialog {

    public RefundDialog(Activity activity) {
        super(activity);
    }
}
