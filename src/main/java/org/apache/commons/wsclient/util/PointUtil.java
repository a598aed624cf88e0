/*
 * Supplies the device position as {longitude, latitude}. The first getPoint call registers this
 * singleton as listener on every enabled provider, seeding location with the newest last-known
 * fix, and onLocationChanged replaces it afterwards on the main thread. Until any fix exists, the
 * saved "lastPoint" setting is used instead. stop() unregisters and clears manager, so the next
 * getPoint registers again.
 */
package org.apache.commons.wsclient.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.apache.commons.wsclient.ComplexRes;

/**
 * 当前位置：第一次取时开始定位（系统 LocationManager，每 5 秒更新），stop() 结束
 */
public final class PointUtil implements LocationListener {
	private static PointUtil bean = new PointUtil();

	/**
	 * Non-null means updates have been requested; getPoint uses it as its "already started" flag.
	 */
	private LocationManager manager;

	/**
	 * Latest fix, kept even after stop(), so getPoint can still answer from it.
	 */
	private Location location;

	private PointUtil() {
	}

	public static PointUtil get() {
		return bean;
	}

	/**
	 * 下标 0 是经度，1 是纬度。还没有定位结果时取上次保存的 lastPoint 设置（"纬度,经度"），都没有时为 {0, 0}
	 */
	public double[] getPoint() {
		if (manager == null) {
			manager = (LocationManager) ComplexRes.context.application.getSystemService(Context.LOCATION_SERVICE);
			try {
				// Among enabled providers, the last-known fix with the greatest getTime wins, and
				// each provider is asked for updates at least 5000 ms apart with no minimum
				// distance.
				for (String provider : manager.getProviders(true)) {
					Location last = manager.getLastKnownLocation(provider);
					if (last != null && (location == null || last.getTime() > location.getTime())) {
						location = last;
					}
					// The main looper delivers callbacks on the UI thread whichever thread called
					// getPoint.
					manager.requestLocationUpdates(provider, 5000, 0, this, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				DensityUtil.e("PointUtil", e);
			}
		}
		if (location != null) {
			return new double[] { location.getLongitude(), location.getLatitude() };
		}
		String lastPoint = JdbcUtil.get().getSetting("lastPoint");
		if (ToolUtil.get().isBlank(lastPoint)) {
			return new double[2];
		}
		// The setting is stored as "lat,lng" and swapped here to match the index order:
		// "31.2,121.5" gives {121.5, 31.2}.
		String[] arr = lastPoint.split(",");
		return new double[] { Double.parseDouble(arr[1]), Double.parseDouble(arr[0]) };
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	/** 停止定位（退出应用时） */
	public void stop() {
		if (manager != null) {
			manager.removeUpdates(this);
			manager = null;
		}
	}
}
