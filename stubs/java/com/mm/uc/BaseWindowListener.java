// Stand-in for the camera vendor's play SDK: the play window listener whose methods do nothing.
package com.mm.uc;

import com.mm.Api.Time;

public class BaseWindowListener implements IWindowListener {
	public void onPlayerResult(int w, int code, int type) {
	}

	public boolean onEvent(EventType e, String p1, String p2) {
		return false;
	}

	public void onPlayFinished(int w) {
	}

	public boolean onWindowDBClick(int w, int type) {
		return false;
	}

	public boolean onTranslateBegin(int w) {
		return false;
	}

	public void onTranslate(int w, float x, float y) {
	}

	public boolean onTranslateEnd(int w) {
		return false;
	}

	public void onStreamPlayed(int w) {
	}

	public void onStreamStartRequest(int w) {
	}

	public void onPlayerTime(int w, Time t) {
	}

	public void onReceiveData(int w, int len) {
	}

	public void onWindowSelected(int w) {
	}

	public void onPlayReady(int w) {
	}

	public void onNetworkDisconnected(int w) {
	}
}
