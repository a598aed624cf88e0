/*
 * Drives one coupon through verification from both sides: the code is read off the QR screen a
 * member would show, a merchant logs in, scans it from the home tab and confirms it on
 * VerificationActivity. The scan helper hands the code back to the main screen as the scanner's
 * result, after which the main screen either starts a screen or raises a dialog. The second scan
 * of the same code must get the dialog and no screen, so it depends on the first confirmation
 * having been stored.
 */
package com.dalrorex.gaea.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A merchant scans the code of a member's coupon from the home tab's scanner and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

	@Test
	public void aMerchantScansAMembersCouponAndConfirmsItOnce() throws Exception {
		TckMainActivity main = Screens.main();
		// 会员出示的二维码 (我的现金券 → 查看)
		String code = LegacyScreensTest.read(Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("cmid", "7005")).setup().get());

		Screens.login(main, "13800138000", "123456");
		scan(main, code);
		// The scan leaves the verification screen as a started intent, and building it from that
		// intent passes on whatever the scan resolved.
		Intent open = shadowOf(main).getNextStartedActivity();
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class, open).setup().get();
		String t = Screens.texts(v.getWindow().getDecorView());
		assertTrue(t, t.contains("券号：C20160102005|手机号：13912345678|") && t.contains("现金券：南京沙发现金券|") && t.contains("金额：100.00|满额：1000元|"));
		Screens.tap(v, "确认核销");
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirmation replies asynchronously, and the disabled button is what the test waits on
		// to know it finished.
		Screens.until(() -> !v.findViewById(R.id.btnConfirm).isEnabled());
		assertFalse(v.findViewById(R.id.btnConfirm).isEnabled());

		// 再扫一次: 已核销, 不再打开
		scan(main, code);
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Null means the second scan started no screen at all.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该现金券已核销"));
	}

	/** The home tab's 扫一扫, the scanner's result handed back. */
	private static void scan(TckMainActivity main, String code) throws Exception {
		// Cleared so the wait below sees only a dialog raised by this scan, not the confirmation
		// dialog from before.
		ShadowAlertDialog.reset();
		Screens.tap(main, "扫一扫");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", code));
		// Returns once the scan has either started a screen or raised a dialog; peek leaves the
		// intent for the caller to take.
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
