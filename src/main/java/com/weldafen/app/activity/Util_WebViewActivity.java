/*
 * Opens a web address passed as the "url" intent extra in a WebView built in code with JavaScript
 * enabled. onCreate loads the address only when isWebUrl accepts it, then makes that WebView the
 * whole content view. Analytics page tracking follows onResume and onPause.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;

/**
 * 
 * 显示网页URL的网络界面
 *
 */
public class Util_WebViewActivity extends Activity implements View.OnClickListener {
    private WebView webView;//网页视图
    private Button backButton;//返回键
    private TextView titleText;//标题
    private RelativeLayout backLayout;//返回键
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		com.umeng.socialize.utils.h.c("", "Util_WebViewActivity: url is " + url);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Any other or missing address leaves a blank page rather than being loaded.
		if (isWebUrl(url)) {
			webView.loadUrl(url);
		}
		setContentView(webView);
    }
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Page start and resume here pair with page end and pause in onPause for the analytics
    	// agent.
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
        webView = (WebView) findViewById(R.id.web);//网页视图
        backButton = (Button) findViewById(R.id.back);//返回键
        titleText = (TextView) findViewById(R.id.webTitle);//标题
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);//返回键

        Intent intent=getIntent();
        String name = intent.getStringExtra("title");//标题
        titleText.setText(name);
        String url = intent.getStringExtra("url");//链接地址
		com.umeng.socialize.utils.h.c("", "Util_WebViewActivity: url is " + url);
        if (isWebUrl(url)) {
            webView.loadUrl(url);
        }

        backButton.setOnClickListener(this);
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
