/*
 * Shows the app as a full-screen WebView. Its HTML comes from WebRsc, and requests to G.Host are
 * answered by WebRsc through the client's interceptors. onCreate sets up the window and WebView,
 * then NetState.Check's callback runs DoShow once. DoShow patches and loads the page and starts
 * the other services. The static fields are shared with JumpActivity and with the nested link
 * overlay, which takes back-key presses first.
 */
package com.weldafen.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldafen.app.getui.Getui;
import com.weldafen.app.lib.Action;
import com.weldafen.app.lib.Baidu;
import com.weldafen.app.lib.CacheDB;
import com.weldafen.app.lib.Json;
import com.weldafen.app.lib.NetState;
import com.weldafen.app.lib.RwtShell;
import com.weldafen.app.lib.RwtTask;
import com.weldafen.app.lib.Umeng;
import com.weldafen.app.lib.Utils;
import com.weldafen.app.lib.WebRsc;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.Date;

public class MainActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity. Deferred
	 * runnables compare against it so they skip work for an activity that has been replaced.
	 */
	static public MainActivity INSTANCE=null;
	static public RelativeLayout RView=null;
	static public WebView RWeb=null;
	static public float Scale=1;
	/**
	 * Pending '#...' fragment written by JumpActivity. showWeb or ChangeWebHash reads it and sets
	 * it back to null.
	 */
	static public String RWebHash=null;

	/**
	 * Makes DoShow run once per activity, and makes ChangeWebHash ignore hashes until the first
	 * load has started.
	 */
	private boolean doShowed=false;
	/**
	 * Time in ms of the last back press passed to the page. Presses within 800 ms of it are
	 * ignored.
	 */
	private long lastBackTicks=0;

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		INSTANCE=this;

		Umeng.INSTANCE.InitStat();
		// Up to API 23, RLayout is used to drop the left, top and right system insets.
		if(G.SdkVer<=Build.VERSION_CODES.M) RView=new RLayout(this);
		else RView=new RelativeLayout(this);
		setContentView(RView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final Window window=this.getWindow();
		if(G.SdkVer>=Build.VERSION_CODES.KITKAT){
			RView.setClipToPadding(true);
			RView.setFitsSystemWindows(true);
			// The status bar is made translucent while fitsSystemWindows keeps content padded
			// below it.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			WebView.setWebContentsDebuggingEnabled(G.IsDebug);
		}
		if(G.SdkVer>=Build.VERSION_CODES.LOLLIPOP){
			window.setStatusBarColor(0xff0000ff);
		}
		if(G.SdkVer>=Build.VERSION_CODES.JELLY_BEAN){
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		if(G.SdkVer>=Build.VERSION_CODES.N){
			// Uses reflection on a hidden DecorView field to make the status-bar scrim
			// transparent. If the class or field is absent, the exception is swallowed and nothing
			// changes.
			try{
				Class decorViewClazz=Class.forName("com.android.internal.policy.DecorView");
				Field field=decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(),Color.TRANSPARENT);
			}
			catch(Exception e){ }
		}

		// The WebView must exist before DoShow runs, because showWeb loads into RWeb.
		initWeb();
		CacheDB.INSTANCE.Init();
		Baidu.INSTANCE.InitLoc();

		NetState.INSTANCE.Check(new Runnable() {
			@Override
			public void run(){
				DoShow();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled" })
	private void initWeb(){

		final WebView wv=new WebView(this);
		RWeb=wv;
		wv.setClipToPadding(true);
		wv.setFitsSystemWindows(true);
		wv.setWebViewClient(new MyWebViewClient());
		wv.setWebChromeClient(new WebChromeClient());

		WebSettings wst=wv.getSettings();
		wst.setJavaScriptEnabled(true);
		wst.setDatabaseEnabled(true);
		wst.setDomStorageEnabled(true);
		wst.setUseWideViewPort(true);
		wst.setLoadWithOverviewMode(true);
		wst.setAppCachePath(getCacheDir().getPath());
		wst.setAppCacheEnabled(true);
		wst.setGeolocationEnabled(true);
		// The G.AppDevice tag and a full-width colon are placed before the default user agent.
		wst.setUserAgentString(G.AppDevice()+"："+wst.getUserAgentString());
		wst.setAllowFileAccess(true);
		wst.setAllowContentAccess(true);
		wst.setLoadsImagesAutomatically(true);
		wst.setJavaScriptCanOpenWindowsAutomatically(true);
		wv.removeJavascriptInterface("searchBoxJavaBridge_");
		// Stays hidden until showWeb's 2-second timer makes it visible.
		wv.setVisibility(View.INVISIBLE);

		// These two setters exist from API 16. They stop file URLs from reading other files or
		// origins.
		if(G.SdkVer>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			wst.setAllowFileAccessFromFileURLs(false);
			wst.setAllowUniversalAccessFromFileURLs(false);
		}
		// From API 17, media may play without a user gesture.
		if(G.SdkVer>Build.VERSION_CODES.JELLY_BEAN){
			wst.setMediaPlaybackRequiresUserGesture(false);
		}

		RView.addView(wv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Starts the cache-marker check and the page load, then sets up sharing, push and task
	 * services. doShowed lets this run only once.
	 */
	private void DoShow(){
		if(doShowed) return;
		doShowed=true;
		G.CleanCheckWeb();
		showWeb();

		Umeng.INSTANCE.InitShare();
		Getui.INSTANCE.Init();
		RwtTask.INSTANCE.Init();
	}

	@SuppressWarnings("deprecation")
	private void showWeb(){

		int dpi=160;
		DisplayMetrics metrics=new DisplayMetrics();
		WindowManager wm=getWindowManager();
		if(wm!=null){
			Display dp=wm.getDefaultDisplay();
			dp.getMetrics(metrics);
		}
		// Scale stays 1 unless scaledDensity is above 1. The link overlay uses it to size its back
		// button.
		if(metrics.scaledDensity>1) Scale=metrics.scaledDensity;

		// For a 1080-pixel-wide screen at density 3, this gives 640*3*160/1080 ≈ 284.4 as
		// target-densitydpi, so the 640-wide page fits the width.
		float des=((float)640*metrics.density*dpi)/metrics.widthPixels;
		String htm=WebRsc.INSTANCE.App_Html();

		// Patching happens only when WebRsc returns HTML, and each replace works only if the page
		// holds the exact search text.
		if(htm!=null){
			StringBuilder sb=new StringBuilder(100);
			sb.append("width=640,user-scalable=no,target-densitydpi=");
			sb.append(des);
			htm=htm.replace("width=640,user-scalable=no",sb.toString());

			sb=new StringBuilder(500);
			sb.append("<script type=\"text/javascript\">");
			// Lists to page script the shell methods the native side offers, as a window.$$Shell
			// object of flags with a DeVER number.
			sb.append("window.$$Shell={DeVER:171026,Gps:1,Map:1,NetState:1,PushID:1,GetRow:1,GetRows:1,SetRow:1,SetRows:1,RemoveRow:1,RemoveRows:1,ClearDB:1,ClearCache:1,SelImg:1,SelImgs:1,CameraImg:1,SaveImgB64:1,UpOss:1,MakeVideo:1,OpenLink:1,OpenBrowser:1,DialPhone:1,DialID:1,Std:1,Vibrate:1,Dudu:1,SendNotify:1,Alipay:1,Copy2Clip:1,IMStart:1,IMSendMsg:1,IMLogout:1,RcodStart:1,RcodCancel:1,RcodFinish:1,IFlyStartListen:1,IFlyFinishListen:1,IFlyCancelListen:1,ShareSNS:1,AuthSNS:1,UnAuthSNS:1}");
			sb.append("</script>\r\n");
			sb.append("<body app-code=\"");
			sb.append(G.AppCode);
			sb.append("\" app-ver=\"");
			sb.append(G.AppVer);
			sb.append("\" app-dom=\"");
			sb.append(G.Dom);
			sb.append("\" app-chan=\"");
			sb.append(G.ChannelID());
			sb.append("\" app-low=\"");
			sb.append(G.AppLow());
			sb.append("\">");
			// Replaces the literal <body app="and"> with a body tag carrying code, version,
			// domain, channel and low flag, for example app-ver="350".
			htm=htm.replace("<body app=\"and\">",sb.toString());
		}

		final String htm_fix=htm;
		runOnUiThread(new Runnable() {
			@Override
			public void run(){

				// Does nothing if another activity has replaced this one since the post.
				if(INSTANCE!=MainActivity.this) return;
				String url="http://"+G.Host+"/";
				String hash=RWebHash;
				// The hash is cleared before the check, so it is used at most once. It is appended
				// only if it starts with '#' and is longer than 4 characters.
				RWebHash=null;
				if(hash!=null && hash.charAt(0)=='#' && hash.length()>4){
					url+=hash;
				}
				// A base URL on G.Host makes relative page requests go to that host, and
				// MyWebViewClient serves those from WebRsc.
				RWeb.loadDataWithBaseURL(url,htm_fix,"text/html","UTF-8",null);
			}
		});

		Handler hdlr=new Handler();
		// After 2000 ms, the WebView is shown and the window background is set, provided this
		// activity is still current.
		hdlr.postDelayed(new Runnable() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run(){
						if(INSTANCE!=MainActivity.this) return;
						RWeb.setVisibility(View.VISIBLE);
						getWindow().setBackgroundDrawableResource(R.color.blue);
					}
				});
			}
		}, 2000);
	}

	/**
	 * Before DoShow, the hash is left in RWebHash for showWeb to use. After it, a hash starting
	 * with '#' and at least 5 characters long reloads G.Host with that fragment on the UI thread.
	 */
	public void ChangeWebHash(){
		if(!doShowed) return;
		String hash=RWebHash;
		RWebHash=null;
		if(hash==null || hash.charAt(0)!='#' || hash.length()<5) return;
		INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run(){
				RWeb.loadUrl("http://"+G.Host+"/"+hash);
			}
		});
	}

	@Override
	protected void onResume(){
		Umeng.INSTANCE.OnResume(this);
		RwtShell.INSTANCE.OnResume();
		Getui.INSTANCE.OnResume();
		super.onResume();
	}

	@Override
	protected void onPause(){
		Umeng.INSTANCE.OnPause(this);
		RwtShell.INSTANCE.OnPause();
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		// Only the current instance tears down the shared views and the link overlay. A stale
		// activity destroyed after a newer one started leaves the newer state intact.
		if(INSTANCE==this){
			if(RWeb!=null){
				RView.removeView(RWeb);
				RWeb.destroy();
			}
			if(LinkWebView.LinkView!=null) LinkWebView.LinkView.destroy();
			LinkWebView.LinkView=null;
			LinkWebView.LinkBack=null;
			RWeb=null;
			RView=null;
			INSTANCE=null;
		}
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event){
		// An open link overlay handles the press first. Otherwise a press within 800 ms of the
		// last handled one is ignored. For example, presses at 0, 500 and 900 ms reach the page at
		// 0 and 900 ms. If WebGoBack reports null or false, the task moves to the background
		// instead of finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!LinkWebView.Back()){
				Date dt=new Date();
				long tk=dt.getTime();
				if(tk-lastBackTicks>800){
					lastBackTicks=tk;
					RwtShell.INSTANCE.WebGoBack(new Action<Json>() {
						@Override
						public void run(Json parm){
							if(parm==null || !parm.ToBool()){
								moveTaskToBack(true);
							}
						}
					});
				}
			}
			// Returning true means back never finishes the activity by default.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request codes above 1000000 go to RwtShell, 0 to 1000000 go to Umeng, and negative codes
		// are dropped.
		if(requestCode>1000000){
			RwtShell.INSTANCE.Rstcall(requestCode, resultCode, data);
		}
		else if(requestCode>=0){
			Umeng.INSTANCE.OnActivityResult(requestCode, resultCode, data);
		}
	}

	public void ShowNotify(final String descr,final int notid,final String title,String icon,final String page){

		// Does nothing below API 16 or when the text is empty.
		if(G.SdkVer<Build.VERSION_CODES.JELLY_BEAN
		|| descr==null || descr.length()<1) return;
		Bitmap ico=null;
		// An icon string longer than 10 characters is fetched synchronously by Utils.HttpGetBytes
		// before anything is posted. A failed decode leaves ico null.
		if(icon!=null && icon.length()>10){
			byte[] buf=Utils.HttpGetBytes(icon, 5);
			if(buf!=null){
				try{
					ico=BitmapFactory.decodeByteArray(buf, 0, buf.length);
				}
				catch(Exception ex){
					Log.e("ShowNotify", "Bitmap", ex);
				}
			}
		}
		final Bitmap ico1=ico;
		final String pag=Utils.GetPathHash(page);
		final MainActivity activity=this;
		this.runOnUiThread(new Runnable(){
			public void run(){
				NotificationManager man = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				Notification noti=null;
				Intent inet=new Intent(G.JumpActionName);
				// The VIEW intent's URI is built from the G.Jump* parts and ends with the path
				// part from Utils.GetPathHash. A null path adds nothing.
				inet.setData(Uri.parse(G.JumpUrlSchema+"://"+G.JumpUrlHost+"/"+G.JumpUrlPath+(pag!=null?pag:"")));
				// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before the new
				// one is made.
				PendingIntent pinet= PendingIntent.getActivity(activity,-1,inet,PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
				Bitmap ico=ico1;
				// Falls back to the bundled logo when no icon was fetched or decoded.
				if(ico==null){
					ico=BitmapFactory.decodeResource(MainActivity.this.getResources(),R.drawable.logo72);
				}
				String title1=title;
				// An empty title falls back to a fixed default label.
				if(title1==null || title1.length()<1) title1="示例应用";
				if(G.SdkVer >= Build.VERSION_CODES.JELLY_BEAN){
					noti=new Notification.Builder(activity)
						.setTicker(descr)
						.setContentTitle(title1)
						.setContentText(descr)
						.setSmallIcon(R.drawable.logo72)
						.setLargeIcon(ico)
						.setDefaults(Notification.DEFAULT_ALL)
						.setAutoCancel(true)
						.setOnlyAlertOnce(true)
						.setContentIntent(pinet)
						.setPriority(Notification.PRIORITY_MAX)
						.build();
					// Negative IDs all use slot 0, so each one replaces the last. Non-negative IDs
					// can stack.
					if(notid >= 0){
						man.notify(notid,noti);
					}
					else{
						man.notify(0,noti);
					}
				}
			}
		});
	}

	/**
	 * Both overloads, the string form for older APIs and the request form for API 21 and up, pass
	 * requests whose host equals G.Host (ignoring case) to WebRsc. Returning null lets every other
	 * request load normally.
	 */
	private class MyWebViewClient extends WebViewClient {

		@SuppressWarnings("deprecation")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url){
			if(url!=null && url.length()>=1){
				Uri uri=Uri.parse(url);
				if(uri!=null && G.Host.equalsIgnoreCase(uri.getHost())){
					return WebRsc.INSTANCE.Get(uri);
				}
			}
			return null;
		}

		@TargetApi(21)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
			if(request!=null){
				Uri uri=request.getUrl();
				if(uri!=null && G.Host.equalsIgnoreCase(uri.getHost())){
					return WebRsc.INSTANCE.Get(uri);
				}
			}
			return null;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            // Any SSL certificate error cancels the load.
            handler.cancel();
        }

	}

	//清除左、上、右的系统窗口边距
	private class RLayout extends RelativeLayout {

		public RLayout(final Context context){
			super(context);
		}

		/**
		 * From API 19, the left, top and right insets are set to zero, so only the bottom inset
		 * becomes padding.
		 */
		@Override
		protected boolean fitSystemWindows(Rect insets) {
			if(G.SdkVer>=Build.VERSION_CODES.KITKAT){
				insets.left = 0;
				insets.top = 0;
				insets.right = 0;
			}
			return super.fitSystemWindows(insets);
		}

	}

	//外链窗口

	public void OpenLinkView(final String url){
		// URLs shorter than 4 characters are ignored.
		if(url==null || url.length()<4) return;
		LinkWebView.Open(url);
	}

	/**
	 * Keeps at most one link overlay: a WebView plus a back button on top of RView. The fields
	 * change at once, while view work is posted to the UI thread.
	 */
	private static class LinkWebView{
		private static WebView LinkView=null;
		private static ImageView LinkBack=null;

		public static void Close(){
			if(LinkView!=null){
				final WebView v=LinkView;
				final ImageView b=LinkBack;
				// The fields are cleared before posting, so Back and Open see no overlay
				// immediately. The posted runnable removes the captured views.
				LinkView=null;
				LinkBack=null;
				INSTANCE.runOnUiThread(new Runnable() {
					@Override
					public void run(){
						RView.removeView(v);
						RView.removeView(b);
						v.destroy();
						v.destroy();
					}
				});
			}
		}

		/**
		 * Returns true whenever an overlay exists. It goes back in the overlay's history, or
		 * closes the overlay at its first page.
		 */
		public static boolean Back(){
			if(LinkView==null) return false;
			if(LinkView.canGoBack()) LinkView.goBack();
			else Close();
			return true;
		}

		public static void Open(final String url){
			// Opening a link replaces any overlay that is already showing.
			if(LinkView!=null) Close();
			INSTANCE.runOnUiThread(new Runnable() {
				@Override
				public void run(){
					ImageView img=LinkBack=new ImageView(INSTANCE);
					// The button sizes scale by Scale. For example, Scale 3 gives a 96x96 px
					// button placed 120 px from the top and 36 px from the left.
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams((int)(32*Scale), (int)(32*Scale));
					lp.topMargin=(int)(40*Scale);
					lp.leftMargin=(int)(12*Scale);
					img.setImageResource(R.drawable.back);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							Close();
						}
					});

					@SuppressWarnings("deprecation")
					final WebView wv=LinkView=new WebView(INSTANCE);
					wv.setClipToPadding(true);
					wv.setFitsSystemWindows(true);
					// A plain WebViewClient is used, so overlay requests skip WebRsc and keep the
					// default user agent.
					wv.setWebViewClient(new WebViewClient());
					wv.setWebChromeClient(new WebChromeClient());

					WebSettings wst=wv.getSettings();
					wst.setJavaScriptEnabled(true);
					wst.setDatabaseEnabled(true);
					wst.setUseWideViewPort(true);
					wst.setLoadWithOverviewMode(true);
					wst.setDomStorageEnabled(true);
					wst.setAppCachePath(INSTANCE.getCacheDir().getPath());
					wst.setAppCacheEnabled(true);
					wst.setGeolocationEnabled(true);
					wst.setAllowFileAccess(true);
					wst.setAllowContentAccess(true);
					wst.setLoadsImagesAutomatically(true);
					wst.setJavaScriptCanOpenWindowsAutomatically(true);

					if(G.SdkVer>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
						wst.setAllowFileAccessFromFileURLs(false);
						wst.setAllowUniversalAccessFromFileURLs(false);
					}
					if(G.SdkVer>Build.VERSION_CODES.JELLY_BEAN){
						wst.setMediaPlaybackRequiresUserGesture(false);
					}

					wv.loadUrl(url);
					RView.addView(wv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// The button is added last so it draws above the overlay WebView.
					RView.addView(LinkBack, lp);
				}
			});
		}

	}

}
