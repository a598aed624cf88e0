/*
 * Checks Main's bottom tabs and its static isHome flag, with each test starting from Screens.main.
 * Tab switches are seen only through the visible texts, so the checks look for labels such as 站内信
 * that the message tab shows and the home tab does not. isHome is shared across screens: a success
 * screen sets it, and Main clears it and shows the home tab when it is started or restarted.
 */
package com.dalrorex.gaea.activity;

import static com.dalrorex.gaea.Screens.texts;
import static com.dalrorex.gaea.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.DialogInterface;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.home.coupons.CouponGetSuccessActivity;
import com.dalrorex.gaea.service.AppMessageService;

import java.util.Date;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void switchesTabsAndReturnsHomeWhenAsked() throws Exception {
		Screens.main();
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		// The tab bar's labels are the last visible texts, so they end the string built from the
		// root view.
		assertTrue(texts(main.findViewById(R.id.rlFragment).getRootView()).endsWith("首页|发现|消息|我的|"));
		// 消息：未登录时显示登录
		main.findViewById(R.id.tvMessage).performClick();
		String msg = waitFor(main, "登录");
		assertTrue(msg, msg.startsWith("站内信|广播|登录|首页"));
		Screens.tap(main, "首页");
		// Idling runs the posted work of the tab switch, so the message tab's texts are gone
		// before the check.
		shadowOf(getMainLooper()).idle();
		assertFalse(texts(main.getWindow().getDecorView()).contains("站内信"));
		// 成功页置isHome后再启动：回到首页并清除标记
		main.findViewById(R.id.tvMessage).performClick();
		waitFor(main, "站内信");
		// The flag is set while Main is stopped, so restart and resume see it as a return from
		// another screen.
		c.pause().stop();
		Main.isHome = true;
		c.restart().resume();
		shadowOf(getMainLooper()).idle();
		assertFalse(Main.isHome);
		assertFalse(texts(main.getWindow().getDecorView()).contains("站内信"));
	}

	@Test
	public void aSuccessScreensButtonLandsOnTheHomeTab() throws Exception {
		Screens.main();
		// City 383 is the one the server's data shows as 杭州市, as the check below expects.
		JdbcUtil.get().write("selectCity", 383L);
		CouponGetSuccessActivity s = Robolectric.buildActivity(CouponGetSuccessActivity.class).setup().get();
		s.findViewById(R.id.tvGoHome).performClick();
		assertTrue(Main.isHome);
		Main main = Screens.next(s, Main.class);
		assertFalse(Main.isHome);
		// 首页栏目 (HomeFragment) 显示本城的免单
		String t = waitFor(main, "全屋定制衣柜免单");
		assertTrue(t, t.startsWith("杭州市|"));
	}

	@Test
	public void clearsTheMessagesOfTheTabShownFirst() throws Exception {
		Screens.login(Screens.main(), "13800138000", "123456");
		AppMessageService.AppMessage m = new AppMessageService.AppMessage();
		m.setId(9101L);
		m.setTitle("物业通知");
		m.setSendTime(new Date());
		m.setMemberId(Member.loginer.getId());
		// The message is stored locally for the logged-in member before Main exists, so the
		// message tab lists it the first time it is shown.
		AppMessageService.get().add(m);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.tvMessage).performClick();
		waitFor(main, "物业通知");
		// 还没选过标签页: 先显示的站内信页清空
		Screens.tap(main, "清空");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(texts(main.getWindow().getDecorView()).contains("物业通知"));
		// Clearing the login keeps the next test from starting as this member.
		Member.loginer = null;
	}
}
