/*
 * Singleton that turns longitude, latitude arrays into Baidu LatLng values and measures distance
 * with the Baidu utility.
 */
package com.dalrorex.gaea.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class MapUtil {
	private static MapUtil beans = new MapUtil();

	public static MapUtil get() {
		return beans;
	}

	public LatLng getLatLng(double[] point) {
		// Index 1 is latitude and index 0 is longitude.
		return new LatLng(point[1], point[0]);
	}

	public double getDistance(double[] from, double[] to) {
		return DistanceUtil.getDistance(getLatLng(from), getLatLng(to));
	}
}
