/*
 * Developer screen whose buttons run test actions. One copies the app's private data directory to
 * external storage, one looks up area ids, and one initializes the map SDK. The other methods call
 * parts of the app directly: helpers, favorites, provider search, image scaling, uploads, sharing
 * and database backup. GeocodeTask wraps a single map geocode request. uploadFiles is shared by
 * both message handlers and addTestUploads.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.SverSimpleList_Entity;
import com.weldafen.app.entity.UpFile_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.map.MapManager;
import com.weldafen.app.mode.Area;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.share.SocialShare;
import com.weldafen.app.util.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.FileUtils;

public class MainActivity extends Activity implements View.OnClickListener {

	static final AppLogger logger = AppLogger.getLogger("MainActivity");

	TextView statusText;
	/**
	 * Holds one geocode request's city and address. finished turns true once the listener gets any
	 * answer, error or not.
	 */
	public static class GeocodeTask {
		String city;
		String address;
		String province;
		double latitude;
		double longitude;
		Object tag;
		boolean finished;

		public GeocodeTask(String city, String address) {
			this.city = city;
			this.address = address;
			this.finished = false;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		public void geocodeAddress() {
			// A new GeoCoder is made per call, and its listener is registered before the request
			// is sent. Every path through the listener destroys the coder.
			final GeoCoder mSearch = GeoCoder.newInstance();
			logSql("set setOnGetGeoCodeResultListener");
			mSearch.setOnGetGeoCodeResultListener(
					new OnGetGeoCoderResultListener() {
						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							
							logSql("");
							
							// A null result or any error code ends the task the same way success
							// does: the coder is destroyed and finished is set.
							if (result == null
									|| result.error != SearchResult.ERRORNO.NO_ERROR) {
								mSearch.destroy();
								finished = true;
								return;
							}
							
							mSearch.destroy();
							finished = true;
						}

						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult result) {
						}

					});
			
			logSql("set geocode");
			mSearch.geocode(new GeoCodeOption().city(city).address(address));

		}

	}

	/**
	 * Message codes 1, 2 and 3 each show a toast: code 1 appends a String obj, code 2 appends
	 * arg1, and other codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {

				for (UpFile_ItemEntity uploadFille : uploadFiles) {
					
				}
				if (msg.obj instanceof String) {
					String filename = (String) msg.obj;
					Toast.makeText(MainActivity.this,
							"\u6d93\u5a41\u7d36\u93b4\u612c\u59db:" + filename, Toast.LENGTH_SHORT)
							.show();
				}
			}
				break;

			case 2: {

				Toast.makeText(
						MainActivity.this,
						"\u7487\u950b\u7730\u6fb6\u8fab\u89e6\u951b\u5c84\u654a\u7487\ue21c\u721c\u951b\ufffd" + msg.arg1,
						Toast.LENGTH_SHORT).show();
			}
				break;

			case 3: {

				Toast.makeText(MainActivity.this,
						"\u7f03\u6220\u7cb6\u93c1\u5474\u6bb0", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		 ((Button)findViewById(R.id.button_test)).setOnClickListener(this);
		 ((Button)findViewById(R.id.button_api)).setOnClickListener(this);
		 ((Button)findViewById(R.id.btn_main)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_fake)).setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.textView1);
	}
	



	@Override
	public void onClick(View v) {
		// Only three view ids have cases; a click from any other registered button falls through
		// the switch.
		switch (v.getId()) {
		case R.id.button_test:
		{
			backupAppData(); 
		}
			break;

		case R.id.btn_main:
		{
			testAreaIds();
		}
			break;
		case R.id.btn_fake:
			initSdk();
			break;
						
		}
	}

	// 用于显示支付结果
	void showPaymentResult(String msg) {
		// Shows msg in a dialog with a single button, which dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);

		builder.setInverseBackgroundForced(true);

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 用于测试
	void testHelper() {
		// Calls the Helper date, star-sign, gender and age functions with fixed ten-digit and
		// eight-digit date strings and a gender code.
		List<String> dates = new ArrayList<String>();

		dates.add("2014121908");
		dates.add("2014122523");
		dates.add("2014122600");

		Helper.getServiceDated(dates);

		String date1 = "20141011";
		String date2 = "20140111";
		String date3 = "20141225";

		Helper.getStarSign(date1);
		Helper.getStarSign(date2);
		Helper.getStarSign(date3);

		String gender1 = "1";

		Helper.getGender(gender1);

		Helper.getAge(date1);
	}

	void testHandler() {
		// 通过msg传递参数
		Handler mHandler;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// 得到传递的参数
				Bundle bundle = msg.getData();
				int index = bundle.getInt("itemId");

			}
		};
	}

	void clearState() {
	}

	void clearUploads() {
	}

	void checkVerification() {

		// Appends one line for each passed check and shows the result in statusText; when neither
		// check passes, the text becomes empty.
		StringBuffer sb = new StringBuffer();
		if (UserIDCard.isIDCardVerified()) {
			logger.log(AppLogger.INFO, "isIDCardVerified");
			sb.append("isIDCardVerified\n");
		}
		if (Product.hasProduct()) {
			logger.log(AppLogger.INFO, "isIDCardVerified");
			sb.append("hasProduct\n");
		}
		statusText.setText(sb.toString());
	}

	void testFavorites() {
		ResultCallback<UserFavorite_ItemEntity> callback = new ResultCallback<UserFavorite_ItemEntity>() {
			@Override
			public void onFinish(boolean succ, int index,
					UserFavorite_ItemEntity object) {
			}
		};

		UserFavoriteMode.isAdded("14299");

		// The same callback object receives the answers to both the insert and the delete.
		UserFavoriteMode.insert("1", "14299", callback);
		UserFavoriteMode.delete("14299", callback);
		new ResultCallback<UserFavorite_ItemEntity>() {
			@Override
			public void onFinish(boolean succ, int index,
					UserFavorite_ItemEntity object) {
			}
		};
	}

//	服务者查找
	void testSverFind() {
		new ResultCallback<SverSimpleList_Entity>() {
			public void onFinish(boolean succ, int index,
					SverSimpleList_Entity object) {
			}
		};

		// Runs the provider lookup for a fixed area with an empty second argument, as
		// loadSversByArea does in the list fragment.
		SverOthers.find("110100", "", new ResultCallback<SverSimpleList_Entity>() {
			public void onFinish(boolean succ, int index,
					SverSimpleList_Entity object) {
			}
		});
	}

	private void openShopLbs() {
		Intent intent = new Intent(MainActivity.this,
				TaskRabbit_ShopLBSActivity.class);
		startActivity(intent);
	}

	/**
	 * Scales a fixed test image on external storage into a second file, passing 600 and 600 as the
	 * size arguments, and logs the boolean result.
	 */
	private void testImageScale() {
		File externalDir = Environment.getExternalStorageDirectory();
		StringBuilder path = new StringBuilder(externalDir.getPath())
				.append("/rwt_imgtest/img/IMG_01.JPG");

		logger.log(AppLogger.INFO, "src path:" + path);

		StringBuilder outPath = new StringBuilder(externalDir.getPath())
				.append("/rwt_imgtest/img/test001.jpg");

		boolean scaled = ImageLoader.scaleImage(path.toString(),
				outPath.toString(), 600, 600);
		logger.log(AppLogger.INFO, "scale image result : " + scaled);

	}

	private void testImagePath() {
		File sdcard = Environment.getExternalStorageDirectory();
		File photo = new File(sdcard, "rwt_imgtest/img/CoolShow_Z000001.jpg");

		logger.log(AppLogger.INFO, photo.getPath());
	}

	/**
	 * Queues two external-storage images as upload entries in uploadFiles, the list the handlers
	 * walk on message 1.
	 */
	private void addTestUploads() {
		File sdcard = Environment.getExternalStorageDirectory();
		File file1 = new File(sdcard, "rwt_imgtest/img/CoolShow_Z000001.jpg");
		File file2 = new File(sdcard, "rwt_imgtest/img/CoolShow_Z000002.jpg");

		logger.log(AppLogger.INFO, file1.getPath());
		logger.log(AppLogger.INFO, file2.getPath());

		UpFile_ItemEntity entity = new UpFile_ItemEntity(file1.getPath());
		uploadFiles.add(entity);

		UpFile_ItemEntity entity2 = new UpFile_ItemEntity(file2.getPath());
		uploadFiles.add(entity2);

	}

	/**
	 * Builds a multipart form with the photo under profile_picture. A missing file stops the
	 * method before any request is made, and the asynchronous post's callbacks take no action on
	 * the result.
	 */
	private void uploadTestPhoto() {

		File sdcard = Environment.getExternalStorageDirectory();
		File photo = new File(sdcard, "rwt_res/img/CoolShow_Z000001.jpg");

		logger.log(AppLogger.INFO, photo.getPath());

		AjaxParams params = new AjaxParams();
		try {
			params.put("profile_picture", photo);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return;
		}

		FinalHttp fHttp = new FinalHttp();
		fHttp.post("http://file.uploads.example/upfile?ext=jpg", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object obj) {
					}

				});
	}

	/**
	 * Copies the app's private data directory into rwt_test under the app's external files
	 * directory. A copy failure is only printed.
	 */
	private void backupAppData() {
		File externalDir = getExternalFilesDir(null);
		String appDataPath = "/data/data/com.weldafen.app";
		String backupPath = new StringBuilder(externalDir.getPath()).append("/rwt_test").toString();
		
		File appData = new File(appDataPath);
		File backup  = new File(backupPath);
		
		// Deleting the old copy first keeps files that no longer exist in the source from
		// remaining in the backup.
		FileUtils.deleteQuietly(backup);
		
		try {
			FileUtils.copyDirectory(appData, backup);
		} catch (IOException e) {
			
			e.printStackTrace();
		}

	}
	
	void shareContent() {
		SocialShare ss = new SocialShare(this, "I love you all. ", "http://ecmb.bdimg.com/tam-ogel/c6baa17c49780f6fcf1b50262aa010a3_121_121.jpg", "http://www.baidu.com", ""); 
		ss.publish(17);
	}
	
	// 备份数据库到sdcard, 用于调试，重新安装程序后，能够还原状态
	void backupDatabase(boolean restore) {
		// With restore true, weldafen.db from the external storage root replaces the internal
		// database, but only when that file exists and is readable. With restore false, the
		// internal database is copied out over any external copy. Errors are only printed.
		File externalDir = Environment.getExternalStorageDirectory();
		String extDbPath = new StringBuilder(externalDir.getPath()).append("/weldafen.db").toString();
		
		File internalAppPath = new File("/data/data/com.weldafen.app/databases");
		File internalDbPath = new File("/data/data/com.weldafen.app/databases/weldafen.db");
		File externalDbPath = new File(extDbPath);
		File dataDir = new File(externalDir.getPath());


		if (restore) {
			if (!externalDbPath.isFile() || !externalDbPath.canRead()) {
				return;
			}
			// The internal file is deleted before the copy, so a failed copy leaves no internal
			// database behind.
			FileUtils.deleteQuietly(internalDbPath);

			try {
				FileUtils.copyFile(externalDbPath, internalDbPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			String externalDbPath1 = new StringBuilder(externalDir.getPath()).append("/weldafen_ext.db").toString();

			externalDbPath = new File(extDbPath);

			try {
				FileUtils.deleteQuietly(externalDbPath);
				FileUtils.copyFile(internalDbPath, externalDbPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	void initSdk() {
		// The SDK is initialized with the application context and before MapManager.init.
		SDKInitializer.initialize(getApplicationContext());  
		MapManager.init();  
	}
	
	/**
	 * Handles messages the same way as the handler field: toasts for codes 1, 2 and 3.
	 */
	private class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {

				for (UpFile_ItemEntity uploadFille : uploadFiles) {
					
				}
				if (msg.obj instanceof String) {
					String filename = (String) msg.obj;
					Toast.makeText(MainActivity.this,
							"\u6d93\u5a41\u7d36\u93b4\u612c\u59db:" + filename, Toast.LENGTH_SHORT)
							.show();
				}
			}
				break;

			case 2: {

				Toast.makeText(
						MainActivity.this,
						"\u7487\u950b\u7730\u6fb6\u8fab\u89e6\u951b\u5c84\u654a\u7487\ue21c\u721c\u951b\ufffd" + msg.arg1,
						Toast.LENGTH_SHORT).show();
			}
				break;

			case 3: {

				Toast.makeText(MainActivity.this,
						"\u7f03\u6220\u7cb6\u93c1\u5474\u6bb0", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			}
		};

	};
	
	/**
	 * Filled by addTestUploads and walked by both handlers on message 1.
	 */
	List<UpFile_ItemEntity> uploadFiles = new ArrayList<UpFile_ItemEntity>();

	
	/**
	 * Logs at error level under an empty tag, with a fixed prefix on the text.
	 */
	static void logSql(String sql) {
		Log.e("", "sql is：" + sql);
	}
	
	void testAreaIds() {
		// The same city and district are looked up once with a code and once with null for the
		// third argument.
		String id1 = Area.getIDBy("北京市", "通州区","131");
		String id2 = Area.getIDBy("北京市", "通州区",null);
		
		String id3 = Area.getIDBy("太原市", "小店区", "176");
	}
}
