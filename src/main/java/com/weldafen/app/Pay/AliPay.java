package com.weldafen.app.Pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.weldafen.app.callback.ResultError;
import com.weldafen.app.callback.ResultWhat;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;

import java.util.Map;

/**
 * 支付宝支付: the server makes the pay order and hands its order string as TN; the Alipay SDK
 * pays it off the main thread and its resultStatus is reported on the main thread (9000 paid,
 * 8000 being processed, 6001 cancelled, anything else failed).
 */
public class AliPay extends PayInterface {

	public AliPay(Activity ctx, Handler handle) {
		super(ctx, handle);
	}

	@Override
	protected String getPayUrl() {
		return ApiUrl.buildUrl("Paylog", "AliPay");
	}

	@Override
	protected ResultCallback<Pay_Entity> getPayCallback() {
		return new ResultCallback<Pay_Entity>() {
			@Override
			protected void onResult(ResultWhat what, ResultError error, Pay_Entity obj) {
				if (what == ResultWhat.ResultError) {
					sendMsg(STATUS_FAIL, error.getMessage());
				} else if (what == ResultWhat.AfterResponse) {
					Pay_Entity payOrder = obj.getRow() != null ? obj.getRow() : obj;
					mPaylog = payOrder.getPaylog();
					startPay(payOrder.getTN());
				}
			}
		};
	}

	final void startPay(final String orderInfo) {
		final Activity activity = mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				final String status = result.get("resultStatus");
				final String memo = result.get("memo");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							sendMsg(STATUS_SUCCESS);
						} else if ("8000".equals(status)) {
							sendMsg(STATUS_PROCESSING, memo);
						} else if ("6001".equals(status)) {
							sendMsg(STATUS_CANCEL, memo);
						} else {
							sendMsg(STATUS_FAIL, memo);
						}
					}
				});
			}
		}).start();
	}
}
