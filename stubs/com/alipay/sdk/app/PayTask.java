/* Stand-in for the Alipay payment SDK (the SDK is not served): pays nothing and answers resultStatus 6001, cancelled. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public static final String CANCELLED = "6001";

	/** resultStatus of the next answer ("9000" paid, "6001" cancelled, ...); used once, then back to cancelled. Only tests may set it. */
	public static volatile String nextResultStatus = CANCELLED;

	public PayTask(Activity activity) {
	}

	/** Answers the order string orderInfo with the map keys resultStatus, memo and result. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextResultStatus;
			nextResultStatus = CANCELLED;
		}
		if (status == null) {
			status = CANCELLED;
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
		result.put("result", "");
		return result;
	}
}
