/*
 * Shows a help menu whose back area closes the page and whose contacts row opens
 * TaskRabbit_ContactsActivity. The shop message row is given the listener, but onClick has no
 * branch for its id, so tapping it does nothing.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_SerAskActivity extends Activity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private RelativeLayout shopMessLayout;
    private RelativeLayout contactsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__ser_ask);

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

    private void initViews(){
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        shopMessLayout = (RelativeLayout) findViewById(R.id.shopMessRelative);
        contactsLayout = (RelativeLayout) findViewById(R.id.contactsRelative);

        backLayout.setOnClickListener(this);
        shopMessLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backRelative:{
                finish();
                break;
            }
            // Started without asking for a result; this page stays underneath it.
            case R.id.contactsRelative:{
                Intent intent = new Intent(TaskRabbit_SerAskActivity.this,TaskRabbit_ContactsActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
