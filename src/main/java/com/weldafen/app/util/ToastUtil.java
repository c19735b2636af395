package com.weldafen.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown at the bottom of the screen.
 */
public class ToastUtil {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
