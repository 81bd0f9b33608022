// Stand-in for Baidu's location SDK class com.baidu.location.BDLocation: a plain stand-in
// (no network, no GPS); the stand-in LocationClient never delivers one.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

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
