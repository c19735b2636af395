package com.weldafen.app.manager;

import com.weldafen.app.entity.Message_ItemEntity;
import com.weldafen.app.mode.Message;

/**
 * The unread pushed messages of each part of the app. A screen that shows a part clears that
 * part's messages: the orders for my service, my orders as a buyer, my service and favourites.
 */
public final class AppSession {
	private static final AppSession INSTANCE = new AppSession();

	static final int[] SVER_ORDER = { Message.RESERVE_REQUEST, Message.ORDER_MAKE, Message.ORDER_CANCEL,
			Message.ORDER_FINALFEE_RECEIVED_SVER, Message.ORDER_APPRAISE_RECEIVED };
	static final int[] CLIENT_ORDER = { Message.RESERVE_CONFIRM, Message.ORDER_REFUND, Message.ORDER_WORKING,
			Message.ORDER_FINALFEE_RECEIVED_CLIENT, Message.ORDER_APPRAISE_REPLY };
	static final int[] SERVICE = { Message.SERVICE_AUDIT_PASS, Message.SERVICE_AUDIT_REJECT,
			Message.FAVITESERVICE, Message.FAVITEPRODUCT };

	public static AppSession getInstance() {
		return INSTANCE;
	}

	public void clearOrderMessage() {
		clear(SVER_ORDER);
	}

	public void handleNewOrderMessage() {
		clear(SVER_ORDER);
	}

	public void resetClientOrderMsg() {
		clear(CLIENT_ORDER);
	}

	public void onNewMessage() {
		clear(CLIENT_ORDER);
	}

	public void refresh() {
		clear(SERVICE);
	}

	private static void clear(int[] types) {
		for (int type : types) {
			for (Message_ItemEntity msg : Message.getMessageBy(type)) {
				Message.delete(msg.getID());
			}
		}
	}
}
