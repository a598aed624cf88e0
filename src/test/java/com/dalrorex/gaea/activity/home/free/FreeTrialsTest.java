/*
 * Covers the daily free trials: the city list with each trial's phase, the details with reminders,
 * favourites and winners, joining after a phone is bound, and the member's own entries filtered by
 * status. details opens a trial by matching the "title" entry of its row map. say returns the
 * server's message for a raw request, so the server's rules can be tested without screens.
 * Member.loginer is cleared after each test because it is static.
 */
package com.dalrorex.gaea.activity.home.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Map;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.my.FreeQRCodeActivity;
import com.dalrorex.gaea.activity.my.outer.BindPhoneActivity;
import com.dalrorex.gaea.activity.my.outer.VerifyPasswordActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Daily free trials: the list (started by name, as HomeFragment starts it), details, reminders, joining, my entries. */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialsTest {

	@After
	public void logout() {
		Member.loginer = null;
	}

	/** Taps the trial's row (scrolled to) in the list. */
	static FreeDetailsActivity details(FreeActivity list, String title) throws Exception {
		// Every row whose title matches is clicked, so a title must appear only once in the list.
		ListView lv = list.findViewById(R.id.ltvList);
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Map && title.equals(((Map<?, ?>) lv.getItemAtPosition(i)).get("title")))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
		// Screens.next builds the details screen from the intent that the click started.
		return Screens.next(list, FreeDetailsActivity.class);
	}

	@Test
	public void listsTheCitysTrialsWithTheirPhasesRemindsFavouritesAndShowsWinners() throws Exception {
		TckMainActivity main = Screens.main();
		JdbcUtil.get().write("selectCity", 383L);
		FreeActivity l = Robolectric.buildActivity(FreeActivity.class).setup().get();
		ListView lv = l.findViewById(R.id.ltvList);
		String t = Screens.waitFor(l, "全屋定制衣柜免单");
		// 杭州四期, 新的在前; 南京的不在
		StringBuilder titles = new StringBuilder();
		// Only Map items are trial rows, and any other position is skipped.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Map) titles.append(((Map<?, ?>) lv.getItemAtPosition(i)).get("title")).append('|');
		assertEquals("智能马桶免单|全屋定制衣柜免单|厨房水槽免单|实木地板免单|", titles.toString());
		assertTrue(t, t.contains("全屋定制衣柜免单|12800.00元|") && t.contains("距离结束还剩:|") && t.contains("状态: 进行中|"));
		assertTrue(t, t.contains("智能马桶免单|4999.00元|0人参与|距离开始还剩:|") && t.contains("状态: 未开始|"));

		// 未开始: 登录后设提醒 (手机号预填), 收藏
		Screens.login(main, "zhangwei", "123456");
		FreeDetailsActivity d = details(l, "智能马桶免单");
		t = Screens.waitFor(d, "开始提醒");
		assertTrue(t, t.contains("门店价：4999.00元|") && t.contains("满30人开奖|") && t.contains("九牧卫浴|"));
		d.findViewById(R.id.btnJoin).performClick();
		EditText phone = ShadowDialog.getLatestDialog().findViewById(R.id.etPhone);
		assertEquals("13800138000", phone.getText().toString());
		// Confirming sets the reminder, after which the button reads 已提醒.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvComfirm).performClick();
		Screens.waitFor(d, "已提醒");
		d.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> d.findViewById(R.id.ivCollect).isSelected());
		// 再打开: 服务器记着提醒与收藏
		FreeDetailsActivity again = Robolectric.buildActivity(FreeDetailsActivity.class, d.getIntent()).setup().get();
		Screens.waitFor(again, "已提醒");
		assertTrue(again.findViewById(R.id.ivCollect).isSelected());

		// 已开奖: 中奖名单
		FreeDetailsActivity w = details(l, "实木地板免单");
		t = Screens.waitFor(w, "中奖名单");
		assertTrue(t, t.contains("已结束|") && t.contains("|138****8000|奖券号:20160301|") && t.contains("|135****7777|奖券号:20160302|") && t.contains("|139****5678|奖券号:20160303|"));
	}

	@Test
	public void joiningBindsThePhoneFirstThenListsTheEntryInMyEntries() throws Exception {
		TckMainActivity main = Screens.main();
		JdbcUtil.get().write("selectCity", 383L);
		Screens.login(main, "zhaolei", "zl2016");
		// Trial 501 is the one in progress, so its button offers to join.
		FreeDetailsActivity d = Robolectric.buildActivity(FreeDetailsActivity.class, new Intent().putExtra("id", "501")).setup().get();
		Screens.waitFor(d, "立即参与");
		d.findViewById(R.id.btnJoin).performClick();
		FreeJoinActivity j = Screens.next(d, FreeJoinActivity.class);
		assertEquals("请先绑定手机号码", ((TextView) j.findViewById(R.id.tvHasBind)).getText().toString());
		assertFalse(j.findViewById(R.id.tvJoin).isEnabled());
		// The server itself refuses a join from a member without a phone.
		assertEquals("请先绑定手机", say(main, R.string.freeJoin_join_url, "freeId=501"));

		// 绑定手机: 先验证密码, 再收短信验证码
		j.findViewById(R.id.rlBind).performClick();
		VerifyPasswordActivity v = Screens.next(j, VerifyPasswordActivity.class);
		((EditText) v.findViewById(R.id.etPasswrd)).setText("zl2016");
		v.findViewById(R.id.tvCommit).performClick();
		Screens.until(v::isFinishing);
		// The password screen's result intent is fed back with RESULT_CANCELED, and the join
		// screen still goes on to start the bind screen.
		shadowOf(j).receiveResult(new Intent(j, VerifyPasswordActivity.class), Activity.RESULT_CANCELED, shadowOf(v).getResultIntent());
		BindPhoneActivity b = Screens.next(j, BindPhoneActivity.class);
		((EditText) b.findViewById(R.id.etPhone)).setText("13611112222");
		b.findViewById(R.id.tvGetCode).performClick();
		Screens.until(() -> org.robolectric.util.ReflectionHelpers.getField(b, "sign") != null);
		((EditText) b.findViewById(R.id.etCode)).setText(StandInServer.lastCode("13611112222"));
		b.findViewById(R.id.tvBind).performClick();
		Screens.until(b::isFinishing);
		// Calling onStart directly makes the join screen read the newly bound phone again, which
		// it shows masked.
		j.onStart();
		assertEquals("136****2222", ((TextView) j.findViewById(R.id.tvPhone)).getText().toString());

		j.findViewById(R.id.tvJoin).performClick();
		// Joining finishes the screen and starts the success screen.
		Screens.until(j::isFinishing);
		FreeJoinSuccessActivity s = Screens.next(j, FreeJoinSuccessActivity.class);
		s.findViewById(R.id.tvShowFree).performClick();
		// This is the member's own FreeActivity from the my package, which is not the list in this
		// package.
		com.dalrorex.gaea.activity.my.FreeActivity m = Screens.next(s, com.dalrorex.gaea.activity.my.FreeActivity.class);
		String t = Screens.waitFor(m, "全屋定制衣柜免单");
		assertTrue(t, t.contains("全屋定制衣柜免单|抽奖日期：") && t.contains("未开奖|"));
		// 再看详情: 已参与
		FreeDetailsActivity again = Robolectric.buildActivity(FreeDetailsActivity.class, d.getIntent()).setup().get();
		Screens.waitFor(again, "已参与");
	}

	@Test
	public void myEntriesFilterByStatusAndAWonEntryShowsItsQr() throws Exception {
		Screens.login(Screens.main(), "zhangwei", "123456");
		com.dalrorex.gaea.activity.my.FreeActivity m = Robolectric.buildActivity(com.dalrorex.gaea.activity.my.FreeActivity.class).setup().get();
		String t = Screens.waitFor(m, "实木地板免单");
		assertTrue(t, t.contains("厨房水槽免单|") && t.contains("未开奖|"));
		RadioGroup rg = m.findViewById(R.id.rgStatus);
		// The second status button is checked, and the wait lasts until the entry that is not yet
		// drawn leaves the list.
		rg.check(rg.getChildAt(1).getId());
		ListView lv = m.findViewById(R.id.listview);
		Screens.until(() -> !Screens.texts(lv).contains("厨房水槽免单"));
		t = Screens.waitFor(m, "实木地板免单");
		assertTrue(t, t.contains("实木地板免单|") && t.contains("未领奖|SN码：SN503001|查看二维码|"));
		Screens.tap(m, "查看二维码");
		FreeQRCodeActivity q = Screens.next(m, FreeQRCodeActivity.class);
		// The QR screen receives the entry's join id, 9001 here.
		assertEquals("9001", q.getIntent().getStringExtra("joinId"));
	}

	@Test
	public void theServerRefusesJoinsTwiceOrOutOfTimeAndLateOrBadReminders() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "13566667777", "wf666888");
		// Trial 504 is outside its time; 501 can be joined once and is refused the second time; a
		// reminder for the started 501 and a reminder with a malformed number are both refused.
		assertEquals("不在活动时间内", say(main, R.string.freeJoin_join_url, "freeId=504"));
		assertEquals("参与成功", say(main, R.string.freeJoin_join_url, "freeId=501"));
		assertEquals("您已参与过本期免单", say(main, R.string.freeJoin_join_url, "freeId=501"));
		assertEquals("活动已开始", say(main, R.string.freeJoin_remidn_url, "freeId=501&mobile=13566667777"));
		assertEquals("请输入正确的手机号码", say(main, R.string.freeJoin_remidn_url, "freeId=502&mobile=123"));
	}

	/** The server's message to the request. */
	static String say(TckMainActivity a, int url, String params) throws Exception {
		String[] got = new String[1];
		// Refusals arrive through the same callback as successes, which the refusal checks rely
		// on.
		a.requestTck(a.getString(url), params, null, r -> got[0] = r.getMessage(), false, false, 0);
		Screens.until(() -> got[0] != null);
		return got[0];
	}
}
