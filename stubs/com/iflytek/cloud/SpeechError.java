/* Stand-in for the iFlytek speech SDK's error (the SDK is not served). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
