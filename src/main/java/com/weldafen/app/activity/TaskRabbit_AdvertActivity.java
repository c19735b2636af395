/*
 * Shows an advert page in a WebView whose address comes from the EXTRA_URL intent extra.
 * initWebView turns on JavaScript and fits the page to the screen width. AdvertWebViewClient keeps
 * every followed link inside the same view. A JsBridge object is exposed to the page's scripts
 * under the name $$Rwt. The bridge's open and close calls only show toasts with their arguments,
 * and its shown and closed notices do nothing.
 */
package com.weldafen.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;

@SuppressLint("SetJavaScriptEnabled")
public class TaskRabbit_AdvertActivity extends Activity implements View.OnClickListener {

	private static final AppLogger LOG = AppLogger.getLogger(TaskRabbit_AdvertActivity.class.getSimpleName());

	public static String EXTRA_URL = "extra_url";

	private WebView webView;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__advert);
		initWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//		 友盟sdk
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	private void initWebView() {
		webView=(WebView) findViewById(R.id.web);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);

		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_URL);

		backLayout.setOnClickListener(this);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// Overview mode together with the wide viewport lets the page lay out at its own viewport
		// width and then zoom out to fit the screen.
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient());
		// The interface is added before loadUrl because an added object only becomes visible to
		// scripts on the next page load.
		webView.addJavascriptInterface(new JsBridge(), "$$Rwt");

		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative:
			finish();
			break;

		default:
			break;
		}
	}

	WebViewClient webViewClient = new AdvertWebViewClient(this);

	// Object handed to the page's scripts as $$Rwt
	class JsBridge {

		/**
		 * Only methods with this annotation can be called from the page's scripts on current
		 * Android versions, so each bridge method needs it.
		 */
		@JavascriptInterface
		public void openWithObjects(Object type, Object id) {
			Toast.makeText(TaskRabbit_AdvertActivity.this, "open type:" + type + ", id:" + id, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void onAdvertShown() {
		}

		@JavascriptInterface
		public void onAdvertClosed() {
		}

		@JavascriptInterface
		public void openWithStrings(String type, String id) {
			Toast.makeText(TaskRabbit_AdvertActivity.this, "open type:" + type + ", id:" + id, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void closeWithType(String type, Object data) {
			Toast.makeText(TaskRabbit_AdvertActivity.this, "close type:" + type, Toast.LENGTH_LONG).show();
		}
	}

	/** Keeps the advert's links inside this view. */
	static final class AdvertWebViewClient extends WebViewClient {
		AdvertWebViewClient(TaskRabbit_AdvertActivity owner) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true stops the WebView from passing
			// the link to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
