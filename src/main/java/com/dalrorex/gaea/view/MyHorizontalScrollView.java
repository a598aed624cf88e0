/*
 * Horizontal scroll view that passes each new horizontal offset to one registered Callbacks
 * listener. setCallbacks replaces any earlier listener, and null turns the forwarding off.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时回调滚动位置
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private Callbacks mCallbacks;

	public interface Callbacks {
		void onScrollChanged(int scrollX);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			// Only the new x offset is passed on; the vertical and old offsets are dropped.
			mCallbacks.onScrollChanged(l);
		}
	}
}
