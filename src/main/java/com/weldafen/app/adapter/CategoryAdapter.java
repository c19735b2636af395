/*
 * Lists the level-2 categories by name. The entry whose ID equals the service's current
 * sub-category is drawn in sky blue with its mark shown, and the others in black with the mark
 * hidden. The choice is read from the Service singleton each time a row is bound, so after it
 * changes, the list must be refreshed to move the highlight.
 */
package com.weldafen.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceCategory;

import java.util.List;

/**
 * The level-2 service categories as a list of names; the sub-category the service holds
 * (Service.getInstance().getCatagory2()) stands out.
 */
public class CategoryAdapter extends BaseAdapter {

    private final List<ServiceCategory.CategoryItem> items;
    private final LayoutInflater inflater;
    private final int selectedColor;
    private final int normalColor;

    public CategoryAdapter(Context context, List<ServiceCategory.CategoryItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Both colors are resolved once here rather than on every bind.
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
        // Rows are reused without a holder, so the two views are looked up on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_list_item, parent, false);
        }
        ServiceCategory.CategoryItem item = items.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.category_name);
        TextView mark = (TextView) convertView.findViewById(R.id.category_mark);
        // TextUtils.equals counts two nulls as equal, so an item with a null ID is marked while no
        // sub-category is set.
        boolean selected = TextUtils.equals(item.getID(), Service.getInstance().getCatagory2());
        name.setText(item.getName());
        name.setTextColor(selected ? selectedColor : normalColor);
        // INVISIBLE keeps the mark's space, so names stay lined up whether they are marked or not.
        mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
