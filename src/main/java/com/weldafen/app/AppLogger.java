/*
 * Wraps android.util.Log for one fixed tag. Each factory method builds a new logger holding that
 * tag, and each write goes to Log at the level given to log, or at DEBUG for the d and debug
 * helpers.
 */
package com.weldafen.app;

import android.util.Log;

/**
 * Logger keyed by a tag, over android.util.Log. The levels are android.util.Log's.
 */
public class AppLogger {
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARN = Log.WARN;
	public static final int ERROR = Log.ERROR;

	private final String tag;

	private AppLogger(String tag) {
		this.tag = tag;
	}

	public static AppLogger getLogger(String tag) {
		return new AppLogger(tag);
	}

	public static AppLogger forTag(String tag) {
		return getLogger(tag);
	}

	/**
	 * Despite its name, this logs nothing: like forTag, it only returns a new logger for the tag.
	 */
	public static AppLogger e(String tag) {
		return getLogger(tag);
	}

	public void log(int level, String msg) {
		// String.valueOf turns a null message into the text "null" rather than passing null to
		// Log.
		Log.println(level, tag, String.valueOf(msg));
	}

	public void d(String msg) {
		log(DEBUG, msg);
	}

	/**
	 * Prefixes the message with the sub-tag and one space, all at DEBUG.
	 */
	public void d(String subTag, String msg) {
		log(DEBUG, subTag + " " + msg);
	}

	/**
	 * Passing the throwable lets Log append its stack trace after the message.
	 */
	public void d(Throwable t, String msg) {
		Log.d(tag, msg, t);
	}

	/**
	 * String.format throws an IllegalFormatException when the arguments do not fit the format.
	 */
	public void debug(String format, Object... args) {
		log(DEBUG, String.format(format, args));
	}
}
