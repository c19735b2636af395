/*
 * Names the order status codes and answers simple questions about a status. isWorking compares
 * numbers, so its result follows the numeric order of the codes, not the order in which the
 * constants are listed.
 */
package com.weldafen.app.mode;

public class OrderHelper {

	// 订单状态
	public static final int STATUS_WAIT_PREFEE = 100; //待预付款
	public static final int STATUS_PREFEE_SUCCESS = 199;//预付款成功
	public static final int STATUS_WAIT_CONFIRM = 200;//待确认
	public static final int STATUS_CONFIRM_START=300;//工单确认开始
	public static final int STATUS_WAIT_FINALPAY=500;//待尾款
	public static final int STATUS_CANCEL_OK=800;//取消成功
	public static final int STATUS_WAIT_APPRAISE=740;//待评价
	public static final int STATUS_WAIT_REPLY=750;//待回复
	public static final int STATUS_OK_REPLY=759;//回复成功
	public static final int STATUS_FINISH = 1000;//订单结束

	public static boolean isWaitAppraise(int status) {
		return status == STATUS_WAIT_APPRAISE;
	}

	public static boolean isWorking(int status) {
		// Every code below 800 counts as working. For example, 500 and 759 count, while 800 and
		// 1000 do not.
		return status < STATUS_CANCEL_OK;
	}

	public static boolean isWaitReply(int status) {
			return status == STATUS_WAIT_REPLY;
			
	}
	
}
