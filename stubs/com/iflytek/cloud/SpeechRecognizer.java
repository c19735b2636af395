/* Stand-in for the iFlytek dictation engine (the SDK is not served): it sets up, but no speech engine exists, so listening never starts. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	/** startListening's answer: not started, no speech engine. */
	private static final int ERROR_NO_ENGINE = -1;

	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	/** The listener hears later, on the main thread, that set-up went well (code 0). */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return new SpeechRecognizer();
	}

	/** A null value removes the key ("params" with null clears them all). */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else if (value == null) {
			parameters.remove(key);
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	/** Returns 0 once listening starts; here always an error code, as there is no speech engine. */
	public int startListening(RecognizerListener listener) {
		Log.w("SpeechRecognizer", "no speech engine in this build: dictation not started");
		return ERROR_NO_ENGINE;
	}

	public void stopListening() {
	}

	public void cancel() {
	}
}
