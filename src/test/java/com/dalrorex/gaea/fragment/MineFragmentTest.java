/*
 * Checks Main's mine tab in both login states. Logged out, every row, including the login prompt,
 * starts the login screen, while settings opens without a login. After a login and a lifecycle
 * cycle, the tab shows the member's name and city, and each row opens its own screen.
 */
package com.dalrorex.gaea.fragment;

import static com.dalrorex.gaea.fragment.HomeFragmentTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.my.FreeActivity;
import com.dalrorex.gaea.activity.my.InformationActivity;
import com.dalrorex.gaea.activity.my.MineCouponsActivity;
import com.dalrorex.gaea.activity.my.MyFavoritesActivity;
import com.dalrorex.gaea.activity.my.setting.SettingActivity;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Main's mine tab (MineFragment): the logged-in member, and its rows after the login check. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	/**
	 * Member.loginer is static, so it is cleared for the next test.
	 */
	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void showsTheMemberAndItsRowsOpenTheirScreensAfterTheLoginCheck() throws Exception {
		TckMainActivity tck = Screens.main();
		// The login is cleared again after Screens.main, so the tab is built logged out.
		Member.loginer = null;
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		Screens.tap(main, "我的");
		Screens.waitFor(main, "点击登录");
		for (String row : new String[] { "点击登录", "我的现金券", "我的免单", "我的收藏" }) {
			// The row text is the assertion message, so a failure names the row.
			assertEquals(row, TckLoginActivity.class, opens(main, row));
		}
		// Settings opens without the login check.
		main.findViewById(R.id.ivSetting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Screens.login(tck, "13715151515", "cj151515");
		// Cycling the lifecycle makes the tab show the new login.
		c.pause().stop().restart().start().resume();
		String t = Screens.waitFor(main, "chenjing");
		// The name and the city must be adjacent texts.
		assertTrue(t, t.contains("chenjing|所在地：南京市|"));
		assertEquals(InformationActivity.class, opens(main, "chenjing"));
		assertEquals(MineCouponsActivity.class, opens(main, "我的现金券"));
		assertEquals(FreeActivity.class, opens(main, "我的免单"));
		assertEquals(MyFavoritesActivity.class, opens(main, "我的收藏"));
	}
}
