/*
 * Binds ProfessionItem entries to profile_profession_item rows through a view holder cached in
 * each row's tag. The icon comes from Helper.getProfessionIcon, keyed by the item's id, and the
 * tick mirrors the item's selected flag. The adapter never changes that flag, so the owner must
 * update it and refresh the list to move the tick.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.mode.Helper;

import java.util.List;

/**
 * Rows of the profession choice: the profession's mark (none for professions without one), its
 * name and a tick on the selected row.
 */
public class ProfessionAdapter extends BaseAdapter {

    /** One profession of the list; selected marks the chosen one. */
    public static class ProfessionItem {
        public String id;
        public String name;
        public boolean selected;
    }

    private final List<ProfessionItem> items;
    private final LayoutInflater inflater;

    public ProfessionAdapter(Activity activity, List<ProfessionItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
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
        ViewHolder holder;
        // The holder is built once per inflated row and stored as its tag. Later binds of a
        // recycled row skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_profession_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.profession_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.profession_item_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.profession_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProfessionItem item = items.get(position);
        int icon = Helper.getProfessionIcon(item.id);
        // Zero means no icon. INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        if (icon != 0) {
            // Visibility is restored here because a recycled row may have been hidden by an
            // earlier item that had no icon.
            holder.icon.setImageResource(icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        holder.name.setText(item.name);
        // The box only reflects item.selected. No listener is attached to it here.
        holder.check.setChecked(item.selected);
        return convertView;
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox check;
    }
}
