/*
 * Shows one of four fixed help or policy pages in a WebView, chosen by the "name" string passed in
 * the starting intent. initViews sets that string as the title and loads the matching page, and
 * the back row closes the screen. Analytics page tracking follows onResume and onPause.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;

/**
 * 
 * 浏览器界面
 *
 */
public class TaskRabbit_WebViewActivity extends Activity implements View.OnClickListener {
    private WebView webView;//网页视图
    private ImageView backButton;//返回按钮
    private TextView titleText;//标题
    private RelativeLayout backLayout;//返回按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__web_view);
        initViews();//初始化各种View对象
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Resume and pause report to the analytics agent in matching pairs.
    	com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
    	com.umeng.analytics.MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
    	com.umeng.analytics.MobclickAgent.onPause(this);
    }
    private void initViews() {
        webView = (WebView) findViewById(R.id.web);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.webTitle);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);

        // Callers must pass a "name" extra, which is both the title text and the key compared with
        // equals to pick the page. A name that matches none of the four strings leaves the WebView
        // empty.
        Intent intent=getIntent();
        String name = intent.getStringExtra("name");
        titleText.setText(name);
        if(name.equals("买家帮助")){
        	webView.loadUrl("http://file.taskhelp.example/apptxt/userhelp.html");
        } else if(name.equals("卖家帮助")){
        	webView.loadUrl("http://file.taskhelp.example/apptxt/sverhelp.html");
        } else if(name.equals("用户协议")){
        	webView.loadUrl("http://file.taskhelp.example/apptxt/policy.html");
        } else if(name.equals("关于卖家")){
        	webView.loadUrl("http://file.taskhelp.example/apptxt/about.html");
        }

        // Only the back row gets a listener, and onClick handles just its ID.
        backLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRelative: {
                finish();
                break;
            }
        }
    }
}
