// Stand-in for the camera vendor's play SDK: a recording file to play.
package com.mm.Api;

public class FileCamera extends Camera {
	public void setFilePath(String path) {
	}

	public void setUseMiniMemory(boolean b) {
	}
}
