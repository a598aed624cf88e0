/*
 * Circular slider that draws a background arc, a progress arc over the same rectangle and an
 * optional thumb drawable at the progress end. Layout, colors, range and direction come from XML
 * attributes. onSizeChanged fits a square arc rectangle into the view, onDraw maps mProgress to an
 * angle, and touches are mapped back from angle to progress. The listener hears the start and stop
 * of a drag and each progress change made by the user.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrorex.gaea.R;

/**
 * 圆弧形的拖动条：拖动弧上的滑块改变进度，回调 OnSeekArcChangeListener
 */
public class SeekArc extends View {
	private Drawable mThumb;
	/**
	 * Angles are in degrees; mProgress runs from 0 to mMax and maps linearly onto mSweepAngle.
	 */
	private int mMax, mProgress, mRotation, mStartAngle, mSweepAngle;
	private boolean mClockwise, mTouchInside;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private OnSeekArcChangeListener mListener;

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc);
		mThumb = a.getDrawable(R.styleable.SeekArc_thumb);
		mMax = a.getInteger(R.styleable.SeekArc_max, 100);
		mProgress = a.getInteger(R.styleable.SeekArc_progress, 0);
		mRotation = a.getInteger(R.styleable.SeekArc_rotation, 0);
		mStartAngle = a.getInteger(R.styleable.SeekArc_startAngle, 0);
		mSweepAngle = a.getInteger(R.styleable.SeekArc_sweepAngle, 360);
		mClockwise = a.getBoolean(R.styleable.SeekArc_clockwise, true);
		mTouchInside = a.getBoolean(R.styleable.SeekArc_touchInside, true);
		setup(mArcPaint, a.getColor(R.styleable.SeekArc_arcColor, 0xffcccccc),
				a.getDimension(R.styleable.SeekArc_arcWidth, 2 * d), a);
		setup(mProgressPaint, a.getColor(R.styleable.SeekArc_progressColor, 0xffeb4343),
				a.getDimension(R.styleable.SeekArc_progressWidth, 4 * d), a);
		a.recycle();
	}

	/**
	 * Shared by both paints, so the roundEdges attribute applies to both arcs.
	 */
	private static void setup(Paint p, int color, float width, TypedArray a) {
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(width);
		if (a.getBoolean(R.styleable.SeekArc_roundEdges, false)) {
			p.setStrokeCap(Paint.Cap.ROUND);
		}
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Insets the arc by half the thumb width or the progress stroke width, whichever is
		// larger, so neither is cut off at the view edges.
		float pad = Math.max(mThumb == null ? 0 : mThumb.getIntrinsicWidth() / 2f, mProgressPaint.getStrokeWidth());
		// Largest radius that fits the shorter side. For example, a 300x200 view with 10px padding
		// gives r = 90, centered at (150, 100).
		float r = Math.min(w, h) / 2f - pad;
		mArcRect.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int dir = mClockwise ? 1 : -1;
		// Canvas angle 0 points right, so subtracting 90 makes startAngle 0 point to the top.
		// sweep is the progress share of the arc; for example, progress 25 of 100 on a 360 sweep
		// gives 90 degrees.
		float start = mStartAngle + mRotation - 90, sweep = (float) mProgress / mMax * mSweepAngle;
		canvas.drawArc(mArcRect, start, mSweepAngle * dir, false, mArcPaint);
		canvas.drawArc(mArcRect, start, sweep * dir, false, mProgressPaint);
		// The thumb center is the end point of the progress arc. The angle is converted to radians
		// and projected onto the circle of radius width/2.
		double angle = Math.toRadians(start + sweep * dir);
		float mThumbX = (float) (mArcRect.centerX() + mArcRect.width() / 2 * Math.cos(angle));
		float mThumbY = (float) (mArcRect.centerY() + mArcRect.height() / 2 * Math.sin(angle));
		if (mThumb != null) {
			// The thumb bounds are its intrinsic size, centered on that point.
			int tw = mThumb.getIntrinsicWidth() / 2, th = mThumb.getIntrinsicHeight() / 2;
			mThumb.setBounds((int) mThumbX - tw, (int) mThumbY - th, (int) mThumbX + tw, (int) mThumbY + th);
			mThumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touchInside 为 false 时只有按在弧线附近才响应
			float dx = event.getX() - mArcRect.centerX(), dy = event.getY() - mArcRect.centerY();
			// With touchInside off, a DOWN closer to the center than a quarter of the arc's width
			// is refused. Returning false drops the rest of that gesture.
			if (!mTouchInside && Math.sqrt(dx * dx + dy * dy) < mArcRect.width() / 4) {
				return false;
			}
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void updateOnTouch(MotionEvent event) {
		// Keeps parents such as scroll views from taking over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// Touch angle relative to the arc start, in canvas degrees. It is negated for
		// counter-clockwise arcs and then normalized into 0 to 360.
		double a = Math.toDegrees(Math.atan2(event.getY() - mArcRect.centerY(), event.getX() - mArcRect.centerX()))
				- (mStartAngle + mRotation - 90);
		a = mClockwise ? a : -a;
		// Java's % keeps the sign of the dividend, so adding 360 and taking % again maps, for
		// example, -30 to 330.
		a = (a % 360 + 360) % 360;
		// Touches in the gap beyond the arc's sweep leave progress unchanged.
		if (a > mSweepAngle) {
			return;
		}
		// For example, 90 degrees on a 270 sweep with max 100 gives round(33.3) = 33.
		int progress = (int) Math.round(a / mSweepAngle * mMax);
		// Redraws and calls back only when the rounded value actually changes.
		if (progress != mProgress) {
			mProgress = progress;
			invalidate();
			if (mListener != null) {
				mListener.onProgressChanged(this, progress, true);
			}
		}
	}
}
