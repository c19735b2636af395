/* Stand-in for the Baidu map SDK's marker (the SDK is not served). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng position;
	final String title;
	final int zIndex;
	private BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.title = title;
		this.zIndex = zIndex;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
