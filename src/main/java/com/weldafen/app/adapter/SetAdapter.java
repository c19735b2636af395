/*
 * Shows a list of SetEntity rows in a plain one-line Android list, with each row's text being the
 * entity's name.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldafen.app.entity.SetEntity;

import java.util.List;

/**
 * The settings rows: one line with the row's name each.
 */
public class SetAdapter extends ArrayAdapter<SetEntity> {

    public SetAdapter(List<SetEntity> items, Activity activity) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses simple_list_item_1, whose root is a TextView, so the
        // cast holds; the name then replaces the toString text the base class set.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
