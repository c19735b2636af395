/*
 * Lists the service's edit pages, with one text row holding each entry's name. Each row is
 * inflated from R.layout.edit_list_item, or reused when the list recycles one.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.EditEntity;

import java.util.List;

/**
 * The service edit list: one row per page, showing its name.
 */
public class EditListAdapter extends BaseAdapter {

    private final List<EditEntity> items;
    private final Activity activity;

    public EditListAdapter(List<EditEntity> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // The row layout's root must be a TextView, because both a recycled row and a newly
        // inflated one are cast to it.
        TextView row = (TextView) convertView;
        if (row == null) {
            // The inflater comes from the activity, so the rows take on the activity's theme.
            row = (TextView) activity.getLayoutInflater().inflate(R.layout.edit_list_item, parent, false);
        }
        row.setText(items.get(position).getName());
        return row;
    }
}
