// Stand-in for the location SDK (com.baidu.location): hands on to Android's LocationManager.
// start() delivers the newest last known fix, then the providers' updates at the scan span, on
// the main thread to every registered listener. Without location permission it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private int span;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption o) {
		span = o.span;
	}

	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = null;
			for (String p : lm.getProviders(true)) {
				if (LocationManager.PASSIVE_PROVIDER.equals(p))
					continue;
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
				lm.requestLocationUpdates(p, span, 0, this::deliver, Looper.getMainLooper());
			}
			Location f = last;
			if (f != null)
				new Handler(Looper.getMainLooper()).post(() -> deliver(f));
		} catch (SecurityException e) {
		}
	}

	private void deliver(Location l) {
		BDLocation b = new BDLocation(l.getLatitude(), l.getLongitude(), l.getAltitude());
		for (BDLocationListener x : listeners)
			x.onReceiveLocation(b);
	}
}
