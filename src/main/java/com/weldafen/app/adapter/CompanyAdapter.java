/*
 * Binds work-history entries to recycled rows through a ViewHolder. The rows show company,
 * position, a year range built by years, and a description. The list is held as passed, and a null
 * list shows no rows.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.UserCompany_ItemEntity;

import java.util.List;

/**
 * Rows of the work history: company, position, years (an end year of "-1" shows as "至今") and
 * description.
 */
public class CompanyAdapter extends BaseAdapter {

    private final List<UserCompany_ItemEntity> companies;
    private final LayoutInflater inflater;

    public CompanyAdapter(List<UserCompany_ItemEntity> companies, Activity activity) {
        this.companies = companies;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to read from it.
        return companies != null ? companies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its four text views are looked up once, then kept in the row's
        // tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_experience_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.experience_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.experience_item_subtitle);
            holder.years = (TextView) convertView.findViewById(R.id.experience_item_years);
            holder.descr = (TextView) convertView.findViewById(R.id.experience_item_descr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserCompany_ItemEntity company = companies.get(position);
        holder.title.setText(company.getCompany());
        holder.subtitle.setText(company.getPosition());
        // The begin and end years go through years, so "-1" for the end shows as the present.
        holder.years.setText(years(company.getBeginYear(), company.getEndYear()));
        holder.descr.setText(company.getDescr());
        return convertView;
    }

    /** "2010-2014", or "2010-至今" for an end year of "-1". */
    static String years(String begin, String end) {
        // For example, "2010" and "2014" give "2010-2014", and "2010" and "-1" give "2010-至今".
        // Plain concatenation turns a null year into the text "null", so a null end gives
        // "2010-null".
        return begin + "-" + ("-1".equals(end) ? "至今" : end);
    }

    /**
     * Holds one row's views so that rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView years;
        TextView descr;
    }
}
