/* Stand-in for the TuSDK bitmap helper (the SDK is not served): scales for real with the platform. */
package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;

public class BitmapHelper {

	/** The bitmap scaled to width x height; null for a null bitmap or a size below 1. */
	public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width < 1 || height < 1) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
