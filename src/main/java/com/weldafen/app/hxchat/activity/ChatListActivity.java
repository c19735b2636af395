package com.weldafen.app.hxchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weldafen.app.R;

/**
 * The chat conversations. No chat service can be reached from this build, so there are none to
 * list: the screen says so.
 */
public class ChatListActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		findViewById(R.id.chat_list_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
