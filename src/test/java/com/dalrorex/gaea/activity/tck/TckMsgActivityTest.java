/*
 * Follows a member's messages from the unread count fetched by TckMsgService, to the message list,
 * to reading one and clearing the coupon messages, checking the screen and the server's messages
 * rows at each step. The service updates the bell on the main screen; a message is then put into
 * the local store through DataBaseManager before the list opens, so the list shows it beside the
 * server's messages. The count lives in static fields of TckMainActivity, and the After hook
 * clears the login.
 */
package com.dalrorex.gaea.activity.tck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.found.PosterGiftActivity;
import com.dalrorex.gaea.db.DataBaseManager;
import com.dalrorex.gaea.db.JMsgInfo;
import com.dalrorex.gaea.service.TckMsgService;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.concurrent.TimeUnit;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TckMsgActivityTest {

	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void pollsListsReadsAndClearsTheMembersMessages() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "13800138000", "123456");
		// 消息数轮询：1条未读系统消息、2条未读优惠券消息，首页铃铛显示3
		ServiceController<TckMsgService> poll = Robolectric.buildService(TckMsgService.class).create();
		// Advances the main looper five seconds so work the service posted on it can run.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		TextView prompt = main.findViewById(R.id.tvMsgPrompt);
		Screens.until(() -> "3".contentEquals(prompt.getText()));
		// The service is destroyed once the bell shows 3, before the remaining checks.
		poll.destroy();
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals("3", prompt.getText().toString());
		// m_SystemMsgCount counts only the system part, 1 of the 3.
		assertEquals(1, TckMainActivity.m_SystemMsgCount);

		// 今天早些时候收到、存在本地的一条
		JMsgInfo today = new JMsgInfo();
		today.msg_id = 99;
		today.msgTitle = "今天的消息";
		today.msgContent = "内容";
		// msgDate is kept in seconds, hence the division; the time check below multiplies it back
		// by 1000.
		today.msgDate = System.currentTimeMillis() / 1000;
		today.member_id = 1001L;
		today.isRead = "yes";
		today.url = "";
		DataBaseManager.getInstance(main).insertJmsgData(today, 0);

		main.findViewById(R.id.rlmsg).performClick();
		TckMsgActivity msg = Screens.next(main, TckMsgActivity.class);
		String shown = Screens.waitFor(msg, "账户安全提醒");
		// 系统消息：新的在前，未读的有小红点；今天的只显示时间，以前的显示日期
		assertTrue(shown, shown.indexOf("看家摄像头固件升级") < shown.indexOf("账户安全提醒"));
		// Formatted from milliseconds because msgDate was stored in seconds; a message from 14:07
		// today must show as 14:07.
		String time = new SimpleDateFormat("HH:mm").format(new Date(today.msgDate * 1000));
		assertTrue(shown, shown.contains("今天的消息|" + time + "|") && shown.contains("账户安全提醒|2015-08-01 "));
		// The row is the parent of the title view, so the red dot is looked up within that one
		// row.
		View unread = (View) Screens.find(msg.getWindow().getDecorView(), "看家摄像头固件升级").getParent();
		assertEquals(View.VISIBLE, unread.findViewById(R.id.ivBigRed).getVisibility());
		// 打开一条：小红点去掉，服务器记为已读，网页打开它的链接
		Screens.tap(msg, "看家摄像头固件升级");
		assertEquals(View.INVISIBLE, unread.findViewById(R.id.ivBigRed).getVisibility());
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(PosterGiftActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/message/detail.htm?id=4", web.getStringExtra("url"));
		// The read mark reaches the server asynchronously, so the test waits until status 1
		// appears in row 4.
		Screens.until(() -> Screens.row("messages", 4).getInt("status") == 1);
		assertEquals(1, Screens.row("messages", 4).getInt("status"));

		// 优惠券消息：清空后列表与服务器上都没有了
		msg.findViewById(R.id.llLastCoupon).performClick();
		assertTrue(Screens.waitFor(msg, "建材团购会专享券").contains("优惠券到账"));
		msg.findViewById(R.id.txtTopRight).performClick();
		// The negative button is the one that clears here, as the row checks after it show.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		Screens.until(() -> Screens.row("messages", 2) == null && Screens.row("messages", 6) == null);
		// Messages 2 and 6 are removed while message 1 stays, so only the coupon kind is cleared.
		assertTrue(Screens.row("messages", 2) == null && Screens.row("messages", 6) == null && Screens.row("messages", 1) != null);
		shown = Screens.waitFor(msg, "暂无优惠券消息");
		assertFalse(shown, shown.contains("建材团购会专享券"));
	}
}
