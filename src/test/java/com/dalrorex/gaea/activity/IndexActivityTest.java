/*
 * Drives IndexActivity through its welcome delay, its back-press warning and the arc drag that
 * ends it, on the app prepared by Screens.main. The test checks that dragging the SeekArc to
 * progress 90 starts Main with first=true, finishes the screen and stores the major version as
 * indexVersion, and that a further drag does none of these again.
 */
package com.dalrorex.gaea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.view.SeekArc;

import java.util.concurrent.TimeUnit;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void draggingTheArcTo90OpensMainAndStoresTheVersion() throws Exception {
		Screens.main();
		assertTrue(ComplexRes.context.map_manager != null);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// 欢迎图 2 秒后让位给引导, 引导的每一块都有图
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Idling the main looper for two seconds runs the delayed hide of the welcome view without
		// any real waiting.
		assertEquals(View.GONE, index.findViewById(R.id.welcome).getVisibility());
		ViewGroup pieces = (ViewGroup) ((ViewGroup) index.findViewById(R.id.scrollview)).getChildAt(0);
		// The last child is left out, so only the pieces before it must carry an image with a
		// positive width.
		for (int i = 0; i < pieces.getChildCount() - 1; i++)
			assertTrue(((ImageView) pieces.getChildAt(i)).getDrawable().getIntrinsicWidth() > 0);
		// 第一次按返回只提示
		index.onBackPressed();
		assertEquals(index.getString(R.string.pressExitAgain), ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		// 弧从正上方顺时针转: 进度 90 在 324 度处
		SeekArc arc = index.findViewById(R.id.seekArc);
		float cx = arc.getWidth() / 2f, cy = arc.getHeight() / 2f, r = arc.getWidth() / 4f;
		// Touch angles are measured from the positive x axis, clockwise in screen coordinates,
		// while the arc starts at the top, so 90 is subtracted: 324 degrees on the arc becomes 234
		// degrees here, a point up and to the left of centre. The down event at (cx, cy - r) is
		// the arc's top, progress 0.
		double angle = Math.toRadians(324 - 90);
		long t = SystemClock.uptimeMillis();
		arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - r, 0));
		arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(angle)), (float) (cy + r * Math.sin(angle)), 0));
		Intent main = shadowOf(index).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("first", false));
		assertTrue(index.isFinishing());
		// The split keeps the part before the first dot, so a version "2.3.1" stores "2".
		assertEquals(ComplexRes.context.version.split("\\.")[0], JdbcUtil.get().getSetting("indexVersion"));
		// 拖过 90 后再拖: 不再开主页, 版本只记一次
		angle = Math.toRadians(340 - 90);
		arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(angle)), (float) (cy + r * Math.sin(angle)), 0));
		// getNextStartedActivity already consumed the intent read above, so null here means the
		// second drag started nothing.
		assertEquals(null, shadowOf(index).getNextStartedActivity());
		assertEquals(ComplexRes.context.version.split("\\.")[0], JdbcUtil.get().getSetting("indexVersion"));
	}
}
