/* Stand-in for the TuSDK camera/video SDK's entry point (the SDK is not served): nothing to set up; its message hub shows plain toasts. */
package org.lasque.tusdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class TuSdk {
	private static final MessageHub HUB = new MessageHub();

	public static void enableDebugLog(boolean enabled) {
	}

	public static void init(Context context, String appKey) {
	}

	public static MessageHub messageHub() {
		return HUB;
	}

	/** Short status and result messages; each one replaces the one shown before. */
	public static class MessageHub {
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private Toast shown;

		MessageHub() {
		}

		public void showError(Context context, String text) {
			show(context, text);
		}

		public void showSuccess(Context context, String text) {
			show(context, text);
		}

		public void setStatus(Context context, String text) {
			show(context, text);
		}

		public void dismiss() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (shown != null) {
						shown.cancel();
						shown = null;
					}
				}
			});
		}

		private void show(final Context context, final String text) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (shown != null) {
						shown.cancel();
					}
					shown = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
					shown.show();
				}
			});
		}
	}
}
