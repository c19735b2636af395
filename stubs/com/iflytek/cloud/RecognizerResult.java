/* Stand-in for the iFlytek speech SDK's dictation result (the SDK is not served): never produced, no recognition is offered. */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String text;

	RecognizerResult(String text) {
		this.text = text;
	}

	public String getResultString() {
		return text;
	}
}
