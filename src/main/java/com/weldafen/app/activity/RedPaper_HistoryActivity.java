/*
 * Lists red paper history entries through RedPaperHistoryAdapter, with the listview_empty image
 * shown in place of the list while it has no adapter or no rows. onCreate only binds the views, so
 * the screen shows the image until setRedPapers hands it a list.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.RedPaperHistoryAdapter;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;

import java.util.List;

public class RedPaper_HistoryActivity extends Activity {

    private ListView listView;
    private ImageView emptyView;

    private List<UserRedPaper_ItemEntity> redPapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_red_paper__history);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.historyListView);
        emptyView = (ImageView) findViewById(R.id.listview_empty);
        // ListView shows this image whenever its adapter is absent or empty, which covers both the
        // time before setRedPapers and an empty list.
        listView.setEmptyView(emptyView);
    }

    public void setRedPapers(List<UserRedPaper_ItemEntity> redPapers) {
        this.redPapers = redPapers;
        // Each call replaces the adapter with a new one over the given list.
        RedPaperHistoryAdapter adapter = new RedPaperHistoryAdapter(this, this.redPapers);
        listView.setAdapter(adapter);
    }
}
