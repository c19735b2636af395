/*
 * Lists the user's favourited products fetched by ServFavoriteMode.getProductAll and opens a chat
 * when one is tapped. initViews starts the request and wires up the list. RedHeartTreasureCallback
 * stores the returned rows in favoriteList and builds a ProductFavoriteAdapter from that same
 * list, so tapped positions index favoriteList directly. No loading dialog is shown here, and the
 * failure path only shows a toast.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.ProductFavoriteAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceFaviteEntity;
import com.weldafen.app.entity.servEntity;
import com.weldafen.app.mode.ServFavoriteMode;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;

public class TaskRabbit_RedHeartTreasureActivity extends Activity {
	ListView	listView;
	ProductFavoriteAdapter adapter;
	private List<servEntity> productList;
	List<ServiceFaviteEntity> favoriteList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__red_heart_treasure);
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
	 * Created during construction, like resultCallback, so both are ready before onCreate runs
	 * initViews.
	 */
	AdapterView.OnItemClickListener itemClickListener = new RedHeartTreasureItemClickListener(this);

	private ImageView emptyView;

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.listView);
		emptyView = (ImageView) this.findViewById(R.id.emptyIV);
		ServFavoriteMode.getProductAll(resultCallback);
		
		// The empty image is shown until the callback sets an adapter with rows, and it stays if
		// the request fails.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);
	}
	/**加载收藏的宝贝列表*/
	private ResultCallback<servEntity> resultCallback = new RedHeartTreasureCallback(this);


	/** A tap opens a chat with the user who favourited. */
	static final class RedHeartTreasureItemClickListener implements AdapterView.OnItemClickListener {
		private final TaskRabbit_RedHeartTreasureActivity owner;

		RedHeartTreasureItemClickListener(TaskRabbit_RedHeartTreasureActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only reachable after onResult, which assigns favoriteList and the adapter together.
			ServiceFaviteEntity favorite = owner.favoriteList.get(position);
			LoginManager.ChatConfig config = LoginManager.getInstance().getChatConfig();
			config.reset();
			// For example, a favourite whose user is 7 targets chat user "hx7".
			config.toChatUsername = "hx" + favorite.getUser();
			Intent intent = new Intent(owner, ChatActivity.class);
			if (favorite.getUserRow() != null) {
				intent.putExtra("rabbitName", favorite.getUserRow().getNick());
			}
			owner.startActivity(intent);
		}
	}

	static final class RedHeartTreasureCallback extends ResultCallback<servEntity> {
		private final TaskRabbit_RedHeartTreasureActivity owner;

		RedHeartTreasureCallback(TaskRabbit_RedHeartTreasureActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(servEntity data) {
			// Each result replaces the previous list, and a new adapter is built from it instead
			// of the old one being updated.
			owner.favoriteList = data.getRows();
			owner.adapter = new ProductFavoriteAdapter(owner, owner.favoriteList);
			owner.listView.setAdapter(owner.adapter);
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
