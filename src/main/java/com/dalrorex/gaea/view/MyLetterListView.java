/*
 * Draws the letters A to Z in equal-height slots down the view and turns touches into letter
 * choices. A touch's Y picks a slot, which is painted red; the listener hears each new letter
 * once, and an optional TextView shows it as an overlay until the finger lifts. choose is the slot
 * index shared by onTouchEvent and onDraw, with -1 meaning no slot.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引：按住或滑动时回调所触字母，并在浮层 TextView 中显示
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = new String[26];
	static {
		for (int i = 0; i < 26; i++) {
			LETTERS[i] = String.valueOf((char) ('A' + i));
		}
	}
	private OnTouchingLetterChangedListener listener;
	private TextView mTextView;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets a slot of height/26. Shifting the baseline by half of ascent plus
		// descent centers the text vertically in its slot.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps Y to a slot index. For example, height 520 and Y 130 give 130/520*26 = 6.5,
		// truncated to 6, which is G. Indices outside 0 to 25, from touches beyond the view, are
		// ignored below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextView != null) {
				mTextView.setText(LETTERS[c]);
				mTextView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
