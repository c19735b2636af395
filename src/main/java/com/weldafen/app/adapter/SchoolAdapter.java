/*
 * Binds UserSchool records to the profile_experience_item layout. It reuses CompanyAdapter's view
 * holder and year formatting, so school rows and company rows share one layout and one look.
 * Holders are cached in each row's tag. Any change to CompanyAdapter.ViewHolder or to its years
 * helper therefore changes these rows too.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.UserSchool;

import java.util.List;

/**
 * Rows of the education history: school, major and degree, years (an end year of "-1" shows as
 * "至今") and description.
 */
public class SchoolAdapter extends BaseAdapter {

    private final List<UserSchool> schools;
    private final LayoutInflater inflater;

    public SchoolAdapter(List<UserSchool> schools, Activity activity) {
        this.schools = schools;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return schools != null ? schools.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder type belongs to CompanyAdapter. Its four fields must stay accessible from
        // this package.
        CompanyAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_experience_item, parent, false);
            holder = new CompanyAdapter.ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.experience_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.experience_item_subtitle);
            holder.years = (TextView) convertView.findViewById(R.id.experience_item_years);
            holder.descr = (TextView) convertView.findViewById(R.id.experience_item_descr);
            convertView.setTag(holder);
        } else {
            holder = (CompanyAdapter.ViewHolder) convertView.getTag();
        }
        UserSchool school = schools.get(position);
        holder.title.setText(school.getSchool());
        String major = school.getProfession();
        // The degree is appended after a space only when present. For example, profession
        // "Physics" and degree "Master" give "Physics Master"; with no degree, the subtitle is the
        // profession alone.
        if (!TextUtils.isEmpty(school.getEducationName())) {
            major = major + " " + school.getEducationName();
        }
        holder.subtitle.setText(major);
        // Both years are passed to CompanyAdapter.years as they stand. No year logic lives in this
        // class.
        holder.years.setText(CompanyAdapter.years(school.getBeginYear(), school.getEndYear()));
        holder.descr.setText(school.getDescr());
        return convertView;
    }
}
