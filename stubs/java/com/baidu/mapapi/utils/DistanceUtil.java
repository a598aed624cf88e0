// Stand-in for the map SDK (com.baidu.mapapi): the great-circle (haversine) distance in
// metres on a sphere of the earth's mean radius.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import static java.lang.Math.*;

public class DistanceUtil {
	public static double getDistance(LatLng a, LatLng b) {
		double f1 = toRadians(a.latitude), f2 = toRadians(b.latitude);
		double h = pow(sin((f2 - f1) / 2), 2)
				+ cos(f1) * cos(f2) * pow(sin(toRadians(b.longitude - a.longitude) / 2), 2);
		return 2 * 6371008.8 * asin(sqrt(h));
	}
}
