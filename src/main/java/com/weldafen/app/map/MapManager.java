package com.weldafen.app.map;

import com.baidu.mapapi.SDKInitializer;
import com.weldafen.app.MainApplication;

/** Readies the map SDK for the screens that show maps. */
public final class MapManager {

	public static void init() {
		SDKInitializer.initialize(MainApplication.context);
	}
}
