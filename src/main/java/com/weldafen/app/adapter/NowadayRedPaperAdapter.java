/*
 * Shows the user's red-packet records in the item_red_paper layout, reading the displayed packet
 * from each record's nested red-paper entity. One flag, fixed at construction, switches every row
 * between two looks: the current look has an orange amount and the validity span, the spent look a
 * grey amount and the time of use. Outside callers get the current look through the public
 * constructor. The package-private constructor lets RedPaperHistoryAdapter choose the spent look.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.RedPaper_ItemEntity;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;
import com.weldafen.app.mode.Helper;

import java.util.List;

/**
 * The user's red packets: amount, name, the least order price it applies to and its validity.
 */
public class NowadayRedPaperAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<UserRedPaper_ItemEntity> rows;
    private final boolean used;

    public NowadayRedPaperAdapter(Activity activity, List<UserRedPaper_ItemEntity> rows) {
        this(activity, rows, false);
    }

    /** used: the packets are spent, shown greyed with their time of use. */
    NowadayRedPaperAdapter(Activity activity, List<UserRedPaper_ItemEntity> rows, boolean used) {
        this.activity = activity;
        this.rows = rows;
        this.used = used;
    }

    @Override
    public int getCount() {
        // rows must be non-null, since its size is read directly.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is overwritten below, so nothing from
        // the previous packet remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_red_paper, parent, false);
        }
        UserRedPaper_ItemEntity row = rows.get(position);
        RedPaper_ItemEntity paper = row.getRedPaperRow();
        TextView money = (TextView) convertView.findViewById(R.id.red_paper_money);
        money.setText("¥" + paper.getMoney());
        // The colour is set in both modes, and the date line below is likewise rebuilt each time:
        // the validity text comes from Helper.formatRedPaperDate with the packet's begin and end
        // time.
        money.setTextColor(activity.getResources().getColor(used ? R.color.gray : R.color.orange));
        ((TextView) convertView.findViewById(R.id.red_paper_name)).setText(paper.getName());
        ((TextView) convertView.findViewById(R.id.red_paper_min)).setText("满" + paper.getMinPrice() + "元可用");
        ((TextView) convertView.findViewById(R.id.red_paper_date)).setText(used ? "已使用 " + row.getUsedTime()
                : "有效期 " + Helper.formatRedPaperDate(paper.getBeginTime(), paper.getEndTime()));
        return convertView;
    }
}
