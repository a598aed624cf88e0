// Stand-in for the location SDK (com.baidu.location): a fix, as Android's LocationManager gave it.
package com.baidu.location;

public class BDLocation {
	private final double lat, lng, alt;

	public BDLocation(double lat, double lng, double alt) {
		this.lat = lat;
		this.lng = lng;
		this.alt = alt;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}

	public double getAltitude() {
		return alt;
	}
}
