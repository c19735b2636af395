package com.weldafen.app.hxchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldafen.app.R;
import com.weldafen.app.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with the chat user the shared chat config names ("rabbitName" shows instead
 * when given, then or before). No chat service can be reached from this build: what the user writes is listed
 * here, marked as not sent, and kept on the device with the conversation.
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	private static final Gson GSON = new Gson();
	private String user;
	private Conversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText input;

	/** A conversation as kept on the device: the name it was opened with, and what was written. */
	static final class Conversation {
		String name;
		List<String> messages = new ArrayList<String>();
	}

	/** The conversations kept on the device: each chat user name with its Conversation as JSON. */
	static SharedPreferences store(Context context) {
		return context.getSharedPreferences("chat", Context.MODE_PRIVATE);
	}

	static Conversation conversation(Context context, String user) {
		return GSON.fromJson(store(context).getString(user, "{}"), Conversation.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		user = LoginManager.getInstance().getChatConfig().toChatUsername;
		conversation = conversation(this, user);
		String name = getIntent().getStringExtra("rabbitName");
		if (!TextUtils.isEmpty(name)) {
			conversation.name = name;
		}
		((TextView) findViewById(R.id.chat_title)).setText(conversation.name == null ? user : conversation.name);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, conversation.messages);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_back) {
			finish();
		} else if (v.getId() == R.id.chat_send && input.length() > 0) {
			conversation.messages.add(input.getText() + "（未发送：聊天服务不可用）");
			store(this).edit().putString(user, GSON.toJson(conversation)).apply();
			adapter.notifyDataSetChanged();
			input.setText("");
		}
	}
}
