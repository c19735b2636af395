/* Stand-in for the UnionPay payment screen (the SDK is not served): pays nothing and answers "cancel" at once. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static final String CANCEL = "cancel";

	/** The next answer ("success", "fail" or "cancel"); used once, then back to "cancel". Only tests may set it. */
	public static String nextResult = CANCEL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = nextResult;
		nextResult = CANCEL;
		Intent data = new Intent();
		data.putExtra("pay_result", result == null ? CANCEL : result);
		setResult(RESULT_OK, data);
		finish();
	}
}
