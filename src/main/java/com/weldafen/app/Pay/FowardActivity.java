/*
 * Bridges to the UnionPay plugin: onCreate starts a payment with the "tn" and "mode" extras, and
 * onActivityResult turns the plugin's "pay_result" into a PayInterface status.
 */
package com.weldafen.app.Pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付跳转
 *
 */
public class FowardActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle info = intent.getExtras();
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				info.getString("tn"), info.getString("mode"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result data is reported as a cancel.
		if (data == null) {			
			PayInterface.sendMsg(PayInterface.STATUS_CANCEL);
		} else {
			String str = data.getExtras().getString("pay_result");
			// Matching ignores case. Any value other than success or fail, "cancel" included, is
			// reported as STATUS_CANCEL. Only success goes on to PayInterface's server notify.
			if (str.equalsIgnoreCase("success")) {
				PayInterface.sendMsg(PayInterface.STATUS_SUCCESS);
			} else if (str.equalsIgnoreCase("fail")) {
				PayInterface.sendMsg(PayInterface.STATUS_FAIL);
			} else if (str.equalsIgnoreCase("cancel")) {
				PayInterface.sendMsg(PayInterface.STATUS_CANCEL);
			} else {
				PayInterface.sendMsg(PayInterface.STATUS_CANCEL);
			}
			finish();
		}
	}
	
}
