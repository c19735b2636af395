/*
 * Shows a text message in its own title-less activity window, like a system dialog, and closes
 * when the close view is tapped. The text comes from the "content" intent extra, and analytics
 * page timing runs from onResume to onPause.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 对话框活动窗口。
 * 类似系统的提示效果，在新Activity窗口中展示对话框。
 */
public class MsgDialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature必须在设置内容视图之前完成
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msg_dialog);
        
        // A missing "content" extra yields null, which the TextView shows as empty text.
        String noticeContent = getIntent().getStringExtra("content");
        TextView contentText = (TextView) findViewById(R.id.text);
        contentText.setText(noticeContent);
        
        // onClick finishes on any view, so only the close view registers the activity as its
        // listener.
        findViewById(R.id.close).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        finish();
    }

}
