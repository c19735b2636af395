/* Stand-in for the LAME MP3 encoder binding (the library is native and not served; nothing on the JVM encodes MP3): the conversion fails honestly. */
package com.czt.mp3recorder.util;

import android.util.Log;

import java.io.File;

public class LameUtil {

	/** Would encode pcm into mp3; there is no encoder, so it writes nothing and returns false. */
	public static boolean PcmToMp3(File pcm, File mp3, boolean iflyFormat) {
		Log.w("LameUtil", "no MP3 encoder in this build: " + pcm + " not converted");
		return false;
	}
}
