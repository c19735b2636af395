package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Past search keywords, newest first, for the history list and the input's suggestions alike.
 * The list is the caller's own, so clearing it and calling notifyDataSetChanged empties both.
 * Typing narrows the entries to those containing the text; maxCount -1 shows them all.
 */
public class SearchHistoryAdapter extends BaseAdapter implements Filterable {
	private final LayoutInflater inflater;
	private final List<String> history;
	private final int maxCount;
	private String typed = "";

	public SearchHistoryAdapter(Activity activity, ArrayList<String> history, int maxCount) {
		this.inflater = LayoutInflater.from(activity);
		this.history = history;
		this.maxCount = maxCount;
	}

	private List<String> shown() {
		List<String> l = new ArrayList<String>();
		for (String s : history) {
			if ((maxCount < 0 || l.size() < maxCount) && s.contains(typed)) {
				l.add(s);
			}
		}
		return l;
	}

	@Override
	public int getCount() {
		return shown().size();
	}

	@Override
	public String getItem(int position) {
		return shown().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position));
		return row;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults r = new FilterResults();
				r.values = constraint != null ? constraint.toString() : "";
				return r;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				typed = (String) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
