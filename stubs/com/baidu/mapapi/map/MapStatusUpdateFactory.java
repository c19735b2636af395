/* Stand-in for the Baidu map SDK's camera change factory (the SDK is not served). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	/** Zoom level only; the centre stays. */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	/** New centre; the zoom level stays (0 = unchanged). */
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, 0);
	}
}
