/*
 * Binds the feedback list to suggestion_item rows, each showing one entry's content and its reply.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.Suggest_ItemEntity;

import java.util.List;

/**
 * The feedback sent from this screen: the user's text on the right, the reply under it on the left.
 */
public class SuggestionAdapter extends BaseAdapter {

    private final List<Suggest_ItemEntity> suggestions;
    private final LayoutInflater inflater;

    public SuggestionAdapter(Activity activity, List<Suggest_ItemEntity> suggestions) {
        this.suggestions = suggestions;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The list is expected to be non-null, because its size is read without a check.
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row is reused as it is.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggestion_item, parent, false);
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // content or reply. The views are looked up each time because no holder is cached.
        Suggest_ItemEntity suggestion = suggestions.get(position);
        ((TextView) convertView.findViewById(R.id.suggestion_content)).setText(suggestion.getContent());
        ((TextView) convertView.findViewById(R.id.suggestion_reply)).setText(suggestion.getReply());
        return convertView;
    }
}
