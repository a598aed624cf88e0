// Stand-in for the camera vendor's Wi-Fi smart-config proxy. Nothing is sent: the device that
// was started on answers at once, by posting message 22345 to the handler given to hasReceiveSign.
package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

public class LinkIPCProxy {
	private String sn;
	private Handler handler;

	public LinkIPCProxy(int socketTimeoutMs) {
	}

	public void start(String ssid, String pwd, String capabilities, String deviceSn) {
		sn = deviceSn;
	}

	public void hasReceiveSign(String deviceSn, Handler handler) {
		if (sn != null && sn.equals(deviceSn))
			(this.handler = handler).sendEmptyMessage(22345);
	}

	public void stop() {
		sn = null;
		if (handler != null)
			handler.removeMessages(22345);
	}
}
