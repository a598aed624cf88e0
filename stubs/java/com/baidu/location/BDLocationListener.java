// Stand-in for the location SDK (com.baidu.location): receives each fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
