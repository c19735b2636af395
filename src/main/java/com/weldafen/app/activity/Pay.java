package com.weldafen.app.activity;

/**
 * What the pay helpers (Pay/PayInterface) post to a paying screen's handler besides
 * PayInterface.RQF_PAY: THREAD_OK with the pay log number, THREAD_ERROR with a text to show.
 */
public final class Pay {
	public static final int THREAD_OK = 0x11;
	public static final int THREAD_ERROR = 0x12;
}
