/*
 * Checks the launcher entry and tab switching of TckMainActivity, then that scanning a login link
 * opens the login screen. The first test stores a selected city before building the screen, so the
 * home tab shows that city's content. The static bottomIndex and isTckChangeMyAccount record which
 * tab is active and whether the account tab sent a visitor to log in.
 */
package com.dalrorex.gaea.activity.tck;

import static com.dalrorex.gaea.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;

import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.apache.commons.wsclient.entity.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TckMainActivityTest {

	@Test
	public void startsOnTheHomeOfTheSelectedCityAndSwitchesTabs() throws Exception {
		StandInServer.start();
		Member.loginer = null;
		// Written before the main screen is built, so the home page the test waits for belongs to
		// this city.
		JdbcUtil.get().write("selectCity", "220");
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent must name TckMainActivity, and the screen is built from
		// that same intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(TckMainActivity.class.getName(), launch.getComponent().getClassName());
		TckMainActivity main = Robolectric.buildActivity(TckMainActivity.class, launch).setup().get();
		// 首页：所选城市（南京）的栏目
		String home = waitFor(main, "南京家装博览会10月开幕");
		assertTrue(home, home.startsWith("南京市|") && home.contains("装修贷款"));
		// Content of the other city must not appear.
		assertFalse(home.contains("杭州"));
		// 我的、更多：各自的栏目，首页隐藏
		main.findViewById(R.id.tvMine).performClick();
		String mine = waitFor(main, "您好，欢迎登录");
		assertTrue(mine.contains("我的优惠券") && !mine.contains("装修贷款"));
		// bottomIndex is static: the mine tab sets it to 2, the more tab to 3.
		assertEquals(2, TckMainActivity.bottomIndex);
		main.findViewById(R.id.tvMore).performClick();
		assertTrue(waitFor(main, "当前版本:1.0.0").contains("清除缓存"));
		assertEquals(3, TckMainActivity.bottomIndex);
		// 账户：未登录时先登录，我的账户关闭后回到原来的栏目
		main.findViewById(R.id.tvAccount).performClick();
		// With no member, the account tab still shows its section, but it also raises
		// isTckChangeMyAccount and starts the login screen.
		assertTrue(waitFor(main, "系统消息").startsWith("账户|"));
		assertTrue(TckMainActivity.isTckChangeMyAccount);
		assertEquals(TckLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// 登录页返回时清掉标志并通知主页
		TckMainActivity.isTckChangeMyAccount = false;
		// The broadcast returns the main screen to the tab it showed before, here the more tab.
		main.sendBroadcast(new Intent("tck.myaccount.goto.main"));
		assertTrue(waitFor(main, "当前版本:1.0.0").startsWith("更多|"));
	}

	@Test
	public void scanningTheLoginLinkOpensTheLogin() throws Exception {
		TckMainActivity main = Screens.main();
		// Waits for the home tab to render before tapping its scanner.
		waitFor(main, "扫一扫");
		Screens.tap(main, "扫一扫");
		Intent scanner = shadowOf(main).getNextStartedActivity();
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanned text travels in the result extra; a login link starts TckLoginActivity at
		// once, with no wait.
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1:18089/login/login.htm"));
		assertEquals(TckLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
