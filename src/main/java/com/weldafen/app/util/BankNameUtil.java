package com.weldafen.app.util;

import com.weldafen.app.R;
import com.weldafen.app.entity.OrderConfromEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment channels an order can be paid with. A channel's id is the payType the pay screens
 * use: 1 Alipay, 2 UnionPay.
 */
public class BankNameUtil {

    private static final int PAY_ALIPAY = 1;
    private static final int PAY_UNIONPAY = 2;

    /** The channel's name, or "" for an unknown id. */
    public static String getBankName(int bankId) {
        switch (bankId) {
        case PAY_ALIPAY:
            return "支付宝";
        case PAY_UNIONPAY:
            return "银联";
        default:
            return "";
        }
    }

    public List<OrderConfromEntity> getPayChannels() {
        List<OrderConfromEntity> list = new ArrayList<OrderConfromEntity>();
        list.add(new OrderConfromEntity(R.drawable.pay_alipay, getBankName(PAY_ALIPAY), "支付宝安全支付", PAY_ALIPAY));
        list.add(new OrderConfromEntity(R.drawable.pay_unionpay, getBankName(PAY_UNIONPAY), "银联卡在线支付", PAY_UNIONPAY));
        return list;
    }

    public List<OrderConfromEntity> getBankList() {
        return getPayChannels();
    }
}
