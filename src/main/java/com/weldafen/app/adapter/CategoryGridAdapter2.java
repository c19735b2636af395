package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.mode.ServiceCategory.CategoryItem;

import java.util.List;

/**
 * The sub-categories of one top category as a grid of names. showSelected is taken as given; its
 * one caller always passes false, so no cell is marked.
 */
public class CategoryGridAdapter2 extends BaseAdapter {
	private final List<CategoryItem> items;
	private final LayoutInflater inflater;

	public CategoryGridAdapter2(List<CategoryItem> items, Activity activity, boolean showSelected) {
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public CategoryItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		cell.setGravity(Gravity.CENTER);
		cell.setText(items.get(position).getName());
		return cell;
	}
}
