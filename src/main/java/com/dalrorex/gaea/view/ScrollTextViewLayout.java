/*
 * Shows a cycling headline in one single-line text view: given two or more strings it loops a
 * slide-in, a three-second hold and a slide-out, each step scheduling the next. showStart and the
 * show runnable slide the text up from one view height below; on finishing they post dismiss after
 * 3000 ms, which slides it up out of view and posts show 100 ms after starting. Both steps share
 * mIndex, advancing it modulo the array length, and mTextHight, read in onLayout, so the slides
 * cover no distance if they begin before the first layout.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;

public class ScrollTextViewLayout extends LinearLayout {

	private TextView mTextView;
	private String[] mTextArray;
	private int mTextHight;
	private int mDuration = 200;
	/**
	 * Index of the next entry to show; it is reduced modulo the array length just before use, so
	 * it may briefly equal the length.
	 */
	private int mIndex = 0;
	private boolean isRun = false;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message arg1 of 1 posts show and 2 posts dismiss; other values are ignored.
			switch (msg.arg1) {
				case 1:
					animationOpen();
					break;
				case 2:
					animationClose();
					break;
			}
		}
	};

	public ScrollTextViewLayout(Context context) {
		this(context, null);
	}

	public ScrollTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = new TextView(context);
		LinearLayout.LayoutParams mFitHeadScrollLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mFitHeadScrollLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mTextView.setSingleLine(true);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setTextColor(context.getResources().getColor(R.color.black_323232));
		addView(mTextView, mFitHeadScrollLayoutParams);
	}

	public String[] getTextArray() {
		return mTextArray;
	}

	public void setTextArray(String[] textArray) {
		this.mTextArray = textArray;
		if (isRun) {
			mHandler.removeCallbacks(show);
			mHandler.removeCallbacks(dismiss);
		}
		// Needs at least one entry: a single one is set as static text, while two or more start
		// the loop after any show or dismiss pending on mHandler has been removed.
		if (mTextArray.length < 2) {
			mTextView.setText(mTextArray[0]);
		} else {
			isRun = true;
			showStart();
		}
	}

	/**
	 * Index of the entry last displayed: e.g. with three entries, after the third is shown mIndex
	 * is 3 and this returns 2; before any display it returns -1.
	 */
	public int getPlayIndex() {
		return mIndex - 1;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mTextHight = getHeight();
	}

	void showStart() {
		int toYDelta = 0;
		int fromYDelta = mTextHight;
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mIndex = mIndex % mTextArray.length;
				mTextView.setText(mTextArray[mIndex]);
				mTextView.setVisibility(View.VISIBLE);
				mIndex += 1;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.postDelayed(dismiss, 3000);
			}
		});
		startAnimation(animation);
	}

	Runnable dismiss = new Runnable() {

		@Override
		public void run() {
			// 显示文字消失动画
			int fromYDelta = 0;
			int toYDelta = mTextHight * -1;
			TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
			animation.setDuration(400);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The next slide-in starts about 100 ms into this 400 ms slide-out, and
					// startAnimation on the same view replaces the running one.
					mHandler.postDelayed(show, 100);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			startAnimation(animation);

		}
	};

	Runnable show = new Runnable() {

		@Override
		public void run() {
			int fromYDelta = mTextHight;
			int toYDelta = 0;
			TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mIndex = mIndex % mTextArray.length;
					mTextView.setText(mTextArray[mIndex]);
					mTextView.setVisibility(View.VISIBLE);
					mIndex += 1;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.postDelayed(dismiss, 3000);
				}
			});
			startAnimation(animation);
		}
	};

	protected void animationOpen() {
		post(show);
	}

	protected void animationClose() {
		post(dismiss);
	}

}
