/*
 * Starts the main screen and finds the home tab's SlideShowView by a depth-first walk of the
 * window's views. It then clicks the first two slides of the slider's pager. The first slide must
 * open PosterGiftActivity with its URL and the "earn" share option, and the second must open its
 * URL with no option.
 */
package com.dalrorex.gaea.fragment.tck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.found.PosterGiftActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.view.SlideShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TckHomeFragmentTest {

	@Test
	public void aTapOnASlideOpensItsPage() throws Exception {
		TckMainActivity main = Screens.main();
		// The slider is waited for, since it may appear only after the screen has started.
		Screens.until(() -> slider(main.getWindow().getDecorView()) != null);
		// The pager is the slider's first child, and its children are the slides.
		ViewGroup pager = (ViewGroup) slider(main.getWindow().getDecorView()).getChildAt(0);
		// At least two slides must be loaded before any is clicked.
		Screens.until(() -> pager.getChildCount() > 1);
		// 第一张带分享（earn），第二张不带
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(PosterGiftActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/activity/detail.htm?id=101", web.getStringExtra("url"));
		assertEquals("earn", web.getStringExtra("extOption"));
		pager.getChildAt(1).performClick();
		web = shadowOf(main).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18089/tm/camera/index.htm", web.getStringExtra("url"));
		assertNull(web.getStringExtra("extOption"));
	}

	/** The home tab's slider under the view, or null. */
	static SlideShowView slider(View view) {
		// A view that is itself a slider is returned as it is.
		if (view instanceof SlideShowView) {
			return (SlideShowView) view;
		}
		// The walk recurses only into ViewGroups, child by child, and returns the first match in
		// depth-first order; a view with no slider under it gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SlideShowView s = slider(((ViewGroup) view).getChildAt(i));
			if (s != null) {
				return s;
			}
		}
		return null;
	}
}
