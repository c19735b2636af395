package com.weldafen.app.core;

import com.weldafen.app.MainApplication;

import java.io.File;

/** Where downloads are kept: the app's external cache when there is one, else its own. */
public final class CacheDirProvider {
	private static final CacheDirProvider INSTANCE = new CacheDirProvider();

	public static CacheDirProvider getInstance() {
		return INSTANCE;
	}

	public File getCacheDir() {
		File dir = MainApplication.context.getExternalCacheDir();
		if (dir == null) {
			dir = MainApplication.context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}
}
