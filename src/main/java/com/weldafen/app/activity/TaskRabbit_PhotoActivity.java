/*
 * Displays a list of appraisal items through AppraiseTextAdapter, with an image shown whenever the
 * list has nothing to display. onCreate only wires the list and its empty view, and items appear
 * only once showPhotos is called.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.AppraiseTextAdapter;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskRabbit_PhotoActivity extends Activity {

    private ListView photoList;
    private List<ServiceAppraise_ItemEntity> photos;
    private ImageView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__photo);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        photoList = (ListView) findViewById(R.id.photoListView);
        emptyView = (ImageView) findViewById(R.id.no_st);
        // ListView shows this view while it has no adapter or the adapter is empty, so it is
        // visible until showPhotos supplies items.
        photoList.setEmptyView(emptyView);
    }

    /**
     * A new adapter is built on every call and replaces the old one; the list is kept by
     * reference, not copied.
     */
    public void showPhotos(final List<ServiceAppraise_ItemEntity> photos) {
        this.photos = photos;
        AppraiseTextAdapter adpter = new AppraiseTextAdapter(this, this.photos,
                true);
        photoList.setAdapter(adpter);
    }
}
