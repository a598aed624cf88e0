/*
 * Callback contract that receives each new Baidu location fix.
 */
package com.dalrorex.gaea.interfacetck;

import com.baidu.location.BDLocation;

public	interface ILocationChangeListener {
	void onLocationChange(BDLocation location);
}
