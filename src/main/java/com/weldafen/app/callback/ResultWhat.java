package com.weldafen.app.callback;

/** The stage a request reports: before it is sent, after a good reply, or on an error. */
public enum ResultWhat {
	Before, AfterResponse, ResultError
}
