/*
 * Holds the user's location and area filter, and each setter persists its value as its own key in
 * the private "local_state" preferences. getEntity rebuilds an instance from those keys and treats
 * the presence of "city" as the sign that a state was stored.
 */
package com.weldafen.app.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldafen.app.MainApplication;

/**
 * The user's last known place and the area chosen as the list filter. The setters write through
 * to the preferences, so getEntity gives them back on the next start.
 */
public class LocalState_Entity {
	private static final String PREFS = "local_state";

	public String city;
	public String cityCode;
	public String district;
	public String province;
	/**
	 * street and streetNumber are neither stored nor restored here, so they last only as long as
	 * this instance.
	 */
	public String street;
	public String streetNumber;
	private String filterAreaId;
	private double latitude;
	private double longitude;

	/** The stored state, or null when none was stored yet. */
	public static LocalState_Entity getEntity() {
		SharedPreferences sp = prefs();
		// Without "city" nothing counts as stored, even when coordinates were saved, so setCity
		// must have run once for a restore to happen. A missing context also gives null.
		if (sp == null || !sp.contains("city")) {
			return null;
		}
		LocalState_Entity e = new LocalState_Entity();
		e.city = sp.getString("city", null);
		e.cityCode = sp.getString("cityCode", null);
		e.district = sp.getString("district", null);
		e.province = sp.getString("province", null);
		e.filterAreaId = sp.getString("filterAreaId", null);
		e.latitude = Double.longBitsToDouble(sp.getLong("latitude", 0));
		e.longitude = Double.longBitsToDouble(sp.getLong("longitude", 0));
		return e;
	}

	private static SharedPreferences prefs() {
		Context ctx = MainApplication.context;
		// Before the application context is set there are no preferences, and the setters then
		// change only the field.
		return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void store(String key, String value) {
		SharedPreferences sp = prefs();
		if (sp != null) {
			// Each setter commits its own edit in the background, so setting several values writes
			// several times.
			sp.edit().putString(key, value).apply();
		}
	}

	private void store(String key, double value) {
		SharedPreferences sp = prefs();
		if (sp != null) {
			// The raw bit pattern round-trips exactly through longBitsToDouble in getEntity: 31.23
			// comes back as 31.23.
			sp.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
		}
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		store("city", city);
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
		store("cityCode", cityCode);
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
		store("district", district);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
		store("province", province);
	}

	public String getFilterAreaId() {
		return filterAreaId;
	}

	public void setFilterAreaId(String filterAreaId) {
		this.filterAreaId = filterAreaId;
		store("filterAreaId", filterAreaId);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		store("latitude", latitude);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		store("longitude", longitude);
	}
}
