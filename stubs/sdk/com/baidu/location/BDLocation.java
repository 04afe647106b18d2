// Stand-in for the Baidu location SDK's location result. The stand-in client reports no fix, so
// none is ever made.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
