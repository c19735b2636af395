/*
 * Binds wished products to item_wish cells and passes a press on a cell's remove control to the
 * WishItemListener given at construction. The adapter never changes its own list, so the
 * listener's owner has to update the list and refresh for a removed product to disappear.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ProductFavoriteList_ItemEntity;
import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * Grid cells of the wished products: cover, name, price per unit, and the heart that removes the
 * product from the wishes.
 */
public class WishAdapter extends BaseAdapter {

    /**
     * Implemented by the screen that owns the list; it receives the exact row whose remove control
     * was pressed.
     */
    public interface WishItemListener {
        void onRemoveClick(ProductFavoriteList_ItemEntity item);
    }

    private final Activity activity;
    private final List<ProductFavoriteList_ItemEntity> rows;
    private final WishItemListener listener;

    public WishAdapter(Activity activity, List<ProductFavoriteList_ItemEntity> rows, WishItemListener listener) {
        this.activity = activity;
        this.rows = rows;
        this.listener = listener;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_wish, parent, false);
        }
        final ProductFavoriteList_ItemEntity item = rows.get(position);
        ImageLoader.display((ImageView) convertView.findViewById(R.id.wish_cover), item.getCover());
        ((TextView) convertView.findViewById(R.id.wish_name)).setText(item.getName());
        // A null unit name leaves no suffix: price 25 with unit "kg" shows ¥25/kg, and without a
        // unit it shows ¥25.
        String unit = item.getPriceUnitName() == null ? "" : "/" + item.getPriceUnitName();
        ((TextView) convertView.findViewById(R.id.wish_price)).setText("¥" + item.getPrice() + unit);
        // A fresh listener is set on every bind; otherwise a recycled cell's old listener would
        // remove the product that cell showed before.
        convertView.findViewById(R.id.wish_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveClick(item);
            }
        });
        return convertView;
    }
}
