/*
 * Receives a link or a notification tap and copies the '#' fragment of its URI or RwtPageUrl extra
 * into MainActivity.RWebHash. If no live MainActivity exists, it starts one, which reads the hash
 * on its first load. Otherwise it asks the running instance to navigate, then finishes itself.
 */
package com.weldafen.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class JumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		parseHash();
		if(MainActivity.INSTANCE==null || MainActivity.INSTANCE.isFinishing()
				|| (Build.VERSION.SDK_INT>=17 && MainActivity.INSTANCE.isDestroyed())){
			Intent inet=new Intent(this,MainActivity.class);
			startActivity(inet);
		}
		else{
			MainActivity.INSTANCE.ChangeWebHash();
		}
		finish();
	}

	private void parseHash(){
		Intent inet=getIntent();
		if(inet==null) return;
		Uri uri=inet.getData();
		String url=null;
		if(uri==null){
			url=inet.getStringExtra("RwtPageUrl");
		}
		else{
			url=uri.toString();
		}
		if(url==null || url.length()<5) return;
		int hsh=url.indexOf('#');
		// The fragment is kept only if at least three characters follow '#'. For example,
		// "abcd#/p/1" yields "#/p/1", while "abcd#/p" is dropped.
		if(hsh<0 || hsh>=url.length()-3) return;
		String hash=url.substring(hsh);
		MainActivity.RWebHash=hash;
	}

}
