/*
 * ViewPager that advances one page every interval milliseconds through a self-reposting Runnable,
 * wrapping from the last page to the first. startAutoScroll and stopAutoScroll add and remove that
 * Runnable. When stopScrollWhenTouch is on, a finger down pauses auto scrolling and lifting the
 * finger resumes it, but only if that touch was what paused it.
 */
package com.dalrorex.gaea.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每隔 interval 毫秒自动翻到下一页（最后一页后回到第一页）；可设置触摸时停止自动滚动
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean stopScrollWhenTouch = true, isAutoScroll, stopByTouch;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// For example, with 3 pages on page 2, (2+1)%3 = 0 goes back to the first page.
				// Pagers with 0 or 1 pages do not move, but the timer keeps reposting.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps a repeated start from queuing a second copy of the Runnable.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN && isAutoScroll) {
				// stopByTouch records that this touch did the pausing, so a lift does not restart
				// scrolling that was stopped by other means.
				stopByTouch = true;
				stopAutoScroll();
			} else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && stopByTouch) {
				stopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
