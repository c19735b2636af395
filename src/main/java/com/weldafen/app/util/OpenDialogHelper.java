package com.weldafen.app.util;

import android.app.Activity;

/**
 * The wallet's notice on what the balance holds, with one button that closes it.
 */
public class OpenDialogHelper {

    private final ConfirmDialog dialog;

    public OpenDialogHelper(Activity activity) {
        dialog = new ConfirmDialog(activity);
        dialog.setTitle("余额说明");
        dialog.setMessage("账户余额是已结算订单的收入，可以提现到银行卡；冻结金额是尚未结算的订单款项，结算后计入余额。");
        dialog.setPositiveButton("知道了", null);
    }

    public void show() {
        dialog.show();
    }
}
