/*
 * Sends the push library's custom-message broadcast to the app and checks what the app does with
 * it. A logged-in member's site message is fetched from the server, stored and notified once,
 * while another member's message is not stored. With the broadcast switch turned off in the
 * settings, a pushed broadcast is still stored but adds no notification. Static login state is
 * cleared after each test.
 */
package com.dalrorex.gaea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.service.AppMessageService;
import com.dalrorex.gaea.service.BroadcastService;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pushed site messages and broadcasts: the push service's broadcast is fetched, stored and notified. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/**
	 * Member.loginer is static; resetting it keeps the next test from starting logged in.
	 */
	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void fetchesStoresAndNotifiesThePushedItemsOfTheMemberAsTheSwitchesSay() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "zhangwei", "123456");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// 别人的站内信不收; 自己的收下并通知
		push(main, "{\"id\": 402, \"msgType\": 2, \"server\": \"192.168.1.20\"}");
		// Message 402 is pushed before 401, so once 401 has arrived, 402 has had at least as long
		// to be handled.
		push(main, "{\"id\": 401, \"msgType\": 2, \"server\": \"192.168.1.20\"}");
		Screens.until(() -> AppMessageService.get().getById(401) != null);
		// The one-element array lets the lambda raise a counter despite the effectively-final
		// rule; the condition is false for its first ten evaluations, so Screens.until runs eleven
		// rounds before the absence of 402 is asserted.
		int[] n = { 0 };
		Screens.until(() -> ++n[0] > 10);
		assertEquals("免单中奖通知", AppMessageService.get().getById(401).getTitle());
		assertNull(AppMessageService.get().getById(402));
		// Exactly one notification, the one for 401.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// 广播: 关了通知开关仍收下, 不通知
		JdbcUtil.get().write("isReceiveBdt", "0");
		push(main, "{\"id\": 301, \"msgType\": 1, \"server\": \"192.168.1.20\", \"cityId\": 383}");
		Screens.until(() -> BroadcastService.get().getById(301) != null);
		assertNotNull(BroadcastService.get().getById(301));
		assertEquals("五一家装节全场满减", BroadcastService.get().getById(301).getSummary());
		// The count is still one, so the broadcast was stored without a new notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	/** The push service's custom message, sent as the push service sends it to the app. */
	static void push(Context c, String message) {
		// The explicit package keeps the broadcast inside this app, and the action and extra key
		// are those the JPush library uses for custom messages, so the app's receiver handles it
		// as a real push.
		c.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(c.getPackageName()).putExtra("cn.jpush.android.MESSAGE", message));
		// Idling the main looper runs the receiver before the caller goes on; the fetch may finish
		// later, which is why the test still waits on the stores.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
