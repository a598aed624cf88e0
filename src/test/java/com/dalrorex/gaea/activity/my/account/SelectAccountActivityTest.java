/*
 * Follows a used coupon's cash-back: the coupon JSON goes to SelectAccountActivity as the map
 * extra, an account is picked by its tag, CommitCouponActivity shows and submits the request, and
 * WithdrawSuccessActivity confirms it. Results are relayed by hand back up the chain so both
 * earlier screens close, and WithdrawDetailActivity then shows the stored withdrawal for the same
 * cmid.
 */
package com.dalrorex.gaea.activity.my.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.dalrorex.gaea.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cash-back of a used coupon (the screens started by name: nothing in the build reaches them). */
@RunWith(RobolectricTestRunner.class)
public class SelectAccountActivityTest {

	@Test
	public void asksTheCashBackToAnAccountAndShowsTheWithdrawal() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		String coupon = "{\"name\":\"地板现金券4号\",\"cmid\":\"7006\",\"snCode\":\"C20160103006\",\"amount\":\"300.00\"}";
		// The coupon number and amount shown on the commit screen come from this JSON.
		SelectAccountActivity s = Robolectric.buildActivity(SelectAccountActivity.class, new Intent().putExtra("map", coupon)).setup().get();
		// The account list loads asynchronously, so ivCheckeds is filled only after this wait.
		Screens.waitFor(s, "中国银行");
		for (ImageView iv : s.ivCheckeds) {
			if ("504".equals(iv.getTag().toString())) {
				iv.performClick();
			}
		}
		Screens.tap(s, "确定");
		// Kept as ci so the commit screen's result can later be delivered to the select screen.
		Intent ci = shadowOf(s).getNextStartedActivity();
		CommitCouponActivity c = Robolectric.buildActivity(CommitCouponActivity.class, ci).setup().get();
		String t = Screens.texts(c.getWindow().getDecorView());
		assertTrue(t, t.contains("券号：C20160103006|提现金额：300.00元|提现方式：银行卡|银行：中国银行|户名：王芳|账号：6216610200012345|"));
		Screens.tap(c, "提交");
		// Submitting replies asynchronously; the test waits until that reply starts the next
		// screen.
		Screens.until(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent wi = shadowOf(c).getNextStartedActivity();
		WithdrawSuccessActivity w = Robolectric.buildActivity(WithdrawSuccessActivity.class, wi).setup().get();
		assertTrue(Screens.texts(w.getWindow().getDecorView()).contains("提交成功|提现申请已提交，请等待商家返现|"));
		// 返回提现: 一路带着 success 关掉
		Screens.tap(w, "返回提现");
		// Each result is passed one level up, child to parent, in this order; the success screen's
		// result has to travel through both to close them.
		shadowOf(c).receiveResult(wi, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		shadowOf(s).receiveResult(ci, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertTrue(c.isFinishing() && s.isFinishing());
		// 提现详情
		WithdrawDetailActivity d = Robolectric.buildActivity(WithdrawDetailActivity.class,
				new Intent().putExtra("map", "{\"cmid\":\"7006\",\"status1\":\"提现中\"}")).setup().get();
		// Only cmid and status are passed, yet the amount and account appear once the detail
		// screen has loaded them for that cmid.
		t = Screens.waitFor(d, "券号：C20160103006");
		assertTrue(t, t.contains("提现中|提现金额：300.00元|券号：C20160103006|提现金额：300.00元|提现方式：银行卡|户名：王芳|银行：中国银行|"));
	}
}
