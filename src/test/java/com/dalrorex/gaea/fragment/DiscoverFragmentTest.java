/*
 * Opens Main's discover tab and checks that its shop and scan rows start ShopActivity and
 * ScannerActivity. It also checks that the nearby row starts NearbyListActivity with "发现" as the
 * caller label.
 */
package com.dalrorex.gaea.fragment;

import static com.dalrorex.gaea.fragment.HomeFragmentTest.opens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.found.ShopActivity;
import com.dalrorex.gaea.activity.home.cityActivity.NearbyListActivity;

import org.apache.commons.wsclient.view.ScannerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main's discover tab (DiscoverFragment): shops, the scanner and nearby activities. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	@Test
	public void opensShopsTheScannerAndNearbyActivities() throws Exception {
		// Screens.main() is called for the app setup it does; Main is then built separately.
		Screens.main();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Screens.tap(main, "发现");
		// Waiting for "周边活动" makes sure the tab's rows are shown before any of them is tapped.
		Screens.waitFor(main, "周边活动");
		assertEquals(ShopActivity.class, opens(main, "商户"));
		assertEquals(ScannerActivity.class, opens(main, "扫一扫"));
		// This row is checked by hand instead of through opens, because the intent's "from" extra
		// is asserted as well.
		Screens.tap(main, "周边活动");
		Intent nearby = shadowOf(main).getNextStartedActivity();
		assertEquals(NearbyListActivity.class.getName(), nearby.getComponent().getClassName());
		assertEquals("发现", nearby.getStringExtra("from"));
	}
}
