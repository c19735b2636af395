/*
 * Binds each bill of the account statement to a row with its kind, time and signed amount. Whether
 * a bill is a payout decides both the sign and the color. A frozen bill gets a marker after its
 * kind.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceBill_ItemEntity;
import com.weldafen.app.mode.Helper;

import java.util.List;

/**
 * The account's statement: per bill its kind (types 1 and 5 are income, 9 a payout), the amount
 * signed accordingly, and its time.
 */
public class DetailListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ServiceBill_ItemEntity> rows;

    public DetailListAdapter(Activity activity, List<ServiceBill_ItemEntity> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // Rows must not be null: getCount reads the list without a check.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_detail_list, parent, false);
        }
        ServiceBill_ItemEntity bill = rows.get(position);
        // Only type 9 counts as a payout. Every other type is shown as order income, with a "+"
        // sign and orange text.
        boolean expense = Helper.safeIntValueOf(bill.getType()) == 9;
        String kind = expense ? "提现" : "订单收入";
        // Only a freeze value of exactly "1" appends the frozen marker, for example "订单收入（冻结）".
        if ("1".equals(bill.getFreeze())) {
            kind += "（冻结）";
        }
        ((TextView) convertView.findViewById(R.id.detail_type)).setText(kind);
        ((TextView) convertView.findViewById(R.id.detail_time)).setText(bill.getCreateTime());
        TextView fee = (TextView) convertView.findViewById(R.id.detail_fee);
        // The fee text is shown as given with a sign in front, so a fee of "12.50" on a payout
        // shows as "-12.50".
        fee.setText((expense ? "-" : "+") + bill.getFee());
        fee.setTextColor(activity.getResources().getColor(expense ? R.color.black : R.color.orange));
        return convertView;
    }
}
