// Stand-in for the map SDK (com.baidu.mapapi): a point, latitude first, in degrees.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
