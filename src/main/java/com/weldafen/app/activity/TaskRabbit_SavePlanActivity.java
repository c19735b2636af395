/*
 * Shows a fixed layout whose only action is closing the page from the back area, and reports the
 * page to MobclickAgent on resume and pause.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_SavePlanActivity extends Activity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__save_plan);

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
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);

        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // backRelative is the only view given this listener, so it is the only id handled.
        switch (v.getId()){
            case R.id.backRelative:{
                finish();
                break;
            }
        }
    }
}
