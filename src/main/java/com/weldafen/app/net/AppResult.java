package com.weldafen.app.net;

/**
 * The transport's outcome: STATUS_SUCCESS when a reply was read (whether the server reports
 * success is then the reply's errcode), else a failure status with the message.
 */
public class AppResult<T> {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = 1;

	private final int status;
	private final String msg;
	private final T data;

	public AppResult(int status, String msg, T data) {
		this.status = status;
		this.msg = msg;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
