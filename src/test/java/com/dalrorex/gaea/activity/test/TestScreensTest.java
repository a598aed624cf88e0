/*
 * Logs a member in, opens the favourites screen from the test list's "我的收藏" row, switches its
 * paged view to the activities page and checks the listed titles once the list has loaded.
 */
package com.dalrorex.gaea.activity.test;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.home.sales.SalesTest;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.view.GlideView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hidden test screens: their list opens the favourites, whose activities tab lists the member's favourite activities. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

	/**
	 * Member.loginer is static, so clearing it keeps this test's login from carrying over into the
	 * next test in the same run.
	 */
	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void theFavouritesScreenListsTheMembersFavouriteActivities() throws Exception {
		Screens.login(Screens.main(), "13800138000", "123456");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(m, "我的收藏");
		TestFavoriteActivity f = Screens.next(m, TestFavoriteActivity.class);
		((GlideView) f.findViewById(R.id.gevIndex)).setDisplayedChild(1);
		ListView lv = f.findViewById(R.id.listview1);
		// The titles are only compared after the list reports four entries; SalesTest.titles then
		// joins the titles it reads from the list.
		Screens.until(() -> lv.getCount() == 4);
		assertEquals("钱塘地板团购日|九牧卫浴特价周|", SalesTest.titles(lv));
	}
}
