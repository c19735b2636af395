/*
 * Shows search results as two-line rows, with the place name above its address. The adapter holds
 * the caller's list rather than a copy, so what it shows is whatever the caller has put into that
 * list by the time notifyDataSetChanged is called.
 */
package com.weldafen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.entity.ChooseAddressEntity;

import java.util.List;

/**
 * The places a search found: name, and the address under it. The list is the caller's own, so it
 * refills it and calls notifyDataSetChanged.
 */
public class AddressAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<ChooseAddressEntity> list;

	public AddressAdapter(Context context, List<ChooseAddressEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is used without a null check, so the caller must pass a real list, even an
		// empty one.
		return list.size();
	}

	@Override
	public ChooseAddressEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the caller reorders or refills
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, since every row comes from the same platform
		// layout. Its text1 and text2 views take the name and the address.
		View row = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		ChooseAddressEntity item = list.get(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(item.getAddress());
		return row;
	}
}
