/* Stand-in for the UnionPay payment SDK's entry point (the SDK is not served): opens the pay screen stand-in, which answers unpaid. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** Request code of the pay screen; its answer is the extra "pay_result". */
	private static final int REQUEST_PAY = 10;

	/** Starts payActivity for a result with the trade number tn; returns 0 once it is started. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvide, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
		return 0;
	}
}
