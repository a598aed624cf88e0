// Stand-in for the camera vendor's play SDK: a cloud recording to play.
package com.mm.Api;

public class CloudCamera extends Camera {
	public CloudCamera(String url, String host, String deviceId, boolean b) {
	}
}
