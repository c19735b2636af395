/*
 * Lists the users who favourited an item. The nick and photo come from an optional nested user
 * row, and the time from the record itself. After binding these shared fields, getView calls
 * bindProduct, a package-private hook that does nothing here. ProductFavoriteAdapter overrides it
 * to show the product cover, so a subclass needs only that one method.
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
import com.weldafen.app.entity.ServiceFavUserRowEntity;
import com.weldafen.app.entity.ServiceFaviteEntity;
import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * The users who favourited my service: photo, nick and when.
 */
public class ServiceFavoriteAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ServiceFaviteEntity> rows;

    public ServiceFavoriteAdapter(Activity activity, List<ServiceFaviteEntity> rows) {
        this.activity = activity;
        this.rows = rows;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_red_heart, parent, false);
        }
        ServiceFaviteEntity row = rows.get(position);
        // The nested user row may be null. Then the photo is given null, and the nick falls back
        // to the record's own user field.
        ServiceFavUserRowEntity user = row.getUserRow();
        ImageLoader.display((ImageView) convertView.findViewById(R.id.red_heart_photo), user == null ? null : user.getPhoto());
        ((TextView) convertView.findViewById(R.id.red_heart_nick)).setText(user == null ? row.getUser() : user.getNick());
        ((TextView) convertView.findViewById(R.id.red_heart_time)).setText(row.getCreateTime());
        // Called last, on every bind, so an override runs after the shared fields are set.
        bindProduct((ImageView) convertView.findViewById(R.id.red_heart_cover), row);
        return convertView;
    }

    /**
     * Empty here, so this class leaves the cover view as the layout defines it.
     */
    void bindProduct(ImageView cover, ServiceFaviteEntity row) {
    }
}
