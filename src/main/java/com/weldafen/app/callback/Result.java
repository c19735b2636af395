package com.weldafen.app.callback;

/**
 * What a request ended with: errorCode 0 is success, errorMsg the server's or the network's text,
 * t the reply (null when none came).
 */
public class Result<T> {
	public int errorCode;
	public String errorMsg;
	public T t;

	public Result(int errorCode, String errorMsg, T t) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.t = t;
	}
}
