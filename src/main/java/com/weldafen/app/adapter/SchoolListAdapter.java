package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.UserSchool;

import java.util.List;

/**
 * A profile's schools, read only: the school, the years, then the education and profession.
 */
public class SchoolListAdapter extends BaseAdapter {

    private final List<UserSchool> schools;
    private final LayoutInflater inflater;

    public SchoolListAdapter(List<UserSchool> schools, Activity activity) {
        this.schools = schools;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_history_item, parent, false);
        }
        UserSchool school = schools.get(position);
        ((TextView) convertView.findViewById(R.id.history_name)).setText(school.getSchool());
        ((TextView) convertView.findViewById(R.id.history_years)).setText(
                school.getBeginYear() + " - " + school.getEndYear());
        ((TextView) convertView.findViewById(R.id.history_detail)).setText(
                school.getEducationName() + " " + school.getProfession());
        return convertView;
    }
}
