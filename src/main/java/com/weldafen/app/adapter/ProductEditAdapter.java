/*
 * Binds the user's product entities to product_edit_item grid cells and forwards edit-button taps
 * to one optional listener. The listener field is read when the button is tapped, not when the
 * cell is bound. So setEditItemListener may be called before or after the grid is filled.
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
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * Grid cells of my products: cover, name, price per unit, and the edit button that hands the
 * product to the listener.
 */
public class ProductEditAdapter extends BaseAdapter {

    public interface EditItemListener {
        void onItemEdit(Product_ItemEntity entity);
    }

    private final Activity activity;
    private final List<Product_ItemEntity> rows;
    /**
     * Optional. While it is null, edit taps are ignored.
     */
    private EditItemListener listener;

    public ProductEditAdapter(Activity activity, List<Product_ItemEntity> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    public void setEditItemListener(EditItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // rows must be non-null, since its size is read directly.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_edit_item, parent, false);
        }
        final Product_ItemEntity item = rows.get(position);
        ImageLoader.display((ImageView) convertView.findViewById(R.id.product_edit_cover), item.getCover());
        ((TextView) convertView.findViewById(R.id.product_edit_name)).setText(item.getName());
        // A null unit name becomes an empty suffix. A price of 30 with no unit therefore reads
        // "¥30", not "¥30null".
        String unit = item.getPriceUnitName() == null ? "" : item.getPriceUnitName();
        ((TextView) convertView.findViewById(R.id.product_edit_price)).setText("¥" + item.getPrice() + unit);
        // A new click listener is set on each bind, so the captured item always matches the cell's
        // current position after recycling.
        convertView.findViewById(R.id.product_edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEdit(item);
                }
            }
        });
        return convertView;
    }
}
