/*
 * Checks how the app settles on a city: from a simulated GPS fix through the server's nearest
 * city, by a tap in ChangeCityActivity, and as the member's home city. fix() feeds the location
 * manager; the app reports the point to the server, and the member row there gains a latitude.
 * RegionService.point_city_id holds the located city between screens, so @After resets it along
 * with the login.
 */
package com.dalrorex.gaea.activity.home.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.found.ShopActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.service.RegionService;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeCityActivityTest {

	@After
	public void logout() {
		Member.loginer = null;
		RegionService.point_city_id = 0;
	}

	@Test
	public void locatesTheCityFromTheFix() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "13566667777", "wf666888");
		// 定位在杭州西湖边：服务器给出最近的城市，选择城市页和附近商户用它
		fix(main, 30.28, 120.13, 0);
		// Waiting on the server's member row shows the report has arrived; point_city_id is
		// checked only after that.
		Screens.until(() -> Screens.row("members", 1003).has("latitude"));
		assertEquals(383, RegionService.point_city_id);
		assertEquals(30.28, Screens.row("members", 1003).getDouble("latitude"), 1e-9);
		main.findViewById(R.id.tvpoint).performClick();
		ChangeCityActivity city = Screens.next(main, ChangeCityActivity.class);
		String shown = Screens.waitFor(city, "热门城市|杭州市|南京市|");
		assertTrue(shown, shown.contains("定位城市|杭州市|"));
		ShopActivity shops = Robolectric.buildActivity(ShopActivity.class).setup().get();
		assertTrue(Screens.waitFor(shops, "西湖家居馆").contains("0m"));
	}

	@Test
	public void locatesAgainAfterAMoveOf5kmOrMore() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "zhaolei", "zl2016");
		// 先在杭州, 再到南京: 重新定位; 之后 5 公里内的移动不再发送
		fix(main, 30.27, 120.16, 1);
		Screens.until(() -> RegionService.point_city_id == 383);
		fix(main, 32.05, 118.79, 2);
		Screens.until(() -> RegionService.point_city_id == 220);
		// optDouble returns NaN while the row has no latitude, so the wait ends only once
		// Nanjing's 32.05 is stored.
		Screens.until(() -> Screens.row("members", 1004).optDouble("latitude") == 32.05);
		main.findViewById(R.id.tvpoint).performClick();
		String shown = Screens.waitFor(Screens.next(main, ChangeCityActivity.class), "热门城市|杭州市|南京市|");
		assertTrue(shown, shown.contains("定位城市|南京市|"));
		// This fix is about 1.5 km from the last one: 0.01 degree of latitude is about 1.1 km, and
		// 0.01 degree of longitude at 32 degrees is about 0.94 km. That is under 5 km, so the
		// stored latitude must stay 32.05.
		fix(main, 32.06, 118.80, 3);
		int[] n = { 0 };
		// The counter makes until run ten rounds, about a second, which gives a report time to
		// arrive if one were sent.
		Screens.until(() -> ++n[0] > 10);
		assertEquals(32.05, Screens.row("members", 1004).getDouble("latitude"), 1e-9);
	}

	static void fix(Context c, double latitude, double longitude, int hour) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The fix time and the elapsed-realtime nanos both move ahead by the hour offset,
		// 3,600,000 ms or 3.6e12 ns per hour, so the fix looks that much newer.
		here.setTime(System.currentTimeMillis() + hour * 3600000L);
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + hour * 3600000000000L);
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void switchesTheHomeToTheChosenCity() throws Exception {
		// StandInServer is started without Screens.main, so the login and the database instance
		// are not reset here.
		StandInServer.start();
		ActivityController<TckMainActivity> main = Robolectric.buildActivity(TckMainActivity.class).setup();
		Screens.waitFor(main.get(), "杭州秋季家装节9月12日开幕");
		// 首页的城市名打开选择城市：服务器的热门城市按点击数排，点一个就换城市
		main.get().findViewById(R.id.tvpoint).performClick();
		ChangeCityActivity city = Screens.next(main.get(), ChangeCityActivity.class);
		String shown = Screens.waitFor(city, "热门城市|杭州市|南京市|");
		assertTrue(shown, shown.contains("热门城市|杭州市|南京市|") && shown.contains("H|杭州市|") && !shown.contains("广州市"));
		// The click count is read before the tap, so the check below can require exactly one
		// increment.
		int clicks = Screens.row("regions", 220).getInt("clicks");
		Screens.tap(city, "南京市");
		assertTrue(city.isFinishing());
		// The chosen city is stored as the string "220" in the selectCity setting.
		assertEquals("220", JdbcUtil.get().getSetting("selectCity"));
		Screens.until(() -> Screens.row("regions", 220).getInt("clicks") > clicks);
		assertEquals(clicks + 1, Screens.row("regions", 220).getInt("clicks"));
		// 回到首页：南京的栏目
		main.pause().stop().restart().start().resume();
		String home = Screens.waitFor(main.get(), "南京家装博览会10月开幕");
		assertTrue(home, home.startsWith("南京市|") && !home.contains("杭州"));
	}

	@Test
	public void setsTheMembersHomeCity() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		// 资料页打开它时 type 为 "1"：常住城市存到服务器和本地
		ChangeCityActivity city = Robolectric.buildActivity(ChangeCityActivity.class, new Intent().putExtra("type", "1")).setup().get();
		Screens.waitFor(city, "热门城市|杭州市|南京市|");
		Screens.tap(city, "南京市");
		Screens.until(city::isFinishing);
		assertEquals(220L, (long) Member.loginer.getFcityId());
		assertEquals(220, Screens.row("members", 1003).getInt("fcityId"));
	}
}
