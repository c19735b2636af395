/*
 * Shows a local HTML page bundled as a raw resource, with its resource ID and title taken from
 * intent extras. The file is read whole into a byte array, decoded as GB2312, and loaded into the
 * WebView. readIntent must run first, because initViews uses the title and loadHtml uses the
 * resource ID.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class TaskRabbit_LocalHtmlActivity extends Activity implements
		View.OnClickListener {
	// RawId的标志
	public static final String EXTRA_CONTENT_ID = "extra_contentid";
	// 标题标志
	public static final String EXTRA_TITLE = "extra_title";
	// 标题
	private TextView titleText;
	// 返回键区域
	private RelativeLayout backLayout;
	// 内容WebView
	private WebView contentWebView;

	// 标题
	private String pageTitle;
	// HTML内容ID
	private int contentId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__localhtml);
		// Both extras are read before the views and the HTML use them.
		readIntent();
		initViews();
		loadHtml();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void readIntent() {
		Intent intent = getIntent();
		// With no intent, the title stays null and contentId stays 0.
		if (intent != null) {
			// 页面标题
			pageTitle = intent.getStringExtra(EXTRA_TITLE);
			// 要读取的原始html文件的Id
			contentId = intent.getIntExtra(EXTRA_CONTENT_ID, 0);
		}
	}

	// 初始化布局
	public void initViews() {
		// 获得标题
		titleText = ((TextView) findViewById(R.id.title_content));
		// 返回区域
		backLayout = ((RelativeLayout) findViewById(R.id.backRelative));
		// 获得内容WebView
		contentWebView = ((WebView) findViewById(R.id.contentwebview));
		// 为返回区域添加事件监听
		backLayout.setOnClickListener(this);
		// 设置标题
		titleText.setText(pageTitle);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
		}
	}

	// 从raw目录中读取Html文件
	private String readRawHtml() {
		String res = null;
		InputStream inputStream = null;
		try {
			// contentId is whatever the caller put in EXTRA_CONTENT_ID, defaulting to 0.
			inputStream = getResources().openRawResource(contentId);
			// 得到文件长度
			int fileLen = inputStream.available();
			// 建立数组
			byte[] buffer = new byte[fileLen];
			// 将文件内容放到数组中
			inputStream.read(buffer);
			// The whole buffer is decoded with the GB2312 charset into one Java string.
			res = "" + EncodingUtils.getString(buffer, "gb2312");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Stays null when an IOException was caught, which tells loadHtml to skip loading.
		return res;
	}

	// 加载HTML内容到WebView
	private void loadHtml() {
		String html = readRawHtml();
		if (html != null) {
			// The HTML is already a decoded string here; the empty base URL and history URL go
			// straight to the WebView.
			contentWebView.loadDataWithBaseURL("", html, "text/html", "utf-8",
					"");
		}
	}
}
