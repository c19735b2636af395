package com.weldafen.app.adapter;

import android.app.Activity;

import com.weldafen.app.entity.UserRedPaper_ItemEntity;

import java.util.List;

/**
 * Spent red packets: the rows of NowadayRedPaperAdapter, greyed, with their time of use.
 */
public class RedPaperHistoryAdapter extends NowadayRedPaperAdapter {

    public RedPaperHistoryAdapter(Activity activity, List<UserRedPaper_ItemEntity> rows) {
        super(activity, rows, true);
    }
}
