/*
 * Drives two pull-to-refresh views with synthetic touches and the main looper. PullToRefresh must
 * call its update handle only for a long enough pull, not again while updating, and not while
 * pulling is turned off; endUpdate folds the header back to zero height. PullToRefreshListView's
 * doPullRefreshing must call onPullDownToRefresh only once its delay has passed, and
 * onPullDownRefreshComplete folds the header.
 */
package com.dalrorex.gaea.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrorex.gaea.view.pullrefresh.PullToRefreshBase;
import com.dalrorex.gaea.view.pullrefresh.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	/**
	 * Counters raised by the callbacks: updates by the update handle, downs by the pull-down
	 * listener.
	 */
	private int updates, downs;

	/**
	 * Sends a down at y 10, two moves to toY and an up at toY, all at x 10 and time 0, so the pull
	 * distance is toY minus 10.
	 */
	private static void pull(View v, float toY) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int a : actions) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 10 : toY, 0));
		}
	}

	@Test
	public void pullUpdatesOnceUntilEndUpdate() {
		PullToRefresh refresh = new PullToRefresh(activity, null);
		refresh.addView(new ListView(activity), new ViewGroup.LayoutParams(-1, -1));
		activity.setContentView(refresh);
		// Idling runs any posted work before the first pull.
		shadowOf(Looper.getMainLooper()).idle();
		refresh.setUpdateHandle(() -> updates++);
		// The header is the view's first child; the list was added after it.
		View header = refresh.getChildAt(0);

		pull(refresh, 40); // 不够高度：不刷新
		assertEquals(0, updates);
		// A pull to 400 is long enough: it gives one update and shows the header.
		pull(refresh, 400);
		assertEquals(1, updates);
		assertTrue(header.getLayoutParams().height > 0);
		pull(refresh, 400); // 刷新中不再触发
		assertEquals(1, updates);
		// endUpdate resets the header height to 0 and lets pulls count again.
		refresh.endUpdate();
		assertEquals(0, header.getLayoutParams().height);
		refresh.setCallPull(false); // 编辑状态
		pull(refresh, 400);
		assertEquals(1, updates);
		refresh.setCallPull(true);
		// With pulling turned back on, a pull counts again, giving two updates.
		pull(refresh, 400);
		assertEquals(2, updates);
	}

	@Test
	public void listRefreshesAfterDelayUntilComplete() {
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		activity.setContentView(list);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downs++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		View header = list.getChildAt(0);
		// Requests a pull-down refresh after a 500 ms delay.
		list.doPullRefreshing(true, 500);
		// 400 ms falls short of the delay; 100 ms more reaches 500 ms, so the listener runs then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0, downs);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, downs);
		assertTrue(header.getLayoutParams().height > 0);
		// Completing the refresh folds the header back to 0.
		list.onPullDownRefreshComplete();
		assertEquals(0, header.getLayoutParams().height);
	}
}
