/*
 * Binds a list of categories to the platform's single-line rows. Each row's background is white or
 * grey, decided by comparing its position with one stored selected position. setSelectedPosition
 * only stores the new index and does not notify observers, so the caller must refresh the list
 * after changing the selection. NavLeftAdapter and NavRightAdapter only pass their arguments
 * through to this class.
 */
package com.weldafen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.util.CategoryModel.Category;

import java.util.List;

/**
 * A filter popup's list: one row per entry, the selected row on a white ground, the others grey.
 */
public class NavLeftAdapter2 extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Category> items;
	private final int selectedColor;
	private final int normalColor;
	/**
	 * -1 matches no position, so every row is grey until a selection is set.
	 */
	private int selectedPosition = -1;

	public NavLeftAdapter2(Context context, List<Category> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// Both colours are resolved once here, not on every row bind.
		this.selectedColor = context.getResources().getColor(R.color.white);
		this.normalColor = context.getResources().getColor(R.color.gary_bg);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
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
		TextView row = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(items.get(position).getName());
		// The background is set on every bind, in both cases, so a recycled row that was selected
		// does not keep its white ground.
		row.setBackgroundColor(position == selectedPosition ? selectedColor : normalColor);
		return row;
	}
}
