/* Stand-in for the Baidu search SDK's reverse geocode result (the SDK is not served): never produced, no reverse geocoding is offered. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	ReverseGeoCodeResult(ERRORNO error) {
		super(error);
	}
}
