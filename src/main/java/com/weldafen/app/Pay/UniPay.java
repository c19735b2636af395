package com.weldafen.app.Pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.weldafen.app.callback.ResultError;
import com.weldafen.app.callback.ResultWhat;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;

/**
 * 银联支付: the server makes the pay order and hands its trade number as TN; FowardActivity
 * opens the UnionPay screen with it and reports the result.
 */
public class UniPay extends PayInterface {

	/** "00": the UnionPay production environment. */
	private static final String MODE = "00";

	public UniPay(Activity ctx, Handler handle) {
		super(ctx, handle);
	}

	@Override
	protected String getPayUrl() {
		return ApiUrl.buildUrl("Paylog", "UniPay");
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
					Intent intent = new Intent(mActivity, FowardActivity.class);
					intent.putExtra("tn", payOrder.getTN());
					intent.putExtra("mode", MODE);
					mActivity.startActivity(intent);
				}
			}
		};
	}
}
