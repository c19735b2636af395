/*
 * Lets the user send a suggestion and lists what was sent during this page's life. The list always
 * starts empty on create. submitSuggestion passes the text to Suggest.insert and, without waiting
 * for the result, appends a local entry with a fixed thank-you reply and clears the input. The
 * shared SuggestionCallback shows only the error message it receives.
 */
package com.weldafen.app.activity;

import android.app.Activity;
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
import com.weldafen.app.adapter.SuggestionAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Suggest_ItemEntity;
import com.weldafen.app.mode.Suggest;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑意见页面------展示意见列表，点击发送后展示，
 */
public class TaskRabbit_SuggestionActivity extends Activity implements View.OnClickListener {
	private EditText contentInput;
	private ListView suggestionList;
	private ImageView backImage;
	private Button sendButton;
	private List<Suggest_ItemEntity> suggestions;
	private SuggestionAdapter adapter;
	private RelativeLayout backRelative;
	/**
	 * Built once per page and reused for every send; as a static nested class it holds the
	 * activity through an explicit field.
	 */
	private ResultCallback<Suggest_ItemEntity> callback = new SuggestionCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__suggestion);
		initViews();
		initAdapter();

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void initViews() {
		contentInput = (EditText) findViewById(R.id.content);
		suggestionList = (ListView) findViewById(R.id.suggestion_ListView);
		sendButton = (Button) findViewById(R.id.sendBtn);
		backImage = (ImageView) findViewById(R.id.suggestion_back);
		backRelative = (RelativeLayout) findViewById(R.id.backRelative);
		sendButton.setOnClickListener(this);
		backRelative.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backRelative:
			finish();
			break;
		case R.id.sendBtn:
			submitSuggestion();
			break;
		default:
			break;
		}
	}

	private void initAdapter() {
		if (suggestions == null) {
			suggestions = new ArrayList<Suggest_ItemEntity>();
		}
		// Emptied so the adapter starts with no rows. The adapter shares this list, so later adds
		// show after notifyDataSetChanged.
		suggestions.clear();
		adapter = new SuggestionAdapter(this, suggestions);
		suggestionList.setAdapter(adapter);
	}

	private void submitSuggestion() {
		String content = contentInput.getText().toString();
		// TextUtils.isEmpty checks only the length, so text made only of spaces is still sent.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The local entry is added whatever the outcome of the insert; a later failure shows a
			// toast but the entry stays in the list.
			Suggest.insert(callback, content);
			Suggest_ItemEntity suggestion = new Suggest_ItemEntity();
			suggestion.setContent(content);
			suggestion.setReply("感谢您的建议，\n我们会更加努力！");
			suggestions.add(suggestion);
			adapter.notifyDataSetChanged();
			// Clearing the input after sending stops the same text from being resent by a second
			// tap.
			contentInput.setText("");
		}
	}

	/**
	 * The insert's outcome: a refusal or a failed send is shown with its message.
	 */
	static final class SuggestionCallback extends ResultCallback<Suggest_ItemEntity> {
		private final TaskRabbit_SuggestionActivity activity;

		SuggestionCallback(TaskRabbit_SuggestionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void Broken(String err) {
			Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
		}
	}
}
