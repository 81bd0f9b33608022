// Stand-in for Baidu's location SDK class com.baidu.location.LocationClientOption: a plain stand-in
// (no network, no GPS); it keeps none of the options.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
