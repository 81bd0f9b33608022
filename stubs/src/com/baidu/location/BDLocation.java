// Stand-in for Baidu's location SDK class com.baidu.location.BDLocation: a plain stand-in
// (no network, no GPS); the stand-in LocationClient makes one from its setting.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
