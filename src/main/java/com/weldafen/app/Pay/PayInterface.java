/*
 * Abstract base for the client's payment channels. It keeps one payment's state in static fields
 * shared by every instance and by the static callbacks. pay() stores the order, money, fee type
 * and red paper, then posts them to the subclass's getPayUrl() with its getPayCallback(). Results
 * come back through sendMsg: a success is first reported to the server through Order.appFee, and
 * the success messages are posted only when that call succeeds. Any other status is posted
 * straight to mHandler, which is static, so the handler of the latest instance receives every
 * message.
 */
package com.weldafen.app.Pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.weldafen.app.activity.Pay;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.mode.Order;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;

/**
 * 客户端支付接口
 *
 */
public abstract class PayInterface {

	public final static int STATUS_SUCCESS = 1;
	public final static int STATUS_FAIL = 2;
	public final static int STATUS_CANCEL = 3;
	public final static int STATUS_PROCESSING = 4; //处理中

	/**
	 * Each outcome is also posted as RQF_PAY with Object[]{PayEntity}, and as Pay.THREAD_OK with
	 * the pay log number or Pay.THREAD_ERROR with a text to show.
	 */
	public final static int RQF_PAY = 0x10;

	public static class PayEntity {
		public boolean isSuccess;
		public String paylogNumber;
		public String message;
	}
	
	@SuppressWarnings("unused")
	Activity mActivity;
	public static Handler mHandler;
		
	static String mOrder;
	static String mMoney;
	static String mUserRedPaper;
	static String mPaylog;
	static TYPE_FEE mType;
	
	public enum TYPE_FEE {
		TYPE_PRE_FEE, // 预付
		TYPE_FINAL_FEE // 结尾付
	};

	PayInterface(Activity ctx, Handler handle) {
		mHandler = handle;
		mActivity = ctx;
	}

	public static void sendMsg(int status) {
		sendMsg(status, null);
	}

	public static void sendMsgSuccess() {
		Message msg = new Message();
		msg.what = STATUS_SUCCESS;
		msg.obj = mPaylog;
		mHandler.sendMessage(msg);		
		sendResult(true, null);
	}

	/**
	 * A non-success posts the bare status with the pay log, then the RQF_PAY and THREAD_ERROR
	 * pair. An empty desc takes a default text: STATUS_CANCEL with a null desc gives the cancel
	 * text, and STATUS_FAIL gives the failure text.
	 */
	public static void sendMsg(int status, String desc) {
		if (status == STATUS_SUCCESS) {
			notifyServer();
		} else {
			Message msg = new Message();
			msg.what = status;
			msg.obj = mPaylog;
			mHandler.sendMessage(msg);
			if (desc == null || desc.length() == 0) {
				desc = status == STATUS_PROCESSING ? "支付结果确认中" : status == STATUS_CANCEL ? "支付已取消" : "支付失败";
			}
			sendResult(false, desc);
		}
	}

	static void sendResult(boolean success, String message) {
		PayEntity entity = new PayEntity();
		entity.isSuccess = success;
		entity.paylogNumber = mPaylog;
		entity.message = message;
		mHandler.obtainMessage(RQF_PAY, new Object[] { entity }).sendToTarget();
		mHandler.obtainMessage(success ? Pay.THREAD_OK : Pay.THREAD_ERROR, success ? mPaylog : message).sendToTarget();
	}

	public void pay(String orderNo, String money, TYPE_FEE type, String userRedPaper) {
		mOrder = orderNo;
		mMoney = money;
		mType = type;
		mUserRedPaper = userRedPaper;
		
		tn_params tn = new tn_params();
		tn.order = orderNo;
		tn.money = money;
		tn.UserRedPaper = mUserRedPaper;
		new ApiRequest<Pay_Entity>(getPayUrl()).execute(tn, Pay_Entity.class,
				getPayCallback());
	}

	/**
	 * Leaves tn.UserRedPaper null, while mType and mUserRedPaper keep whatever an earlier call
	 * stored.
	 */
	public void pay(String orderNo, String money) {
		mOrder = orderNo;
		mMoney = money;
		
		tn_params tn = new tn_params();
		tn.order = orderNo;
		tn.money = money;
		new ApiRequest<Pay_Entity>(getPayUrl()).execute(tn, Pay_Entity.class,
				getPayCallback());
	}

	public static void query(String orderNo, String money) {

	}
	
	protected abstract ResultCallback<Pay_Entity> getPayCallback();
	protected abstract String getPayUrl();

	public static void refund(String orderNo, String money) {

	}

	static class tn_params {
		String order;
		String money;
		String UserRedPaper;
	}
	
	static ResultCallback<Order_Entity> mCallBack = new ResultCallback<Order_Entity>() {

		// When appFee does not succeed, nothing is posted, so the handler gets no result for that
		// payment.
		@Override
		public void onFinish(boolean success, int optionCode, Order_Entity result) {

            if (success) {
            	sendMsgSuccess();
            }
		}
	};
	
	static void notifyServer() {
		Order.appFee(mCallBack, mOrder, mMoney, mPaylog);
	}
}
