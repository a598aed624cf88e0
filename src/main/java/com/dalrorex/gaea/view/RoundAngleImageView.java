/*
 * Network image view that clips its drawing to a rounded rectangle before the base class draws.
 * The radius comes from the roundAngle attribute (default 5dp), and the bottom corners can be left
 * square.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.dalrorex.gaea.R;

/**
 * 圆角的网络图片；notShowBottom 为 true 时下面两个角不做圆角
 */
public class RoundAngleImageView extends NetworkImageView {
	private float roundAngle;
	private boolean notShowBottom;
	private final Path path = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundAngle = a.getDimension(R.styleable.RoundAngleImageView_roundAngle,
				5 * context.getResources().getDisplayMetrics().density);
		notShowBottom = a.getBoolean(R.styleable.RoundAngleImageView_notShowBottom, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// b is the bottom radius; zero keeps the bottom corners square.
		float r = roundAngle, b = notShowBottom ? 0 : r;
		path.reset();
		// The eight radii are x/y pairs running clockwise: top-left, top-right, bottom-right,
		// bottom-left.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[] { r, r, r, r, b, b, b, b },
				Path.Direction.CW);
		// save and restore confine the clip to this draw, so it does not affect later drawing on
		// the canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
