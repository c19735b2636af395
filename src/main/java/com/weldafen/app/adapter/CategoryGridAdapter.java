/*
 * Shows the level-1 categories as grid cells with an icon and a name. The cell whose ID equals the
 * service's current category gets the sky-blue text and the view's selected state. That choice is
 * read from the Service singleton on each bind, so after it changes, notifyDataSetChanged has to
 * be called to move the mark.
 */
package com.weldafen.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;

import java.util.List;

/**
 * The level-1 service categories as a grid of icon and name; the category the service holds
 * (Service.getInstance().getCatagory()) stands out.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private final List<ServiceCategory.CategoryItem> items;
    private final LayoutInflater inflater;
    private final int selectedColor;
    private final int normalColor;

    public CategoryGridAdapter(Context context, List<ServiceCategory.CategoryItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Both text colors are resolved once at construction.
        this.selectedColor = context.getResources().getColor(R.color.sky_blue);
        this.normalColor = context.getResources().getColor(R.color.black);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
            convertView = inflater.inflate(R.layout.category_grid_item, parent, false);
        }
        ServiceCategory.CategoryItem item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.category_icon);
        TextView name = (TextView) convertView.findViewById(R.id.category_name);
        // imgPath is checked against null before it is used as a drawable resource id. Items
        // without one show R.drawable.qita instead.
        if (item.imgPath != null) {
            icon.setImageResource(item.imgPath);
        } else {
            icon.setImageResource(R.drawable.qita);
        }
        name.setText(item.getName());
        // TextUtils.equals treats two nulls as equal, so an item with a null ID counts as selected
        // while no category is set.
        boolean selected = TextUtils.equals(item.getID(), Service.getInstance().getCatagory());
        name.setTextColor(selected ? selectedColor : normalColor);
        // Sets the cell's selected state, which any state-list drawable on the cell follows. It is
        // set on every bind, so a recycled cell drops a stale mark.
        convertView.setSelected(selected);
        return convertView;
    }
}
