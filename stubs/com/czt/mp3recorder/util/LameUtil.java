/* Stand-in for the LAME MP3 encoder binding (the native library is not served): encodes for real with jump3r, a Java port of LAME. */
package com.czt.mp3recorder.util;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class LameUtil {

	/** Encodes 16-bit little-endian mono PCM (16 kHz from iFlytek, else 44.1 kHz) into mp3; false when it could not. */
	public static boolean PcmToMp3(File pcm, File mp3, boolean iflyFormat) {
		AudioFormat format = new AudioFormat(iflyFormat ? 16000 : 44100, 16, 1, true, false);
		LameEncoder encoder = new LameEncoder(format, 64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(mp3)) {
			byte[] buf = new byte[encoder.getPCMBufferSize()];
			byte[] enc = new byte[encoder.getMP3BufferSize()];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(enc, 0, encoder.encodeBuffer(buf, 0, n, enc));
			}
			out.write(enc, 0, encoder.encodeFinish(enc));
			return true;
		} catch (Exception e) {
			Log.w("LameUtil", pcm + " not converted", e);
			mp3.delete();
			return false;
		} finally {
			encoder.close();
		}
	}
}
