/* Stand-in for the Baidu map controller (the SDK is not served): keeps what it is told, shows nothing. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing and never calls the marker click listener, unlike Baidu's map, which shows
 * overlays and reports marker taps.
 */
public class BaiduMap {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatusUpdate status;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}
}
