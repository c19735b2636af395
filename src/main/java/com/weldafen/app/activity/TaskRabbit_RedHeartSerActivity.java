package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.ServiceFavoriteAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceFaviteEntity;
import com.weldafen.app.entity.servEntity;
import com.weldafen.app.mode.ServFavoriteMode;
import com.weldafen.app.util.LoadingDialog;
import com.umeng.a.f;

import java.util.List;

/**
 * Lists favourited services. Rows arrive through RedHeartSerCallback and taps go to
 * RedHeartSerItemClickListener.
 */
public class TaskRabbit_RedHeartSerActivity extends Activity {
	ListView	listView;
	ServiceFavoriteAdapter adapter;
	private List<servEntity> serviceList;
	List<ServiceFaviteEntity> favoriteList;
	/**
	 * Created with this as a field initialiser, so it is built before onCreate runs.
	 */
	LoadingDialog loader=new LoadingDialog(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__red_heart_ser);
		
		initViews();
	}
	
	protected void onResume() {
		super.onResume();
		f.a("SplashScreen");
	}

	protected void onPause() {
		super.onPause();
		f.b("SplashScreen");
		f.a(this);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new RedHeartSerItemClickListener(this);

	private ImageView emptyView;

	private void initViews() {
		// The loader is shown before the request starts, and nothing in this class hides it.
		loader.show();
		listView = (ListView) this.findViewById(R.id.listView);
		emptyView = (ImageView) this.findViewById(R.id.emptyIV);
		ServFavoriteMode.getServiceAll(resultCallback);
		// ListView shows the empty image whenever it has no adapter or the adapter has no rows.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);
	}
	private ResultCallback<servEntity> resultCallback = new RedHeartSerCallback(this);
}
