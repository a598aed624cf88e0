/*
 * Tests the coupon detail screen and the two ways to receive a coupon. A logged-in member receives
 * it through CouponReceiveActivity, which needs a bound phone, and a visitor receives it through
 * CouponFastReceiveActivity with an SMS code. Child screens are built by hand from the intents
 * their parent starts, and their results are fed back with receiveResult so the parent continues
 * its flow. There is no @After hook here, so each test after the first clears Member.loginer
 * itself. visitor drives the shared not-logged-in path until a code has been sent or refused.
 */
package com.dalrorex.gaea.activity.home.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.my.MineCouponsActivity;
import com.dalrorex.gaea.activity.my.outer.BindPhoneActivity;
import com.dalrorex.gaea.activity.my.outer.VerifyPasswordActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.common.NavActivity;
import com.dalrorex.gaea.common.ShareActivity;

import java.io.File;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** A coupon's details, receiving it as a member or by SMS code, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailsActivityTest {

	@Test
	public void aListRowOpensItsDetailsWithFavouriteCallShareAndNavigation() throws Exception {
		TckMainActivity main = Screens.main();
		// The member is logged in so that the favourite toggle below is stored on the server.
		Screens.login(main, "13566667777", "wf666888");
		JdbcUtil.get().write("selectCity", 383L);
		String c = main.getString(R.string.bossCategory_second_url);
		// The second-level categories are fetched with a one-day cache of 86400 seconds, and the
		// list's category pop reads them from that cache.
		main.requestTck(c, null, null, j -> {}, true, true, 86400L);
		// The cache key is the root URL followed by the category path.
		Screens.until(() -> JdbcUtil.get().getMap(ComplexRes.context.rootUrl + c, null) != null);
		CouponListActivity l = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		Screens.waitFor(l, "瓷砖现金券3号");
		Screens.tap(l, "瓷砖现金券3号");
		CouponDetailsActivity d = Screens.next(l, CouponDetailsActivity.class);
		String t = Screens.waitFor(d, "钱江建材城");
		assertTrue(t, t.contains("200.00|瓷砖现金券3号|有效期:2035-12-31|") && t.contains("瓷砖现金券3号，满3000元返200元|")
				&& t.contains("每人限领1张|") && t.contains("1.领取后到店出示券号\n2.消费满3000元返现200元|")
				&& t.contains("手机：13800000602|电话：0571-88000602|地址：浙江省杭州市西湖区天目山路8号|"));
		// The time field is checked only for being filled, not for its exact text.
		assertFalse(((android.widget.TextView) d.findViewById(R.id.tvTime)).getText().toString().isEmpty());
		// 收藏: 开, 服务器记下 (再开详情仍是收藏), 再关
		d.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> d.findViewById(R.id.ivCollect).isSelected());
		// The default is the opposite of the expected value, so a missing extra fails the check;
		// the same holds for the check below with default 1.
		assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("favorite", 0));
		// A fresh screen for coupon 3003 shows that the favourite state comes back from the server
		// and is not held by the first screen.
		CouponDetailsActivity again = Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", "3003")).setup().get();
		Screens.waitFor(again, "钱江建材城");
		assertTrue(again.findViewById(R.id.ivCollect).isSelected());
		again.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> !again.findViewById(R.id.ivCollect).isSelected());
		assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("favorite", 1));
		// 打电话, 分享 (券面截图), 导航
		Screens.tap(d, "手机：13800000602");
		// Tapping the mobile line starts a dial intent whose data is a tel: URI.
		assertEquals("tel:13800000602", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.ivShare).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("content").contains("200.00元现金券"));
		// Share writes an image of the coupon to a file and passes its path, and a non-zero length
		// shows that something was written.
		assertTrue(new File(share.getStringExtra("imagePath")).length() > 0);
		Screens.tap(d, "地址：浙江省杭州市西湖区天目山路8号");
		Intent nav = shadowOf(d).getNextStartedActivity();
		assertEquals(NavActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals("浙江省杭州市西湖区天目山路8号", nav.getStringExtra("address"));
	}

	@Test
	public void aMemberBindsAPhoneThenReceivesItAndFindsItInMyCoupons() throws Exception {
		TckMainActivity main = Screens.main();
		Member.loginer = null;
		Screens.login(main, "sunli", "sl123456");
		CouponDetailsActivity d = Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", "3011")).setup().get();
		Screens.waitFor(d, "|免费领取|");
		Screens.tap(d, "免费领取");
		// The controller is kept so that lifecycle steps can be run on this screen later.
		ActivityController<CouponReceiveActivity> rc = Robolectric.buildActivity(CouponReceiveActivity.class, shadowOf(d).getNextStartedActivity()).setup();
		CouponReceiveActivity r = rc.get();
		assertTrue(Screens.texts(r.getWindow().getDecorView()), Screens.texts(r.getWindow().getDecorView()).contains("50.00|沙发现金券11号|有效期:2035-12-31||请先绑定手机号码|"));
		// Receive stays disabled until a phone is bound.
		assertFalse(r.findViewById(R.id.tvReceive).isEnabled());
		// 没有绑定手机: 先验证密码, 再绑定手机
		r.findViewById(R.id.rlBind).performClick();
		Intent vi = shadowOf(r).getNextStartedActivity();
		VerifyPasswordActivity v = Robolectric.buildActivity(VerifyPasswordActivity.class, vi).setup().get();
		((EditText) v.findViewById(R.id.etPasswrd)).setText("sl123456");
		Screens.tap(v, "确定");
		Screens.until(v::isFinishing);
		// Feeding back the password screen's result is what makes the receive screen start the
		// bind screen.
		shadowOf(r).receiveResult(vi, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		Intent bi = shadowOf(r).getNextStartedActivity();
		BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, bi).setup().get();
		((EditText) b.findViewById(R.id.etPhone)).setText("13600001234");
		b.findViewById(R.id.tvGetCode).performClick();
		// The code is entered only after sign is set by the code request.
		Screens.until(() -> ReflectionHelpers.getField(b, "sign") != null);
		((EditText) b.findViewById(R.id.etCode)).setText(StandInServer.lastCode("13600001234"));
		Screens.tap(b, "绑定");
		Screens.until(b::isFinishing);
		shadowOf(r).receiveResult(bi, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		// Stopping and restarting the screen makes it reload the member, so it shows the masked
		// bound phone.
		rc.pause().stop().restart().resume();
		assertTrue(Screens.texts(r.getWindow().getDecorView()).contains("136****1234|绑定新手机|"));
		Screens.tap(r, "领取现金券");
		Screens.until(r::isFinishing);
		CouponGetSuccessActivity s = Screens.next(r, CouponGetSuccessActivity.class);
		// 查看我的现金券: 领到的券在列表里
		Screens.tap(s, "查看我的现金券");
		MineCouponsActivity m = Screens.next(s, MineCouponsActivity.class);
		String t = Screens.waitFor(m, "沙发现金券11号");
		assertTrue(t, t.contains("再返现50.00元|"));
		// 返回首页: Main 回到首页
		CouponGetSuccessActivity s2 = Robolectric.buildActivity(CouponGetSuccessActivity.class, s.getIntent()).setup().get();
		Screens.tap(s2, "返回首页");
		assertEquals(Main.class.getName(), shadowOf(s2).getNextStartedActivity().getComponent().getClassName());
		// Going back home also sets the static Main.isHome flag.
		assertTrue(Main.isHome);
		// 详情: 已领到每人限领的张数
		CouponDetailsActivity after = Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", "3011")).setup().get();
		// The member has now reached coupon 3011's per-person limit, so the receive button is
		// disabled.
		Screens.waitFor(after, "已领取上限");
		assertFalse(after.findViewById(R.id.btnReceive).isEnabled());
	}

	@Test
	public void aVisitorReceivesOneByTheSmsCode() throws Exception {
		Screens.main();
		Member.loginer = null;
		CouponFastReceiveActivity f = visitor("3005", "13700003131");
		((EditText) f.findViewById(R.id.etCode)).setText(StandInServer.lastCode("13700003131"));
		Screens.tap(f, "立即领取");
		// Success finishes the fast-receive screen and starts the success screen, with the
		// coupon's title as an extra.
		Screens.until(f::isFinishing);
		CouponGetSuccessActivity s = Screens.next(f, CouponGetSuccessActivity.class);
		assertEquals("空调现金券5号", s.getIntent().getStringExtra("title"));
		// 这个手机号已领到上限
		f = visitor("3005", "13700003131");
		assertEquals("已领取上限", ((android.widget.TextView) f.findViewById(R.id.tvCodeError)).getText().toString());
	}

	@Test
	public void refusesAWrongCodeAndACouponTakenUpToItsLimit() throws Exception {
		TckMainActivity main = Screens.main();
		Member.loginer = null;
		// 验证码不对
		CouponFastReceiveActivity f = visitor("3007", "13700003232");
		((EditText) f.findViewById(R.id.etCode)).setText("000000".equals(StandInServer.lastCode("13700003232")) ? "111111" : "000000");
		Screens.tap(f, "立即领取");
		// A wrong code only raises a toast, and the screen stays open.
		Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.isFinishing());
		// 13800138000 (zhangwei) 已领过每人限领 1 张的 3001: 免登录不发验证码, 登录后按钮不可用
		f = visitor("3001", "13800138000");
		assertEquals("已领取上限", ((android.widget.TextView) f.findViewById(R.id.tvCodeError)).getText().toString());
		Screens.login(main, "13800138000", "123456");
		CouponDetailsActivity d = Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", "3001")).setup().get();
		Screens.waitFor(d, "已领取上限");
		assertFalse(d.findViewById(R.id.btnReceive).isEnabled());
		// 已领完的券
		d = Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", "3009")).setup().get();
		Screens.waitFor(d, "已领取上限");
		assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("剩余0张|"));
	}

	/** Not logged in: the details' receive button, then the mobile and 获取验证码 on the fast-receive screen. */
	private static CouponFastReceiveActivity visitor(String id, String mobile) throws Exception {
		// Cleared again so the details offer the visitor path even when a test has logged in
		// before.
		Member.loginer = null;
		CouponDetailsActivity d = Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		Screens.waitFor(d, "|免费领取|");
		Screens.tap(d, "免费领取");
		// The next screen is awaited before Screens.next, because the details may start it only
		// after an asynchronous step.
		Screens.until(() -> shadowOf(d).peekNextStartedActivity() != null);
		CouponFastReceiveActivity f = Screens.next(d, CouponFastReceiveActivity.class);
		((EditText) f.findViewById(R.id.etPhone)).setText(mobile);
		Screens.tap(f, "获取验证码");
		// Returns once a code has been sent (sign set) or a refusal is shown, and callers check
		// which of the two happened.
		Screens.until(() -> ReflectionHelpers.getField(f, "sign") != null || f.findViewById(R.id.tvCodeError).isShown());
		return f;
	}
}
