/* Stand-in for the Baidu location SDK's request options (the SDK is not served): kept, not acted on. */
package com.baidu.location;

public class LocationClientOption {
	LocationMode locationMode;
	boolean needAddress;
	boolean openGps;
	String coorType;
	int scanSpan;

	public enum LocationMode {
		Battery_Saving
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
