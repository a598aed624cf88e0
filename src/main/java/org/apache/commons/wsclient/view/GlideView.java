/*
 * Flips a ViewFlipper's children on horizontal flings detected by a GestureDetector that sees
 * every touch event first. showNext and showPrevious go through setDisplayedChild, which is
 * overridden to report the resulting index to the listener. Touches that turn out to be flings are
 * turned into cancels for the children.
 */
package org.apache.commons.wsclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.apache.commons.wsclient.listener.GlideChangedListener;

/**
 * 左右滑动切换子视图，每次切换通知 GlideChangedListener 当前下标
 */
public class GlideView extends ViewFlipper {
	private GlideChangedListener listener;

	private GestureDetector detector;

	public GlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only if horizontal speed beats vertical; equal speeds are treated
				// as vertical and ignored.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A negative x velocity is a leftward swipe and shows the next child.
				if (velocityX < 0) {
					showNext();
				} else {
					showPrevious();
				}
				return true;
			}
		});
	}

	public void setOnViewChangedListener(GlideChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		if (listener != null) {
			// getDisplayedChild gives the index after ViewFlipper wraps it, so moving past the
			// last child reports 0.
			listener.onViewChanged(getDisplayedChild());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 滑动翻页时子视图收到的是取消，不算点击
		if (detector.onTouchEvent(ev)) {
			// The fling is recognized on the final up event; turning that event into a cancel
			// keeps a child from treating the swipe as a click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.dispatchTouchEvent(ev);
		// Always true, so this view keeps receiving the rest of each gesture and the detector sees
		// it whole.
		return true;
	}
}
