package com.weldafen.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion. {@link #init(Context)} runs once from the Application,
 * so screens can read {@link #screenWidth} directly.
 */
public class ScreenUtil {

    /** Screen width in pixels; 0 until init or getScreenWidth has run. */
    public static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        init(context);
        return screenWidth;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }
}
