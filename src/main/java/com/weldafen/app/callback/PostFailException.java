package com.weldafen.app.callback;

/** The server answered with an error: the detail is its message. */
public class PostFailException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String detail;

	public PostFailException(String detail) {
		super(detail);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
