// Stand-in for the camera vendor's play SDK: the play window. It decodes and shows nothing; it
// keeps each window's player status (0 playing, 1 finished, 2 paused, 3 stopped, -1 no camera)
// and tells the listener when a stream plays. A file has nothing to decode, so it finishes at once.
package com.mm.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mm.Api.Camera;
import com.mm.Api.FileCamera;

public class PlayWindow extends RelativeLayout {
	private final Camera[] cams = new Camera[16];
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BaseWindowListener listener = new BaseWindowListener();

	public PlayWindow(Context c, AttributeSet a) {
		super(c, a);
	}

	public void init(int a, int b, int c) {
	}

	public void setToolbarHeight(int height) {
	}

	public void setWindowListener(BaseWindowListener listener) {
		this.listener = listener;
	}

	public void enableEZoom(int w) {
	}

	public void enablePTZ(int w) {
	}

	public void addCamera(int w, Camera c) {
		cams[w] = c;
	}

	public void removeCamera(int w) {
		cams[w] = null;
	}

	public int getPlayerStatus(int w) {
		Camera c = cams[w];
		return c == null ? -1 : c.status;
	}

	private void set(int w, int from, int to) {
		Camera c = cams[w];
		if (c != null && (from < 0 || c.status == from))
			c.status = to;
	}

	public void play(int w) {
		Camera c = cams[w];
		if (c == null)
			return;
		c.status = 0;
		listener.onStreamPlayed(w);
		if (c instanceof FileCamera) {
			c.status = 1;
			listener.onPlayFinished(w);
		}
	}

	public void playAsync(int w) {
		handler.post(() -> play(w));
	}

	public void pause(int w) {
		set(w, 0, 2);
	}

	public void pauseAsync(int w) {
		handler.post(() -> pause(w));
	}

	public void resume(int w) {
		set(w, 2, 0);
	}

	public void resumeAsync(int w) {
		handler.post(() -> resume(w));
	}

	public void stop(int w) {
		set(w, -1, 3);
	}

	public void stopAsync(int w) {
		handler.post(() -> stop(w));
	}

	public void playAudio(int w) {
	}

	public void stopAudio(int w) {
	}

	public void closeAllAudio() {
	}

	public void forceLayout(int width, int height) {
		requestLayout();
	}
}
