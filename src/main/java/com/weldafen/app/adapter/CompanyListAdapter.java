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
 * A profile's companies, read only: the company, the years, then the position.
 */
public class CompanyListAdapter extends BaseAdapter {

    private final List<UserCompany_ItemEntity> companies;
    private final LayoutInflater inflater;

    public CompanyListAdapter(List<UserCompany_ItemEntity> companies, Activity activity) {
        this.companies = companies;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_history_item, parent, false);
        }
        UserCompany_ItemEntity company = companies.get(position);
        ((TextView) convertView.findViewById(R.id.history_name)).setText(company.getCompany());
        ((TextView) convertView.findViewById(R.id.history_years)).setText(
                company.getBeginYear() + " - " + company.getEndYear());
        ((TextView) convertView.findViewById(R.id.history_detail)).setText(
                company.getPosition());
        return convertView;
    }
}
