/*
 * Menu screen for messages with three tiles. Back finishes the screen, the kfRelative tile opens
 * ChatListActivity, and the heart tile opens TaskRabbit_Main_CollectActivity. Neither of those two
 * tiles finishes this screen, so it stays beneath the screen it opens.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.hxchat.activity.ChatListActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的消息
 */
public class TaskRabbit_MyMessageActivity extends Activity implements View.OnClickListener {
    private RelativeLayout kefuLayout, favoriteLayout, backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__my_message);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here is paired with onPageEnd under the same page name in onPause, so
        // each start has a matching end.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        kefuLayout = (RelativeLayout) findViewById(R.id.kfRelative);
        favoriteLayout = (RelativeLayout) findViewById(R.id.redHeartRelative);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);

        // Clicks from all three tiles go to the one onClick, which tells them apart by view id.
        kefuLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backRelative:
            this.finish();
            break;
        case R.id.kfRelative:
            startActivity(new Intent(this, ChatListActivity.class));
            break;
        case R.id.redHeartRelative:
            startActivity(new Intent(this, TaskRabbit_Main_CollectActivity.class));
            break;
        default:
            break;
        }

    }
}
