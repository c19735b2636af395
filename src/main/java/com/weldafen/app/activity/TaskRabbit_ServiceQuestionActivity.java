/*
 * Shows a consultation thread as a list of the entries that have an answer, and lets the user post
 * a new question to it. onCreate resolves the thread id, shows a loading dialog and starts an
 * asynchronous fetch. The fetch's callback stores the results in consultList and rebuilds the
 * list. A broadcast receiver runs the same fetch again whenever a new-message action arrives.
 * ConsultPageState is entered in onCreate and left in onDestroy, and the receiver registered in
 * onCreate is unregistered in onDestroy as well.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.adapter.ServiceQuestionAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceConsult_ItemEntity;
import com.weldafen.app.manager.ConsultPageState;
import com.weldafen.app.mode.ServiceConsult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_ServiceQuestionActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Built with this when the fields are initialised; it is shown before the first fetch and
	 * dismissed by both outcomes of loadCallback.
	 */
	com.weldafen.app.util.LoadingDialog dataLoader = new com.weldafen.app.util.LoadingDialog(this);

	private ImageView backButton;
	private RelativeLayout backLayout;
	private ListView listView;
	
	EditText inputText;
	private Button sendButton;
	
	/**
	 * Holds the last list delivered to loadCallback; it is null until the first successful fetch
	 * and is replaced whole on each reload.
	 */
	List<ServiceConsult_ItemEntity> consultList;
	
	/**
	 * Thread id used by every fetch and insert; readIntentExtras sets it once, from the extra_id
	 * extra or from the chat config.
	 */
	private String consultId = "";
	
	private BroadcastReceiver newMessageReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__service_question);
		// Runs before loadConsults so that the first fetch uses the resolved consultId.
		readIntentExtras();
		initViews();

		dataLoader.show();
		loadConsults();
		
		registerNewMessageReceiver();
        ConsultPageState.getInstance().enter();
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		unregisterNewMessageReceiver();
		ConsultPageState.getInstance().leave();
		super.onDestroy();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		sendButton = (Button) findViewById(R.id.sendBtn);
        inputText = (EditText) findViewById(R.id.inPutText);
		listView = (ListView) findViewById(R.id.SQ_listView);
		
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		backLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		
		consultId = intent.getStringExtra("extra_id");
		// Without an id in the intent, fall back to the current session's id
		if (intent != null && (consultId == null || consultId.equals(""))) {
			consultId = com.weldafen.app.manager.LoginManager.getInstance().getChatConfig().id;
		}
	}
	
	/**
	 * Both outcomes dismiss the loading dialog. On success the list is stored and redisplayed; on
	 * failure the error text appears in a long toast and the list already on screen stays.
	 */
	private ResultCallback<ServiceConsult_ItemEntity> loadCallback = new ResultCallback<ServiceConsult_ItemEntity>(){

		@Override
		public void Process(List<ServiceConsult_ItemEntity> consultList) {
			dataLoader.dismiss();
			TaskRabbit_ServiceQuestionActivity.this.consultList = consultList;
			showAnsweredConsults();
		}

		@Override
		public void Broken(String err) {
			dataLoader.dismiss();
	        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
		}
		
	};
	
	private void loadConsults() {
		ServiceConsult.getAll(loadCallback, consultId);
	}
	
	/**
	 * Builds a new adapter each time and keeps only entries whose answer is neither null nor
	 * empty; for example, three entries with answers "ok", "" and null give one row. A null
	 * consultList gives an empty list rather than an error.
	 */
	final void showAnsweredConsults() {
		List<ServiceConsult_ItemEntity> answeredConsults = new ArrayList<ServiceConsult_ItemEntity>();
		if (consultList != null) {
			for (ServiceConsult_ItemEntity consult : consultList) {
				if (!TextUtils.isEmpty(consult.getAnswer())) {
					answeredConsults.add(consult);
				}
			}
		}
		ServiceQuestionAdapter adapter = new ServiceQuestionAdapter(this, answeredConsults);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backRelative:
				finish();
				break;
		case R.id.sendBtn:
			sendConsult();
				break;
		}
	}
	
	/**
	 * Sends the text exactly as typed; TextUtils.isEmpty only rejects zero-length text, and an
	 * empty field shows a short toast instead of calling insert. The input field is not cleared
	 * here.
	 */
	private void sendConsult() {
		String text = inputText.getText().toString();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getApplicationContext(), "发送内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			ServiceConsult.insert(sendCallback, consultId, text);
		}
	}

	/**
	 * Success does nothing here, so the shown list only changes when loadConsults runs again, for
	 * example on the new-message broadcast. Failures show the error in a long toast.
	 */
	private com.weldafen.app.net.ResultCallback<ServiceConsult_ItemEntity> sendCallback = 
		new com.weldafen.app.net.ResultCallback<ServiceConsult_ItemEntity>(){

		@Override
		public void Process(List<ServiceConsult_ItemEntity> result) {
		}

		@Override
		public void Broken(String err) {
			Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
		}
		
	};
	
	/**
	 * Reuses the existing receiver instance if there is one; the filter matches only the
	 * new-message action.
	 */
	private void registerNewMessageReceiver() {
		if (newMessageReceiver == null) {
			newMessageReceiver = new NewMessageReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_newmsg_clientconsult");
        registerReceiver(newMessageReceiver, intentFilter);
	}
	
	/**
	 * Sets the field to null after unregistering, so a second call does nothing.
	 */
	private void unregisterNewMessageReceiver() {
		if (newMessageReceiver != null) {
			unregisterReceiver(newMessageReceiver);
			newMessageReceiver = null;
		}
	}
	
	/**
	 * Checks the action again, then refetches the whole thread through loadCallback instead of
	 * adding the single new message.
	 */
	private class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("action_newmsg_clientconsult")) {
				loadConsults();
			}
		}
		
	}
	
}
