/*
 * Lists the user's favourited services fetched by ServFavoriteMode.getServiceAll, and a tap opens
 * a chat. initViews shows a loading dialog, starts the request and wires up the list.
 * RedHeartSerCallback then stores the returned rows in favoriteList, builds the adapter from that
 * same list and dismisses the dialog once the request finishes. The click listener indexes
 * favoriteList by the tapped position, which lines up because the adapter was made from that list.
 */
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;

public class TaskRabbit_RedHeartSerActivity extends Activity {
	ListView	listView;
	ServiceFavoriteAdapter adapter;
	private List<servEntity> serviceList;
	List<ServiceFaviteEntity> favoriteList;
	/**
	 * Created when the activity is constructed. It is shown in initViews and dismissed only in
	 * RedHeartSerCallback.onFinish.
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
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Field initializers run at construction, so this listener and resultCallback below already
	 * exist when onCreate calls initViews.
	 */
	AdapterView.OnItemClickListener itemClickListener = new RedHeartSerItemClickListener(this);

	private ImageView emptyView;

	private void initViews() {
		// The loader is shown before the request starts; RedHeartSerCallback hides it.
		loader.show();
		listView = (ListView) this.findViewById(R.id.listView);
		emptyView = (ImageView) this.findViewById(R.id.emptyIV);
		ServFavoriteMode.getServiceAll(resultCallback);
		// The empty image stands in for the list until an adapter with rows is set. This includes
		// while the request is still running and after it fails.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);
	}
	private ResultCallback<servEntity> resultCallback = new RedHeartSerCallback(this);


	/** A tap opens a chat with the user who favourited. */
	static final class RedHeartSerItemClickListener implements AdapterView.OnItemClickListener {
		private final TaskRabbit_RedHeartSerActivity owner;

		RedHeartSerItemClickListener(TaskRabbit_RedHeartSerActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// favoriteList is assigned only in onResult, together with the adapter, so any row
			// that can be tapped has a matching entry.
			ServiceFaviteEntity favorite = owner.favoriteList.get(position);
			LoginManager.ChatConfig config = LoginManager.getInstance().getChatConfig();
			config.reset();
			// The chat target is the favouriting user's value with an "hx" prefix, set after
			// reset() on the shared config. For example, user 42 becomes "hx42".
			config.toChatUsername = "hx" + favorite.getUser();
			Intent intent = new Intent(owner, ChatActivity.class);
			// The nickname extra is added only when user details are present. Otherwise
			// ChatActivity receives no "rabbitName".
			if (favorite.getUserRow() != null) {
				intent.putExtra("rabbitName", favorite.getUserRow().getNick());
			}
			owner.startActivity(intent);
		}
	}

	static final class RedHeartSerCallback extends ResultCallback<servEntity> {
		private final TaskRabbit_RedHeartSerActivity owner;

		RedHeartSerCallback(TaskRabbit_RedHeartSerActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(servEntity data) {
			owner.favoriteList = data.getRows();
			owner.adapter = new ServiceFavoriteAdapter(owner, owner.favoriteList);
			owner.listView.setAdapter(owner.adapter);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// On failure no adapter is set, so the empty image stays visible along with the
			// server's message.
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			owner.loader.dismiss();
		}
	}
}
