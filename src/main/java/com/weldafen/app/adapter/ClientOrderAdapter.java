/*
 * Binds order rows for either side of a deal: sellerSide picks whose photo, nick and status name
 * are shown. Each row's status entry comes from Order.getOrderStatusEntity, keyed by the order's
 * status parsed as an int. The check box writes its state into the row's Item, which the caller
 * later reads back to find the orders that are selected.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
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
 * Rows of an order list: the other side's photo and name, the status, the booked time and the
 * price. In edit mode the orders whose status may be deleted show a check box that marks the
 * item selected. The buyer sees the provider and the buyer's status names (Name1), the seller
 * the buyer and the seller's names (Name2).
 */
public class ClientOrderAdapter extends BaseAdapter {

    /**
     * Pairs an order with a selection flag. The flag lives here rather than in the view because
     * rows are recycled.
     */
    public static class Item {
        public boolean selected;
        public Order_ItemEntity entity;
    }

    private final Activity activity;
    private final List<Item> items;
    private final boolean editMode;
    /**
     * True shows the buyer's photo and nick with Name2, and false shows the provider's with Name1.
     */
    private final boolean sellerSide;

    public ClientOrderAdapter(Activity activity, List<Item> items, boolean editMode, boolean sellerSide) {
        this.activity = activity;
        this.items = items;
        this.editMode = editMode;
        this.sellerSide = sellerSide;
    }

    @Override
    public int getCount() {
        // Items must not be null: there is no null check here.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.client_order_item, parent, false);
        }
        final Item item = items.get(position);
        Order_ItemEntity order = item.entity;
        // The status text is turned into an int by Helper.safeIntValueOf and then looked up. The
        // entry returned is used without a null check.
        OrderStatus_ItemEntity status = Order.getOrderStatusEntity(Helper.safeIntValueOf(order.getStatus()));
        ImageLoader.display((ImageView) convertView.findViewById(R.id.client_order_photo),
                sellerSide ? order.getUserPhoto() : order.getSverPhoto());
        ((TextView) convertView.findViewById(R.id.client_order_nick))
                .setText(sellerSide ? order.getUserNick() : order.getSverNick());
        ((TextView) convertView.findViewById(R.id.client_order_status))
                .setText(sellerSide ? status.getName2() : status.getName1());
        ((TextView) convertView.findViewById(R.id.client_order_date))
                .setText(Helper.convertOrderDate(order.getDate(), order.getHour()) == null ? ""
                        : Helper.formatOrderDate(order.getDate(), order.getHour()));
        ((TextView) convertView.findViewById(R.id.client_order_price)).setText("¥" + order.getPrice());

        CheckBox check = (CheckBox) convertView.findViewById(R.id.client_order_check);
        // The old listener is removed first. Otherwise setChecked on a recycled row would fire the
        // listener bound to the previous item and overwrite that item's flag.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.selected);
        // The box shows only in edit mode and only when the status's Del is exactly "1". A hidden
        // box keeps the item's flag as it was.
        check.setVisibility(editMode && TextUtils.equals(status.getDel(), "1") ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener captures this row's Item, so a toggle updates only the order now
                // bound to the row.
                item.selected = isChecked;
            }
        });
        return convertView;
    }
}
