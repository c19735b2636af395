/*
 * Robolectric tests for the message, support and feedback screens and for pushed messages, with
 * the server reset before each test. Screen tests click entries and check the next started
 * activity or the visible views. Chat tests write messages and reopen the conversation from the
 * chat list. Feedback tests check the Suggest rows on the server, and they send through a stopped
 * server to see the failure toast. Push tests broadcast a JSON payload to the app's receiver,
 * drain the main looper, and then read the recorded broadcasts, the stored Message lists and any
 * started activity.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.hxchat.activity.ChatListActivity;
import com.weldafen.app.manager.ConsultPageState;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.manager.PushMessageReceiver;
import com.weldafen.app.mode.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Messages, support and feedback screens, and the pushed messages (M1 to M7, NB4). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Reset before each test so row counts such as the single Suggest row hold.
	 */
	private StandInServer server;

	@Before
	public void server() throws Exception {
		server = StandIn.server();
		server.reset();
	}

	@Test
	public void myMessagesOpensTheChatsAndTheFavourites() {
		// Each entry on the messages screen opens its own page, and back finishes the screen.
		TaskRabbit_MyMessageActivity messages = Robolectric.buildActivity(TaskRabbit_MyMessageActivity.class).setup().get();
		messages.findViewById(R.id.kfRelative).performClick();
		assertEquals(ChatListActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		messages.findViewById(R.id.redHeartRelative).performClick();
		assertEquals(TaskRabbit_Main_CollectActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		messages.findViewById(R.id.backRelative).performClick();
		assertTrue(messages.isFinishing());
	}

	@Test
	public void aConversationWrittenInTheChatIsListedAndReopensWithItsMessages() {
		ChatListActivity none = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		// With no conversations stored, the list shows its empty view.
		assertEquals(View.VISIBLE, none.findViewById(R.id.chat_list_empty).getVisibility());
		TaskRabbit_SetActivity set = Robolectric.buildActivity(TaskRabbit_SetActivity.class).setup().get();
		((ListView) set.findViewById(R.id.setListView)).performItemClick(null, 4, 4);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		// Each send stores the message with the unsent note, because the chat service is
		// unavailable here.
		for (String text : new String[] { "你好", "在吗" }) {
			((EditText) chat.findViewById(R.id.chat_input)).setText(text);
			chat.findViewById(R.id.chat_send).performClick();
		}
		chat.findViewById(R.id.chat_back).performClick();
		// The conversation must still be listed after this reset, which shows it was kept apart
		// from the open chat's configuration.
		LoginManager.getInstance().getChatConfig().reset();

		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView list = (ListView) chats.findViewById(R.id.chat_list_conversations);
		assertEquals(View.GONE, chats.findViewById(R.id.chat_list_empty).getVisibility());
		View row = listRow(list, 0);
		assertEquals("任务兔产品经理robbt", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// The row's second line is the latest message, "在吗", with its unsent note.
		assertEquals("在吗（未发送：聊天服务不可用）", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent reopened = shadowOf(chats).getNextStartedActivity();
		assertEquals("任务兔产品经理robbt", reopened.getStringExtra("rabbitName"));
		chat = Robolectric.buildActivity(ChatActivity.class, reopened).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		// Reopening shows both messages, with the first one sent at position 0.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("你好（未发送：聊天服务不可用）", messages.getAdapter().getItem(0));
	}

	@Test
	public void serviceAskOpensContactsWhoseEmptyListShowsTheEmptyImage() {
		TaskRabbit_SerAskActivity ask = Robolectric.buildActivity(TaskRabbit_SerAskActivity.class).setup().get();
		ask.findViewById(R.id.contactsRelative).performClick();
		Intent next = shadowOf(ask).getNextStartedActivity();
		assertEquals(TaskRabbit_ContactsActivity.class.getName(), next.getComponent().getClassName());

		TaskRabbit_ContactsActivity contacts = Robolectric.buildActivity(TaskRabbit_ContactsActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.emptyIV).getVisibility());
		contacts.findViewById(R.id.backRelative).performClick();
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void customerServiceListShowsTheEmptyImageAndBackCloses() {
		TaskRabbit_KFActivity kf = Robolectric.buildActivity(TaskRabbit_KFActivity.class).setup().get();
		assertEquals(View.VISIBLE, kf.findViewById(R.id.emptyIV).getVisibility());
		kf.findViewById(R.id.backRelative).performClick();
		assertTrue(kf.isFinishing());
	}

	@Test
	public void sentFeedbackReachesTheServerAndShowsWithTheReply() throws Exception {
		StandIn.signUp("pass123");
		TaskRabbit_SuggestionActivity screen = Robolectric.buildActivity(TaskRabbit_SuggestionActivity.class).setup().get();
		EditText input = (EditText) screen.findViewById(R.id.content);
		input.setText("希望增加夜间服务");
		screen.findViewById(R.id.sendBtn).performClick();

		// The send is asynchronous, so this waits for exactly one Suggest row.
		StandIn.until(() -> server.rows("Suggest").size() == 1);
		ObjectNode row = server.rows("Suggest").get(0);
		assertEquals("希望增加夜间服务", row.path("Content").asText());
		// The row's User field is the signed-in account's visitor id from signUp.
		assertEquals(String.valueOf(MainApplication.account.getVisitor()), row.path("User").asText());
		// After a successful send the input is cleared and the item is shown with a fixed reply
		// text.
		assertEquals("", input.getText().toString());
		View item = listRow((ListView) screen.findViewById(R.id.suggestion_ListView), 0);
		assertEquals("希望增加夜间服务", ((TextView) item.findViewById(R.id.suggestion_content)).getText().toString());
		assertEquals("感谢您的建议，\n我们会更加努力！", ((TextView) item.findViewById(R.id.suggestion_reply)).getText().toString());
	}

	@Test
	public void emptyFeedbackIsRefusedAndAFailedSendIsShown() throws Exception {
		TaskRabbit_SuggestionActivity screen = Robolectric.buildActivity(TaskRabbit_SuggestionActivity.class).setup().get();
		screen.findViewById(R.id.sendBtn).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		// An empty send is refused with a toast and adds nothing to the list.
		assertEquals(0, ((ListView) screen.findViewById(R.id.suggestion_ListView)).getAdapter().getCount());

		// Port 0 takes any free port. Routing through that server and then stopping it makes every
		// request fail to connect. The finally block puts the live server back as proxy so later
		// tests can reach it.
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			((EditText) screen.findViewById(R.id.content)).setText("意见");
			screen.findViewById(R.id.sendBtn).performClick();
			StandIn.until(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.useAsProxy();
		}
		// A failed send leaves no row on the server.
		assertTrue(server.rows("Suggest").isEmpty());
	}

	@Test
	public void messageDialogShowsTheContentAndCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDialogActivity.class).putExtra("content", "您的服务已通过审核");
		MsgDialogActivity dialog = Robolectric.buildActivity(MsgDialogActivity.class, intent).setup().get();
		assertEquals("您的服务已通过审核", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.close).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void pushedOrderAndServiceMessagesAreKeptAndBroadcastToTheirScreens() {
		// Each type is stored and leads to its own broadcast action. The order message keeps
		// DataID "7", and none of the three opens a screen.
		push("{\"ID\":\"m1\",\"Type\":\"24\",\"DataID\":\"7\",\"Content\":\"新订单\"}");
		push("{\"ID\":\"m2\",\"Type\":\"21\",\"Content\":\"预约已确认\"}");
		push("{\"ID\":\"m3\",\"Type\":\"41\",\"Content\":\"审核通过\"}");

		List<String> actions = sentActions();
		assertTrue(actions.contains("action_newmsg_order"));
		assertTrue(actions.contains("action_newmsg_clientorder"));
		assertTrue(actions.contains("action_newmsg_service"));
		assertEquals("7", Message.getMessageBy(Message.ORDER_MAKE).get(0).getDataID());
		assertEquals(1, Message.getMessageBy(Message.SERVICE_AUDIT_PASS).size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pushedTextIsShownAsADialogOrReloadsAnOpenQuestionPage() {
		// A type 1 text opens the message dialog with the content when no question page is open.
		push("{\"ID\":\"t1\",\"Type\":\"1\",\"Content\":\"欢迎使用任务兔\"}");
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MsgDialogActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("欢迎使用任务兔", shown.getStringExtra("content"));

		// While the question page counts as entered, the same type is broadcast instead of opening
		// a dialog. leave() runs in finally so this state cannot leak into later tests.
		ConsultPageState.getInstance().enter();
		try {
			push("{\"ID\":\"t2\",\"Type\":\"1\",\"Content\":\"您的提问有了回答\"}");
		} finally {
			ConsultPageState.getInstance().leave();
		}
		assertTrue(sentActions().contains("action_newmsg_clientconsult"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Hands the app a message as the push service does. */
	private static void push(String json) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast inside the app. Idling the main looper runs the receiver
		// before the caller asserts.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra("payload", json));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Collects the action of every broadcast sent so far, including the pushes themselves, so
	 * callers test with contains.
	 */
	private static List<String> sentActions() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/**
	 * Package-private so other tests here can reuse it. Passing a null convertView makes the
	 * adapter build a fresh row for the given position.
	 */
	static View listRow(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

}
