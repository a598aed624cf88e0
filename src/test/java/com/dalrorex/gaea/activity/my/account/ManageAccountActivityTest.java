/*
 * Logs in and checks the payout-account list end to end: it shows masked numbers for that member's
 * accounts only; adding through AddAccountActivity first rejects a short number, then appends the
 * new card; edit mode deletes a selected card after a confirm dialog. The add screen's result is
 * handed back by hand with receiveResult, using the request intent peeked before Screens.next
 * takes it.
 */
package com.dalrorex.gaea.activity.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payout-account screens (started directly: nothing in the build reaches them). */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountActivityTest {

	@Test
	public void listsAddsAndDeletesTheMembersAccounts() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "zhangwei", "123456");
		ManageAccountActivity m = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
		// The list loads asynchronously, and the text returned joins the view texts with '|',
		// which the checks below match against.
		String t = Screens.waitFor(m, "招商银行");
		// 支付宝只显示账号 (中间隐去), 银行卡还有户名和开户行; 别人的账号不在
		assertTrue(t, t.contains("支付宝|账号：z***mple|") && t.contains("招商银行|户名：张伟|账号：6***5678|开户行：杭州西湖支行|"));
		assertFalse(t, t.contains("1391"));

		Screens.tap(m, "添加账号");
		// Peeked, not taken, so Screens.next can still open the add screen from it; the same
		// intent is needed later to route the result back.
		Intent request = shadowOf(m).peekNextStartedActivity();
		AddAccountActivity a = Screens.next(m, AddAccountActivity.class);
		Spinner banks = a.findViewById(R.id.spBankType);
		// The bank list fills asynchronously, so the test waits for all six entries before
		// choosing a type.
		Screens.until(() -> banks.getCount() == 6);
		((Spinner) a.findViewById(R.id.sp)).setSelection(2);
		// After the type selection, waits for the 卡号 label before typing a number.
		Screens.waitFor(a, "卡号");
		((EditText) a.findViewById(R.id.edtAccount)).setText("622");
		Screens.tap(a, "确定");
		// Three digits fail the four-digit minimum.
		Screens.waitFor(a, "账号长度不能少于4位");
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.edtAccount)).setText("6222021234567890");
		((EditText) a.findViewById(R.id.edtName)).setText("张伟");
		((EditText) a.findViewById(R.id.edtBranch)).setText("杭州文三支行");
		Screens.tap(a, "确定");
		Screens.until(a::isFinishing);
		// Delivers the add screen's result to the list, after which the test waits for the new
		// card to appear.
		shadowOf(m).receiveResult(request, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		t = Screens.waitFor(m, "中国工商银行");
		// Masking keeps the first character and the last four: 6222021234567890 shows as 6***7890.
		assertTrue(t, t.contains("中国工商银行|户名：张伟|账号：6***7890|开户行：杭州文三支行|"));

		// 编辑: 选中招商银行的卡, 按删除并确认
		Screens.tap(m, "编辑");
		// ivCheckeds holds one check icon per listed account, each with a tag; clicking the one
		// tagged 502 selects that card for deletion.
		for (ImageView iv : m.ivCheckeds) {
			if ("502".equals(iv.getTag().toString())) {
				iv.performClick();
			}
		}
		Screens.tap(m, "删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> !Screens.texts(m.getWindow().getDecorView()).contains("招商银行"));
		t = Screens.texts(m.getWindow().getDecorView());
		// The edit and add buttons frame the list, so nothing is left before or after them.
		assertTrue(t, t.contains("支付宝|") && t.contains("中国工商银行|") && !t.contains("招商银行") && t.startsWith("编辑|") && t.endsWith("|添加账号|"));
		assertEquals(2, m.ivCheckeds.size());
	}
}
