// Stand-in for Baidu's location SDK interface com.baidu.location.BDLocationListener: a plain stand-in
// (no network, no GPS).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
