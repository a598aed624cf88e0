/*
 * Singleton that keeps the last position as a longitude, latitude, altitude array. Each callback
 * replaces it and passes the new point to the region service only when it moved more than one
 * metre.
 */
package com.dalrorex.gaea.location;

import com.baidu.location.BDLocation;
import com.dalrorex.gaea.service.RegionService;

/**
 * 定位工具
 */
public class LocationUtil {
	private static LocationUtil beans = new LocationUtil();

	public static LocationUtil get() {
		return beans;
	}

	private double[] point = new double[3];

	/**
	 * 定位回调，位置变化超过1米时通知区域服务
	 * 
	 * @param location
	 *            当前位置
	 */
	public void locationCallBack(BDLocation location) {
		// The stored point starts as all zeros, so the first fix is measured from 0,0.
		double[] oldPoint = point;
		point = new double[] { location.getLongitude(),location.getLatitude(),location.getAltitude() };
		// 计算位置之间距离
		double distance = MapUtil.get().getDistance(oldPoint, point);
		// Written as a negated <= so that a NaN distance also passes.
		if (!(distance <= 1.0)) {
			RegionService.get().point(point, distance);
		}
	}

}
