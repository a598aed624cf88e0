// Stand-in for the map SDK's engine manager (com.baidu.mapapi): the app only stops it on exit; there is no map engine here.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context c) {
	}

	public void stop() {
	}
}
