/*
 * Shows a single image from a URL, with a back bar that closes the screen. The caller puts the URL
 * in the intent under EXTRA_PHOTO_URL; onCreate reads it, wires the back bar and then hands the
 * URL to ImageLoader for display.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_PhotoBrowser extends Activity implements View.OnClickListener {
    /**
     * Intent key callers must use for the image URL; it is read once, in onCreate.
     */
    public static final String EXTRA_PHOTO_URL="extra_photo_url";

    private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_PhotoBrowser");

    private RelativeLayout backLayout;

    private String photoUrl;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__photobrowser);
        // Must run before loadPhoto, which uses photoUrl. Without the extra, photoUrl stays null
        // and is passed to ImageLoader as it is.
        readIntentExtras();
        initViews();
        loadPhoto();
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

    private void readIntentExtras(){
        final Intent intent = getIntent();
        if(null!=intent){
            photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL);
        }
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        photoView = (ImageView) findViewById(R.id.photo_view);
        backLayout.setOnClickListener(this);
    }

    private void loadPhoto() {
        ImageLoader.displayImage(photoView, photoUrl);
    }

    @Override
    public void onClick(View v) {
        // Only the back bar has a listener, so this is the one id handled here; it closes the
        // viewer without returning a result.
        switch (v.getId()) {
            case R.id.backRelative:
                finish();
                break;
        }
    }
}
