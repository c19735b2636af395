package com.weldafen.app.hxchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with the chat user the shared chat config names ("rabbitName" shows instead
 * when given). No chat service can be reached from this build: what the user writes is listed
 * here, marked as not sent.
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	private final List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		String name = getIntent().getStringExtra("rabbitName");
		if (TextUtils.isEmpty(name)) {
			name = LoginManager.getInstance().getChatConfig().toChatUsername;
		}
		((TextView) findViewById(R.id.chat_title)).setText(name);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_back) {
			finish();
		} else if (v.getId() == R.id.chat_send && input.length() > 0) {
			messages.add(input.getText() + "（未发送：聊天服务不可用）");
			adapter.notifyDataSetChanged();
			input.setText("");
		}
	}
}
