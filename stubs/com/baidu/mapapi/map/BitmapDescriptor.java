/* Stand-in for the Baidu map SDK's marker image handle (the SDK is not served): names a drawable, loads nothing. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
	}
}
