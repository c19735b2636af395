package com.weldafen.app.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weldafen.app.MainApplication;

/**
 * Finds where the user is, through the Baidu location client, and reports it once to the
 * listener given: success with the place, or failure when no fix is available.
 */
public final class LocationManager {
	private static final LocationManager INSTANCE = new LocationManager();

	private LocationClient client;

	public interface LocationListener {
		void onLocationResult(boolean succ, LocationResult result);
	}

	/** A fix: coordinates and the address parts. */
	public static final class LocationResult {
		private final BDLocation location;

		LocationResult(BDLocation location) {
			this.location = location;
		}

		public double getLatitude() {
			return location.getLatitude();
		}

		public double getLongitude() {
			return location.getLongitude();
		}

		public String getCityCode() {
			return location.getCityCode();
		}

		public String getProvince() {
			return location.getProvince();
		}

		public String getCity() {
			return location.getCity();
		}

		public String getDistrict() {
			return location.getDistrict();
		}

		public String getStreet() {
			return location.getStreet();
		}

		public String getStreetNumber() {
			return location.getStreetNumber();
		}
	}

	public static LocationManager getInstance() {
		return INSTANCE;
	}

	public void start(final LocationListener listener) {
		stop();
		client = new LocationClient(MainApplication.context);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				boolean succ = isFix(location);
				listener.onLocationResult(succ, succ ? new LocationResult(location) : null);
			}
		});
		client.start();
	}

	/** A location the client delivers is a fix only with one of these types; others carry an error code. */
	public static boolean isFix(BDLocation location) {
		return location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation
				|| location.getLocType() == BDLocation.TypeCacheLocation);
	}

	public void stop() {
		if (client != null) {
			client.stop();
			client = null;
		}
	}
}
