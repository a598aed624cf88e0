/*
 * Adds zoom and pan to an ImageView by becoming its touch listener and feeding each event to a
 * scale detector and a gesture detector. The first zoom switches the view to the MATRIX scale
 * type, starting from its current image matrix. Pinches and double taps scale that matrix, and
 * drags translate it while zoomed. A double tap while zoomed restores the saved scale type, and
 * confirmed single taps go to the listener.
 */
package com.dalrorex.gaea.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势：双指缩放、双击放大或还原、放大后拖动；单击回调 OnViewTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private final ImageView mImageView;
	/**
	 * Shared by all gestures, and only applied to the view while mZoomed is true.
	 */
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private ImageView.ScaleType mBaseScaleType;
	private boolean mZoomed;
	private OnViewTapListener mViewTapListener;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		Context c = imageView.getContext();
		mScaleDetector = new ScaleGestureDetector(c, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scales by the incremental factor around the pinch focus, so repeated calls
				// compound.
				zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mZoomed) {
					// onScroll distances are the previous position minus the current one, so they
					// are negated to move the image with the finger.
					mMatrix.postTranslate(-dx, -dy);
					mImageView.setImageMatrix(mMatrix);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mZoomed) {
					mZoomed = false;
					// Restoring the scale type lets the view compute its own matrix again; mMatrix
					// is reloaded from it on the next zoom.
					mImageView.setScaleType(mBaseScaleType);
				} else {
					// Doubles the size around the tapped point.
					zoom(2, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	// 第一次缩放时从当前显示方式的矩阵开始
	private void zoom(float factor, float x, float y) {
		if (!mZoomed) {
			mZoomed = true;
			mBaseScaleType = mImageView.getScaleType();
			mMatrix.set(mImageView.getImageMatrix());
			mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
		// Scaling about (x, y) keeps that point fixed on screen.
		mMatrix.postScale(factor, factor, x, y);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// 放大时由图片处理拖动，不让 ViewPager 翻页
		if (v.getParent() != null) {
			// This is set again on every event, so the parent can intercept once more after the
			// image returns to its base scale.
			v.getParent().requestDisallowInterceptTouchEvent(mZoomed);
		}
		return true;
	}
}
