/* Stand-in for the Tencent IM SDK's message (the SDK is not served): a list of elements with sender and time. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
	private final List<TIMElem> elements = new ArrayList<TIMElem>();
	private TIMMessageOfflinePushSettings pushSettings;
	private String sender;
	private long timestamp = System.currentTimeMillis() / 1000;

	public TIMMessage() {
	}

	/** A message as it arrives from the IM server, sent at the time given (seconds). Tests alone make these. */
	public TIMMessage(String sender, long timestamp) {
		this.sender = sender;
		this.timestamp = timestamp;
	}

	/** Returns 0 once the element is added, 1 for a null element. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elements.add(elem);
		return 0;
	}

	public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
		this.pushSettings = settings;
	}

	public String getSender() {
		return sender;
	}

	/** Seconds since the epoch. */
	public long timestamp() {
		return timestamp;
	}

	public long getElementCount() {
		return elements.size();
	}

	public TIMElem getElement(int i) {
		return i >= 0 && i < elements.size() ? elements.get(i) : null;
	}
}
