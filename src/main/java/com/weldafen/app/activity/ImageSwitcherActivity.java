/*
 * Shows a list of images in a swipeable gallery. Launch extras give the image list and a start
 * index. onCreate binds them through GalleryImageAdapter, selects the start item and keeps a
 * counter text in step through the selection listener. onResume and onPause pair the analytics
 * page and session calls.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.adapter.GalleryImageAdapter;
import com.weldafen.app.view.GuideGallery;

import java.util.List;

public class ImageSwitcherActivity extends Activity {
	Intent launchIntent;
	Uri imageUri;
	public List<String> images;
	private static final AppLogger logger = AppLogger.getLogger("ImageSwitcherActivity");
	public GuideGallery gallery;
	List<String> imageList;
	TextView indexText;
	int index;
	/**
	 * Shows a toast for message codes 1, 2 and 3: code 1 appends a String obj, code 2 appends
	 * arg1, and other codes are ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {
				if (msg.obj instanceof String) {
					String filename = (String) msg.obj;
					Toast.makeText(ImageSwitcherActivity.this,
							"\u6d93\u5a41\u7d36\u93b4\u612c\u59db:" + filename, Toast.LENGTH_SHORT).show();
				}
			}
				break;

			case 2: {
				Toast.makeText(
						ImageSwitcherActivity.this,
						"\u7487\u950b\u7730\u6fb6\u8fab\u89e6\u951b\u5c84\u654a\u7487\ue21c\u721c\u951b\ufffd" + msg.arg1,
						Toast.LENGTH_SHORT).show();
			}
				break;

			case 3: {
				Toast.makeText(ImageSwitcherActivity.this,
						"\u7f03\u6220\u7cb6\u93c1\u5474\u6bb0", Toast.LENGTH_SHORT).show();
			}
				break;
			}
		};

	};
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.image_switcher);
         
         Intent launchIntent = this.getIntent();
         // The images extra must be present, since its size is read below without a null check.
         imageList = launchIntent.getStringArrayListExtra("images");
         index = launchIntent.getIntExtra("index", 0);
         
         gallery = (GuideGallery) this.findViewById(R.id.image_wall_gallery);
         indexText = (TextView) this.findViewById(R.id.textView1);
         gallery.setOnItemSelectedListener(itemSelectedListener);
         GalleryImageAdapter adapter = new GalleryImageAdapter(imageList, this);
         gallery.setAdapter(adapter);      
         gallery.setSelection(index);
         indexText.setText(index + "/" + imageList.size());
 		 
	 }

	 private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions are zero-based, and position+1 is summed before the string is joined,
			// because evaluation runs left to right; e.g. position 2 of 5 shows 3/5.
			indexText.setText(position+1 + "/" + imageList.size());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Page start and end, and session resume and pause, are paired across onResume and
		// onPause.
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
