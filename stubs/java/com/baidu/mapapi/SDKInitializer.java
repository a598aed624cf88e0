// Stand-in for the map SDK (com.baidu.mapapi): nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context c) {
	}
}
