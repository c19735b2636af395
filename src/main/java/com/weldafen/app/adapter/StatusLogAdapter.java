/*
 * Binds an order's status log to status_log_item rows. Each entry's status string is parsed to a
 * number and looked up through Order.getOrderStatusEntity, then shown by one of that status's two
 * names beside the entry's time. The entry whose status string equals the order's status gets the
 * orange colour and every other entry gets the ss one. Rows are recycled, with their text views
 * kept in a ViewHolder stored as the row's tag.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.StatusLog_ItemEntity;
import com.weldafen.app.mode.Order;

import java.util.List;

/**
 * An order's status history: one row per log entry with the status name and its time. The
 * seller sees the seller's names of the statuses (Name2), the buyer the buyer's (Name1); the
 * entry for the order's current status stands out.
 */
public class StatusLogAdapter extends BaseAdapter {

    private final Order_ItemEntity order;
    private final List<StatusLog_ItemEntity> logs;
    private final LayoutInflater inflater;
    private final boolean sellerSide;
    private final int currentColor;
    private final int pastColor;

    public StatusLogAdapter(Order_ItemEntity order, List<StatusLog_ItemEntity> logs, Activity activity,
            boolean sellerSide) {
        this.order = order;
        this.logs = logs;
        this.inflater = LayoutInflater.from(activity);
        this.sellerSide = sellerSide;
        // Both colours are resolved once here, so getView does not look them up for every row.
        this.currentColor = activity.getResources().getColor(R.color.orange);
        this.pastColor = activity.getResources().getColor(R.color.ss);
    }

    @Override
    public int getCount() {
        // A null log list shows as empty rather than failing.
        return logs != null ? logs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.status_log_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.status_log_name);
            holder.time = (TextView) convertView.findViewById(R.id.status_log_time);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so its text views are not searched for
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        StatusLog_ItemEntity log = logs.get(position);
        OrderStatus_ItemEntity status = Order.getOrderStatusEntity(parseStatus(log.getStatus()));
        holder.name.setText(sellerSide ? status.getName2() : status.getName1());
        holder.time.setText(log.getTime());
        // Matching is on the raw strings: a log status of " 3" parses to 3 for the name yet does
        // not match an order status of "3". A null order or an empty log status never highlights.
        boolean current = order != null && !TextUtils.isEmpty(log.getStatus())
                && log.getStatus().equals(order.getStatus());
        holder.name.setTextColor(current ? currentColor : pastColor);
        return convertView;
    }

    /**
     * "12" and " 12 " give 12; null, "" or "abc" throw inside the try and give 0.
     */
    private static int parseStatus(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
    }
}
