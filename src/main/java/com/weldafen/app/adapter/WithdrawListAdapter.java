/*
 * Binds withdrawal records to item_withdraw_list rows, each showing the bank name with the account
 * tail, the request time and the amount.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.Withdraw_ItemEntity;

import java.util.List;

/**
 * Withdrawal records: the bank with the card's last four digits, the time asked, the amount.
 */
public class WithdrawListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Withdraw_ItemEntity> rows;

    public WithdrawListAdapter(Activity activity, List<Withdraw_ItemEntity> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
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
        // A recycled row is reused as it is; all three texts are overwritten below, so nothing
        // stale remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_withdraw_list, parent, false);
        }
        Withdraw_ItemEntity row = rows.get(position);
        // A null account is treated as empty, so the tail can be taken without failing.
        String account = row.getAccount() == null ? "" : row.getAccount();
        // Keeps at most the last four characters: "123456789" gives "6789", "12" stays "12", and
        // "" gives "".
        String tail = account.substring(Math.max(0, account.length() - 4));
        ((TextView) convertView.findViewById(R.id.withdraw_bank)).setText(row.getBankName() + "（尾号" + tail + "）");
        ((TextView) convertView.findViewById(R.id.withdraw_time)).setText(row.getCreateTime());
        ((TextView) convertView.findViewById(R.id.withdraw_money)).setText(row.getMoney() + "元");
        return convertView;
    }
}
