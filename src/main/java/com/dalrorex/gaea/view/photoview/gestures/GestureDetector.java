/*
 * Consumes touch events, forwards recognised gestures to an OnGestureListener, and reports whether
 * scaling is in progress.
 */
package com.dalrorex.gaea.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
