/* Stand-in for the Baidu search SDK's geocode result (the SDK is not served). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final LatLng location;
	private final String address;

	GeoCodeResult(ERRORNO error, LatLng location, String address) {
		super(error);
		this.location = location;
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
