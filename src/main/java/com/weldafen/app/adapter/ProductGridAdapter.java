/*
 * Binds product entities to product_grid_item cells and routes heart taps to one of two listeners.
 * The item listener is fixed at construction. The favourite listener may be added later, and once
 * set it takes precedence because it is checked first at tap time. FavoriteClickListener extends
 * ItemActionListener, so both kinds share the single favoriteClick callback and the dispatch code
 * needs no case for each kind.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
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
 * A provider's products in a grid: cover, name, price and the favourite heart with its count. A
 * tap on the heart goes to the favourite listener when one is set, else to the item listener.
 */
public class ProductGridAdapter extends BaseAdapter {

    /** A tap on a product's favourite heart. */
    public interface ItemActionListener {
        /**
         * Receives the product that was bound to the tapped cell, captured at bind time.
         */
        void favoriteClick(Product_ItemEntity product);
    }

    /** The same tap, for a screen that handles the favourite by itself. */
    public interface FavoriteClickListener extends ItemActionListener {
    }

    private final Activity activity;
    private final List<Product_ItemEntity> products;
    /**
     * When true, the heart is hidden, so no favourite taps reach either listener in that mode.
     */
    private final boolean editable;
    private final ItemActionListener itemListener;
    /**
     * Stays null until setFavoriteClickListener is called. Until then, taps fall back to
     * itemListener.
     */
    private FavoriteClickListener favoriteListener;

    public ProductGridAdapter(Activity activity, List<Product_ItemEntity> products, boolean editable,
            ItemActionListener itemListener) {
        this.activity = activity;
        this.products = products;
        this.editable = editable;
        this.itemListener = itemListener;
    }

    public void setFavoriteClickListener(FavoriteClickListener listener) {
        this.favoriteListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_grid_item, parent, false);
        }
        final Product_ItemEntity product = products.get(position);
        ImageLoader.display((ImageView) convertView.findViewById(R.id.product_cover), product.getCover());
        ((TextView) convertView.findViewById(R.id.product_name)).setText(product.getName());
        // TextUtils.isEmpty covers both null and "". A price of 30 with no unit therefore shows
        // "¥30".
        String unit = product.getPriceUnitName();
        ((TextView) convertView.findViewById(R.id.product_price)).setText(
                "¥" + product.getPrice() + (TextUtils.isEmpty(unit) ? "" : unit));
        ((TextView) convertView.findViewById(R.id.product_favorite_num)).setText(
                String.valueOf(product.getFavoriteNum()));
        ImageView heart = (ImageView) convertView.findViewById(R.id.product_favorite);
        boolean favorite = product.getProductFav() != null || "1".equals(product.getProductId());
        // Both cases set an image, so a recycled cell never keeps the previous product's heart.
        heart.setImageResource(favorite ? R.drawable.w_xin : R.drawable.r_xin);
        heart.setVisibility(editable ? View.GONE : View.VISIBLE);
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made at tap time, so a favourite listener set after the grid was
                // shown still receives taps. If both listeners are null, the tap does nothing.
                ItemActionListener listener = favoriteListener != null ? favoriteListener : itemListener;
                if (listener != null) {
                    listener.favoriteClick(product);
                }
            }
        });
        return convertView;
    }
}
