/*
 * Exercises Main's home tab with city 383 stored as the selected city. The first test reads the
 * tab's private gallery, adapter and views by reflection. With them it checks the adverts, the
 * free-trial banner and its running countdown, paging of the case grid, and the banner's detail
 * link. The second test taps each button through opens, which returns the class of the screen the
 * tap started, and re-selects cities with a lifecycle cycle to reach each loan screen; the
 * housekeeping button first needs a login. The third likes a case in its details screen and hands
 * the result back to Main, so that the grid's row is refreshed.
 */
package com.dalrorex.gaea.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.cases.CaseDetailsActivity;
import java.util.Map;
import java.util.List;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.home.cases.CaseActivity;
import com.dalrorex.gaea.activity.home.city.ChangeCityActivity;
import com.dalrorex.gaea.activity.home.cityActivity.CityListActivity;
import com.dalrorex.gaea.activity.home.coupons.CouponListActivity;
import com.dalrorex.gaea.activity.home.coupons.CouponSearchActivity;
import com.dalrorex.gaea.activity.home.free.FreeActivity;
import com.dalrorex.gaea.activity.home.free.FreeDetailsActivity;
import com.dalrorex.gaea.activity.home.loan.HZLoanActivity;
import com.dalrorex.gaea.activity.home.loan.NJLoanActivity;
import com.dalrorex.gaea.activity.home.loan.OtherLoanActivity;
import com.dalrorex.gaea.activity.home.monitoring.HousekeepingActivity;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.adapter.StaggeredGridViewAdapter;
import com.dalrorex.gaea.view.grid.StaggeredGridView;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Main's home tab (HomeFragment): the city's adverts, today's free trial with its countdown, the case grid and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Member.loginer is static; clearing it keeps logins from leaking between tests.
	 */
	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void showsTheCitysAdvertsTodaysFreeTrialWithItsCountdownAndPagesTheCases() throws Exception {
		Screens.main();
		// Written before Main is built, so the tab starts on this city.
		JdbcUtil.get().write("selectCity", 383L);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		HomeFragment home = tab(main, 0);
		// gallery is a private field of HomeFragment read by reflection, so renaming it breaks
		// this test.
		ViewGroup gallery = ReflectionHelpers.getField(home, "gallery");
		Screens.until(() -> gallery.getChildCount() == 2);
		assertEquals(2, gallery.getChildCount());
		String t = Screens.waitFor(main, "全屋定制衣柜免单");
		// The texts begin with the city name and the two header buttons.
		assertTrue(t, t.startsWith("杭州市|搜索|扫一扫|"));
		// (?s) lets .* cross line breaks; the participant count and the hours, minutes and seconds
		// are matched only as digits, since they change.
		assertTrue(t, t.matches("(?s).*\\|全屋定制衣柜免单\\|原价：12800.00元\\|\\d+人参与\\|距离结束还剩:\\|\\d+时\\d+分\\d+秒\\|.*"));
		// 倒计时在走
		TextView time = main.findViewById(R.id.tvStartTime);
		// The countdown text is saved first, and the test then waits for a tick to change it.
		String left = time.getText().toString();
		Screens.until(() -> !left.contentEquals(time.getText()));
		assertTrue(left, !left.contentEquals(time.getText()));
		// 按 sort 排: 第二条广告在前, 点它打开它的链接
		gallery.getChildAt(0).performClick();
		// The advert's link travels in the "url" extra of the started intent.
		assertEquals("http://m.shop.example/advert/2.htm", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// 案例每页 20 个, 滚到底再取下一页
		Screens.until(() -> count(home) == 20);
		// The arguments are first visible 0, visible count 21 and total 21, so the last item is in
		// view, which is the bottom of the grid, and the next page is requested.
		home.onScroll((StaggeredGridView) main.findViewById(R.id.grid), 0, 21, 21);
		// 23 is the 20 cases of the first page plus the 3 cases of the next page.
		Screens.until(() -> count(home) == 23);
		assertEquals(23, count(home));
		// 免单横幅打开它的详情
		main.findViewById(R.id.rlDailyFree).performClick();
		Intent free = shadowOf(main).getNextStartedActivity();
		assertEquals(FreeDetailsActivity.class.getName(), free.getComponent().getClassName());
		// The free trial's id is passed as a string extra.
		assertEquals("501", free.getStringExtra("id"));
	}

	@Test
	public void eachButtonOpensItsScreenAndHousekeepingAsksForTheLogin() throws Exception {
		// tck is kept because the login screen is started from it, not from Main.
		TckMainActivity tck = Screens.main();
		JdbcUtil.get().write("selectCity", 383L);
		// The controller is kept so that the lifecycle can be cycled after each city change.
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		Screens.waitFor(main, "杭州市");
		assertEquals(CouponSearchActivity.class, opens(main, "搜索"));
		assertEquals(ScannerActivity.class, opens(main, "扫一扫"));
		assertEquals(ChangeCityActivity.class, opens(main, "杭州市"));
		assertEquals(CaseActivity.class, opens(main, "美丽案例"));
		assertEquals(CityListActivity.class, opens(main, "同城活动"));
		assertEquals(CouponListActivity.class, opens(main, "现金券"));
		assertEquals(FreeActivity.class, opens(main, "免费领取"));
		// 金融服务按所选城市: 杭州, 南京, 其他
		assertEquals(HZLoanActivity.class, opens(main, "金融服务"));
		// Each row holds a city id, the city name the tab must show, and the loan screen expected
		// for that city.
		for (Object[] city : new Object[][] { { 220L, "南京市", NJLoanActivity.class }, { 221L, "苏州市", OtherLoanActivity.class } }) {
			JdbcUtil.get().write("selectCity", city[0]);
			// Pausing through resuming makes Main show the newly stored city, which the wait for
			// its name confirms.
			c.pause().stop().restart().start().resume();
			Screens.waitFor(main, (String) city[1]);
			assertEquals(city[2], opens(main, "金融服务"));
		}
		// 看家: 未登录先登录
		Screens.tap(main, "看家");
		// While logged out, the housekeeping tap starts the login screen through tck, and Main
		// starts nothing.
		assertEquals(TckLoginActivity.class.getName(), shadowOf(tck).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// After the login, the same tap opens the housekeeping screen.
		Screens.login(tck, "13715151515", "cj151515");
		assertEquals(HousekeepingActivity.class, opens(main, "看家"));
	}

	/** The screen the tap on the text started. */
	static Class<?> opens(Activity a, String text) throws Exception {
		// getNextStartedActivity also removes the intent from the queue, so each call sees only
		// what this tap started; if the tap started nothing, getComponent throws a
		// NullPointerException.
		Screens.tap(a, text);
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Likes the third case in its details screen, then checks that handing the result back makes
	 * the grid update that row's love flag and like count.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void aCaseLikedInItsDetailsIsRefreshedInTheGrid() throws Exception {
		Screens.login(Screens.main(), "13715151515", "cj151515");
		JdbcUtil.get().write("selectCity", 383L);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		HomeFragment home = tab(main, 0);
		Screens.until(() -> count(home) == 20);
		// The list reference is held and read again later, so the checks rely on the tab updating
		// this same list in place.
		List<Map<String, Object>> cases = ReflectionHelpers.getField(home, "listItem");
		int likes = Integer.parseInt(cases.get(2).get("likeCount").toString());
		// 第三个案例 (表头之后): 详情里赞一下, 带回结果后这一行重新取值
		home.onItemClick(null, null, 3, 0);
		// The intent that opened the details screen is kept, because receiveResult needs it to
		// match the result to its request.
		Intent open = shadowOf(main).getNextStartedActivity();
		CaseDetailsActivity d = Robolectric.buildActivity(CaseDetailsActivity.class, open).setup().get();
		TextView like = d.findViewById(R.id.tvLike);
		// Waiting for the current like count makes sure the details have loaded before the like is
		// tapped.
		Screens.waitFor(d, String.valueOf(likes));
		like.performClick();
		Screens.until(() -> String.valueOf(likes + 1).contentEquals(like.getText()));
		// Robolectric does not deliver the result on its own; receiveResult passes the details
		// screen's result code and intent to Main.
		shadowOf(main).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// love becomes "1" once the row is fetched again; likeCount must then be one more than
		// before.
		Screens.until(() -> "1".equals(String.valueOf(cases.get(2).get("love"))));
		assertEquals(String.valueOf(likes + 1), String.valueOf(cases.get(2).get("likeCount")));
	}

	/**
	 * Reads Main's private fragments array by reflection and casts the entry, unchecked, to the
	 * type the caller expects, so a wrong index fails with a ClassCastException where the caller
	 * uses the result.
	 */
	static <T extends Fragment> T tab(Main main, int index) {
		return (T) ((Fragment[]) ReflectionHelpers.getField(main, "fragments"))[index];
	}

	/**
	 * Counts the cases through the tab's private adapter; the tests wait for 20 after the first
	 * page.
	 */
	static int count(HomeFragment home) {
		StaggeredGridViewAdapter a = ReflectionHelpers.getField(home, "adapter");
		return a.getCount();
	}
}
