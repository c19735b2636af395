/*
 * Binds orders wrapped in SelectableOrder holders to order_list_item rows. Each row looks up its
 * status entity from the order's status number. The side flag given at construction then chooses
 * which photo, nick and status name the row shows. The checked flag lives in the wrapper, not in
 * the view, so a selection survives scrolling and view reuse, and the owner can read the wrappers'
 * flags back.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * Rows of orders: the other side's photo and nick, the status name, the booked time and the
 * deposit. The seller sees the buyer and the seller's status names (Name2), the buyer the seller
 * and Name1. In edit mode the orders whose status may be deleted get a check box.
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Pairs an order with its edit-mode tick. The check box listener writes checked, so this
     * object, not the view, holds which rows are ticked.
     */
    public static class SelectableOrder {
        public boolean checked;
        public Order_ItemEntity entity;
    }

    private final Activity activity;
    private final List<SelectableOrder> items;
    private final boolean editMode;
    private final boolean sellerSide;

    public OrderListAdapter(Activity activity, List<SelectableOrder> items, boolean editMode, boolean sellerSide) {
        this.activity = activity;
        this.items = items;
        this.editMode = editMode;
        this.sellerSide = sellerSide;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.order_list_item, parent, false);
        }
        final SelectableOrder item = items.get(position);
        Order_ItemEntity order = item.entity;
        // Helper.safeIntValueOf converts the status string to an int. Order.getOrderStatusEntity
        // then gives the entity that supplies both status names and the del flag.
        OrderStatus_ItemEntity status = Order.getOrderStatusEntity(Helper.safeIntValueOf(order.getStatus()));
        ImageLoader.display((ImageView) convertView.findViewById(R.id.order_item_photo),
                sellerSide ? order.getUserPhoto() : order.getSverPhoto());
        ((TextView) convertView.findViewById(R.id.order_item_nick))
                .setText(sellerSide ? order.getUserNick() : order.getSverNick());
        ((TextView) convertView.findViewById(R.id.order_item_status))
                .setText(sellerSide ? status.getName2() : status.getName1());
        ((TextView) convertView.findViewById(R.id.order_item_time))
                .setText(Helper.formatOrderDate(order.getDate(), order.getHour()));
        ((TextView) convertView.findViewById(R.id.order_item_price)).setText("定金 ¥" + order.getPreFee());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.order_item_check);
        // The old listener is removed before setChecked. On a recycled view it still points at the
        // previous row's wrapper, and setChecked would otherwise write this row's state into that
        // wrapper.
        check.setOnCheckedChangeListener(null);
        // The box shows only in edit mode, and only when the status entity's del value is the
        // string "1". Otherwise it is GONE and takes no space.
        check.setVisibility(editMode && "1".equals(status.getDel()) ? View.VISIBLE : View.GONE);
        // The tick is restored even while the box is hidden, so the view always matches the
        // wrapper.
        check.setChecked(item.checked);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This writes into the final wrapper captured for this bind, so a tick always
                // lands on the row it was shown for.
                item.checked = isChecked;
            }
        });
        return convertView;
    }
}
