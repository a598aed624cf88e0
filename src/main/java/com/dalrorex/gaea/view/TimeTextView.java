/*
 * A TextView that runs up to two countdowns by posting itself as a Runnable every 1000 ms. One is
 * a seconds counter started by setSecond, which disables the view while it counts. The other shows
 * the time left until a deadline date, started by setDate. Both share the run flag: each tick
 * reposts only while run stays true, and once it is false run() calls OnTimeDownListener.stop().
 * The deadline is measured against whatever DateUtils.checkDate(dif) returns on each tick.
 */
package com.dalrorex.gaea.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.util.DateUtils;

import java.util.Date;

/**
 * 倒计时显示TextView
 */
public class TimeTextView extends TextView implements Runnable {
	/**
	 * Gates rescheduling in run(). setDate and setSecond set it, and either countdown clears it
	 * when it reaches its end. It can also be read or forced through isRun and setRun.
	 */
	private boolean run = false;
	private Date date;
	/**
	 * Passed to DateUtils.checkDate on every computeTime call to get the reference time that date
	 * is measured against.
	 */
	private long dif;

	private long day;
	private long hour;
	private long min;
	private long second;
	/**
	 * Seconds left in the seconds countdown. Any value above 0 makes run() tick it.
	 */
	private long mSecond;
	private String message;

	private String TAG = "com.dalrorex.gaea.view.TimeTextView";

	private OnTimeDownListener onTimeDownListener;

	public void setOnTimeDownListener(OnTimeDownListener onTimeDownListener) {
		this.onTimeDownListener = onTimeDownListener;
	}

	public interface OnTimeDownListener {
		public void stop();
	}

	Paint mPaint;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		array.recycle();
	}

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		array.recycle();
	}

	/**
	 * With a non-null date, run() shows the first value at once and then reposts every second. A
	 * null date only stores the fields and sets run.
	 */
	public void setDate(Date date, long dif) {
		this.date = date;
		this.dif = dif;
		this.run = true;
		if (date != null) {
			if (onTimeDownListener != null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
				}
			}
			run();
		}
	}

	// 读秒
	public void setSecond(long mSecond, String message) {
		this.mSecond = mSecond;
		this.message = message;
		// A zero or negative count starts nothing and leaves the enabled state as it was.
		if (0 < this.mSecond) {
			this.run = true;
			run();
			setEnabled(false);
		}
	}

	private String computeSecond() {
		String txtTime;
		// The count ends at 1 because it is decremented before display. Starting at 3 shows 2,
		// then 1, then the reset text, which also re-enables the view.
		if (1 >= mSecond) {
			this.run = false;
			setEnabled(true);
			txtTime = "获取验证码";
		} else {
			mSecond -= 1;
			txtTime = mSecond + message;
		}
		return txtTime;
	}

	// 设置截止时间并显示剩余时间
	public void setDateText(Date date) {
		// Shows the remaining time once without starting the repeating tick. It uses whatever dif
		// setDate last stored.
		this.date = date;
		this.setText(computeTime());
	}

	private String computeTime() {
		String txtTime = "";
		// Milliseconds from the reference time to the deadline. A negative value, or one under a
		// second, falls through to the expired branch.
		long dvalue = date.getTime() - DateUtils.checkDate(dif).getTime();
		StringBuilder sb = new StringBuilder();
		// day
		day = dvalue / 86400000L;
		dvalue -= day * 86400000L;
		// Only the two or three largest units are shown. For example, 90061000 ms gives day 1 and
		// leaves 3661000, so hour is 1 and min is (3661000 - 3600000) / 60000 = 1, which shows
		// 1天1时1分.
		if (day > 0) {
			// hour
			hour = dvalue / 3600000L;
			// min
			min = (dvalue - hour * 3600000L) / 60000L;
			// 串值
			sb.append(day + "天").append(hour + "时").append(min + "分");
			txtTime = sb.toString();
		} else {
			// hour
			hour = dvalue / 3600000L;
			dvalue -= hour * 3600000L;
			if (hour > 0) {
				// min
				min = dvalue / 60000L;
				// second
				second = (dvalue - min * 60000L) / 1000L;
				// 串值
				sb.append(hour + "时").append(min + "分").append(second + "秒");
				txtTime = sb.toString();
			} else {
				// min
				min = dvalue / 60000L;
				dvalue -= min * 60000L;
				if (min > 0) {
					// second
					second = dvalue / 1000L;
					// 串值
					sb.append(min + "分").append(second + "秒");
					txtTime = sb.toString();
				} else {
					// second
					second = dvalue / 1000L;
					if (second > 0) {
						// 串值
						sb.append(second + "秒");
						txtTime = sb.toString();
					} else {
						// Clearing run stops reposting and lets run() call the listener's stop in
						// this same tick.
						run = false;
						txtTime = "已过期";
					}
				}
			}
		}
		return txtTime;
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	/**
	 * Makes the seconds countdown finish on its next tick, since computeSecond treats 1 as the
	 * end.
	 */
	public void stopSecond() {
		mSecond = 1;
	}

	@Override
	public void run() {
		if (run) {
			// Both countdowns can be active at once. When they are, the deadline text set below
			// overwrites the seconds text.
			if (0 < mSecond) {
				setText(computeSecond());
			}
			if (date != null) {
				setText(computeTime());
			}
			// Checked again because computeSecond or computeTime may have cleared run during this
			// tick.
			if (run) {
				this.postDelayed(this, 1000);
			}
		}
		// Fires on every call made while run is false, including the final tick of either
		// countdown.
		if (!run) {
			if (onTimeDownListener != null) {
				onTimeDownListener.stop();
			}
		}
	}

}
