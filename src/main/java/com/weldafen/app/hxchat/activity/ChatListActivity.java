/*
 * Lists the conversations ChatActivity keeps in its "chat" preferences, one two-line row each,
 * with the name and last message. A tap hands the conversation's user to ChatActivity through the
 * shared ChatConfig, not the intent.
 */
package com.weldafen.app.hxchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.weldafen.app.R;
import com.weldafen.app.manager.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat conversations kept on the device (ChatActivity keeps them): who, and the last message.
 * A tap opens the conversation as the app's callers do; the screen says so when there are none.
 */
public class ChatListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * One map per conversation: "user" is the store key, "name" the kept name or null, and "who"
	 * and "last" are what the row shows.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		findViewById(R.id.chat_list_back).setOnClickListener(this);
		list = (ListView) findViewById(R.id.chat_list_conversations);
		list.setEmptyView(findViewById(R.id.chat_list_empty));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume, so a message written in ChatActivity shows here on return.
		rows.clear();
		for (String user : ChatActivity.store(this).getAll().keySet()) {
			ChatActivity.Conversation conversation = ChatActivity.conversation(this, user);
			Map<String, String> row = new HashMap<String, String>();
			row.put("user", user);
			row.put("name", conversation.name);
			row.put("who", conversation.name == null ? user : conversation.name);
			row.put("last", conversation.messages.get(conversation.messages.size() - 1));
			rows.add(row);
		}
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "who", "last" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ChatActivity reads its chat user from this shared config; reset drops a mobile or id
		// left by an earlier screen.
		LoginManager.ChatConfig config = LoginManager.getInstance().getChatConfig();
		config.reset();
		config.toChatUsername = rows.get(position).get("user");
		Intent intent = new Intent(this, ChatActivity.class);
		// Put only when a name was kept; otherwise ChatActivity titles the chat with the user
		// name.
		if (rows.get(position).get("name") != null) {
			intent.putExtra("rabbitName", rows.get(position).get("name"));
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
