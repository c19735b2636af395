/*
 * Shows the current user's published service, or a prompt to publish one when the service has no
 * category. onCreate refreshes AppSession, binds the views, fills the service card from Service
 * and User, sets which layout is visible, and registers a receiver for action_newmsg_service.
 * Every result from a screen this one starts, and every matching broadcast, refills the card, so
 * data changed elsewhere appears without reopening the screen. The receiver lives from onCreate to
 * onDestroy.
 */
package com.weldafen.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.AppLogger;
import com.weldafen.app.manager.AppSession;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.ImageHelper;
import com.weldafen.app.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务信息主界面：
 * 如果当前用户发布过服务，则直接显示服务信息。
 */
public class TaskRabbit_MyServiceActivity extends BaseActivity implements View.OnClickListener {
    private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_MyServiceActivity");

    private ImageView backIcon, coverIcon, signIcon;
    private RelativeLayout publishLayout, backLayout, finishLayout;
    private LinearLayout contentLayout;
    private TextView titleText, addServiceText, statusText, nameText, subText, userNameText, subtitleText;

    private ImageHelper loader;
    /**
     * Held so that onDestroy can unregister the same object.
     */
    private BroadcastReceiver newMsgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__my_service);
        // Refreshed before the views are filled; the same refresh also runs on each matching
        // broadcast.
        AppSession.getInstance().refresh();

        initView();
        refreshService();
        updateLayoutVisibility();
        registerNewMsgReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made in onCreate.
        unregisterNewMsgReceiver();
        super.onDestroy();
    }

    private void initView() {
        backIcon = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.myServiceTitle);
        addServiceText = (TextView) findViewById(R.id.addServiceTV);
        publishLayout = (RelativeLayout) findViewById(R.id.publishServiceContent);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        statusText = (TextView) findViewById(R.id.service_status);
        nameText = (TextView) findViewById(R.id.name);
        subText = (TextView) findViewById(R.id.subTV);
        userNameText = (TextView) findViewById(R.id.userName);
        coverIcon = (ImageView) findViewById(R.id.icon);
        signIcon = (ImageView) findViewById(R.id.signIcon);
        // The sign icon starts hidden, and nothing here shows it again.
        signIcon.setVisibility(View.GONE);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backRelative:
            this.finish();
            break;
        case R.id.finishRelative:
        case R.id.publishServiceContent:
            // Both publish entry points open the kinds screen with request code 1, and
            // onActivityResult does not check that code.
            startActivityForResult(new Intent(this, TaskRabbit_KindsActivity.class), 1);
            break;
        case R.id.content:
            // An empty id or the value -1 sends the user to the kinds screen. Any other id opens
            // the calendar, also with request code 1.
            final String serviceId = Service.getPublishEnable();
            if (TextUtils.isEmpty(serviceId) || TextUtils.equals(serviceId, "-1")) {
                startActivityForResult(new Intent(this, TaskRabbit_KindsActivity.class), 1);
            } else {
                startActivityForResult(new Intent(this, TaskRabbit_CalendarActivity.class), 1);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so even a cancelled child screen triggers a
        // refresh of the card and the layout.
        refreshService();
        updateLayoutVisibility();
    }

    private void refreshService() {
        Service_ItemEntity service = Service.getInstance();
        // Cover, name and fee keep their previous values when Service has no instance.
        if (service != null) {
            ImageLoader.displayImage(coverIcon, service.getCover());
            nameText.setText(service.getName());
            subText.setText("定金 ¥" + Helper.safeFloatValueOf(service.getPreFee()) + "-");
        }

        User_ItemEntity user = User.getInstance();
        if (user != null) {
            userNameText.setText(user.getNick());
        }

        // Status text and color come from one SS_Params, so they always match each other.
        Service.SS_Params ssParams = Service.getServiceStatus();
        statusText.setText(ssParams.text);
        statusText.setTextColor(ssParams.color);

    }

    /**
     * Left empty, so an intent delivered to a running instance changes nothing on screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    private void updateLayoutVisibility() {
        String catagory = Service.getInstance().getCatagory();

        // A non-empty category shows the service card and hides both publish prompts. An empty or
        // null category does the reverse.
        if (!TextUtils.isEmpty(catagory)) {
            publishLayout.setVisibility(View.GONE);
            addServiceText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            publishLayout.setVisibility(View.VISIBLE);
            addServiceText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void registerNewMsgReceiver() {
        // The receiver object is created once and reused if registration runs again.
        if (newMsgReceiver == null) {
            newMsgReceiver = new NewMsgReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_newmsg_service");
        registerReceiver(newMsgReceiver, intentFilter);
    }

    private void unregisterNewMsgReceiver() {
        if (newMsgReceiver != null) {
            unregisterReceiver(newMsgReceiver);
            // Nulling the field makes a second unregister call do nothing instead of unregistering
            // twice.
            newMsgReceiver = null;
        }
    }

    private class NewMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;

            // The broadcast refills the card and refreshes the session, but it does not recompute
            // layout visibility.
            if (action.equals("action_newmsg_service")) {

                refreshService();
                AppSession.getInstance().refresh();
            }
        }
    }
}
