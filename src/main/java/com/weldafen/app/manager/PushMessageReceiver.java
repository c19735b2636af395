package com.weldafen.app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldafen.app.activity.MsgDialogActivity;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Message_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.net.request.ApiRequest;

/**
 * Takes the messages the push service (Getui) hands the app: a broadcast ACTION with extra
 * "payload", the message as JSON (ID, Type, DataID, Content, CreateTime). The message is kept
 * unread in the Msg table, where the screen of its part clears it (AppSession). Order and service
 * messages are broadcast to the screens that show them; any other message reloads an open
 * question page, or else is shown in MsgDialogActivity.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.weldafen.app.action.PUSH_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		String payload = intent.getStringExtra("payload");
		Message_ItemEntity msg;
		try {
			msg = ApiRequest.MAPPER.readValue(payload, Message_ItemEntity.class);
		} catch (Exception e) {
			return;
		}
		EntityDb.insert(Message_ItemEntity.class, msg);

		int type = Helper.safeIntValueOf(msg.getType());
		String action = contains(AppSession.SVER_ORDER, type) ? "action_newmsg_order"
				: contains(AppSession.CLIENT_ORDER, type) ? "action_newmsg_clientorder"
				: contains(AppSession.SERVICE, type) ? "action_newmsg_service"
				: ConsultPageState.getInstance().isOpen() ? "action_newmsg_clientconsult" : null;
		if (action != null) {
			context.sendBroadcast(new Intent(action));
		} else {
			context.startActivity(new Intent(context, MsgDialogActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("content", msg.getContent()));
		}
	}

	private static boolean contains(int[] types, int type) {
		for (int t : types) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}
}
