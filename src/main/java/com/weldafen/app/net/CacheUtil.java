package com.weldafen.app.net;

import com.weldafen.app.MainApplication;
import com.weldafen.app.mode.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Objects kept across starts, one file per key in the app's storage. Saving null stores null;
 * reading a key never saved, or one that no longer reads, gives null.
 */
public final class CacheUtil {

	private static File file(String key) {
		File dir = new File(MainApplication.context.getFilesDir(), "objects");
		dir.mkdirs();
		return new File(dir, key);
	}

	public static void saveObject(Object object, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(object);
		} catch (Exception e) {
			file(key).delete();
		}
	}

	public static void save(Object object, String key) {
		saveObject(object, key);
	}

	public static void put(Object object, String key) {
		saveObject(object, key);
	}

	public static Object readObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static Object get(String key) {
		return readObject(key);
	}

	/** The strings joined by commas. */
	public static String joinList(List<String> list) {
		return Helper.combineStrings(list);
	}

	public static String listToString(List<String> list) {
		return joinList(list);
	}
}
