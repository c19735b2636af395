package com.weldafen.app.callback;

/** A failed request; the message is the server's or the network's text. */
public class ResultError extends Exception {
	private static final long serialVersionUID = 1L;

	public ResultError(String message) {
		super(message);
	}
}
