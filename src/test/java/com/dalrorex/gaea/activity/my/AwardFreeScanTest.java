/*
 * A merchant logs in, and the prize code is read from the QR code that FreeQRCodeActivity draws
 * for join 9003. That code is delivered to the main screen as a scanner result. The first scan
 * opens AwardFreeActivity with the prize's details, and confirming it disables the button. A
 * second scan of the same code is refused with a dialog and starts no screen.
 */
package com.dalrorex.gaea.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A merchant scans a member's free-trial prize code (as FreeQRCodeActivity shows it) and confirms it once. */
@RunWith(RobolectricTestRunner.class)
public class AwardFreeScanTest {

	@After
	public void logout() {
		// Clears the static login, which `Screens.login` set.
		Member.loginer = null;
	}

	@Test
	public void aMerchantScansAPrizeCodeAndConfirmsItOnce() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "zhangwei", "123456");
		// The code's text is decoded from the QR image itself, so the test reads exactly what a
		// scanner would read.
		String code = LegacyScreensTest.read(Robolectric.buildActivity(FreeQRCodeActivity.class, new Intent().putExtra("joinId", "9003")).setup().get());
		scan(main, code);
		// The scan is handled asynchronously. The wait ends once the main screen has queued an
		// activity to start.
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		AwardFreeActivity a = Screens.next(main, AwardFreeActivity.class);
		String t = Screens.texts(a.findViewById(android.R.id.content));
		assertTrue(t, t.contains("领奖码：SN503003|抽奖码：20160303|") && t.contains("标题：实木地板免单|商品价格：8800.00|"));
		a.findViewById(R.id.btnConfirm).performClick();
		// Confirm first asks in a dialog. Its positive button sends the award.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until(() -> !a.findViewById(R.id.btnConfirm).isEnabled());
		assertFalse(a.findViewById(R.id.btnConfirm).isEnabled());

		// 再扫: 已领奖的拒绝
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		scan(main, code);
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("该免单已领奖", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing is queued to start: `Screens.next` already took the first screen off the queue,
		// and the second scan added none.
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
	}

	/** The scanner's result as the main screen receives it. */
	static void scan(Activity main, String code) {
		// `onActivityResult` is protected, so it is called through reflection. The call uses the
		// scanner request code, an OK result and the code under "result".
		ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, Constant.REQUEST_CODE_SCANNER),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("result", code)));
	}
}
