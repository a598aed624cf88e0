// Stand-in for the location SDK (com.baidu.location): the client's options; only the scan span
// is used.
package com.baidu.location;

public class LocationClientOption {
	int span;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode m) {
	}

	public void setCoorType(String t) {
	}

	public void setScanSpan(int ms) {
		span = ms;
	}

	public void setIsNeedAddress(boolean b) {
	}
}
