// Stand-in for the camera vendor's play SDK: an RTSP stream (SD card recording) to play.
package com.mm.Api;

public class RTSPCamera extends Camera {
	public void setRtspURL(String url) {
	}

	public void setEncrypt(boolean b) {
	}

	public void setPsk(String psk) {
	}
}
