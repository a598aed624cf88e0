/*
 * Exercises the legacy member-information screens through submit, which builds a screen, fills
 * fields from id-text pairs and clicks one button. Each test checks both the in-memory
 * Member.loginer and the stored member row read with Screens.row, and ends by submitting the
 * original value again so later tests meet the seed data. Phone changes go through changePhone,
 * which waits for StandInServer to record a new SMS code before typing it.
 */
package com.dalrorex.gaea.activity.my.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The legacy member-information screens, as seed member 1001; each test puts the account back as it found it. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

	@Before
	public void login() throws Exception {
		// Each test runs logged in as member 1001 through this account.
		Screens.login(Screens.main(), "13800138000", "123456");
	}

	@After
	public void logout() {
		// Member.loginer is static, so it outlives the test unless cleared here.
		Member.loginer = null;
	}

	@Test
	public void renamesWithAtLeastFourCharactersUnlessTaken() throws Exception {
		// Kept so the last step can restore the name.
		String old = Member.loginer.getName();
		UpdateUsernameActivity a = submit(UpdateUsernameActivity.class, R.id.commitBtn, R.id.edtUpdateUN, "abc");
		// Three characters are rejected on the screen itself, so the error is already set with no
		// wait.
		assertEquals("用户名不能少于4个字符", ((TextView) a.findViewById(R.id.tvError)).getText().toString());
		// A name another member holds is refused by the server, so this check has to wait for the
		// reply.
		Screens.waitFor(submit(UpdateUsernameActivity.class, R.id.commitBtn, R.id.edtUpdateUN, "lina88"), "该用户名已被使用");
		// until polls isFinishing on the freshly submitted screen until the rename closes it.
		Screens.until(submit(UpdateUsernameActivity.class, R.id.commitBtn, R.id.edtUpdateUN, "zhangwei01")::isFinishing);
		assertEquals("zhangwei01", Member.loginer.getName());
		// The rename is persisted in the member row, not just set on the in-memory member.
		assertEquals("zhangwei01", Screens.row("members", 1001).getString("name"));
		Screens.until(submit(UpdateUsernameActivity.class, R.id.commitBtn, R.id.edtUpdateUN, old)::isFinishing);
		assertEquals(old, Screens.row("members", 1001).getString("name"));
	}

	@Test
	public void changesThePasswordOnlyWithTheOldOne() throws Exception {
		// An empty old password is rejected on the screen, with no wait before the check.
		AlertPassActivity a = submit(AlertPassActivity.class, R.id.tvVerification, R.id.edtUsedPass, "", R.id.edtNewPass, "pass2016");
		assertEquals("请输入原密码", ((TextView) a.findViewById(R.id.tvUsedError)).getText().toString());
		a = submit(AlertPassActivity.class, R.id.tvVerification, R.id.edtUsedPass, "wrong1", R.id.edtNewPass, "pass2016");
		Screens.waitFor(a, "原密码错误");
		// A wrong old password keeps the screen open.
		assertFalse(a.isFinishing());
		a = submit(AlertPassActivity.class, R.id.tvVerification, R.id.edtUsedPass, "123456", R.id.edtNewPass, "pass2016");
		Screens.until(a::isFinishing);
		assertEquals("pass2016", Screens.row("members", 1001).getString("password"));
		// Sets the password back so other tests still log in with the seed one.
		a = submit(AlertPassActivity.class, R.id.tvVerification, R.id.edtUsedPass, "pass2016", R.id.edtNewPass, "123456");
		Screens.until(a::isFinishing);
		assertEquals("123456", Screens.row("members", 1001).getString("password"));
	}

	@Test
	public void changesThePhoneAfterThePasswordAndAnSmsCode() throws Exception {
		ConfirmPassActivity c = submit(ConfirmPassActivity.class, R.id.tvNext, R.id.edtPass, "wrong1");
		Screens.waitFor(c, "密码错误");
		// ConfirmPassActivity closes and starts AlertPhoneActivity only once the password matches.
		ConfirmPassActivity ok = submit(ConfirmPassActivity.class, R.id.tvNext, R.id.edtPass, "123456");
		Screens.until(() -> shadowOf(ok).peekNextStartedActivity() != null);
		assertTrue(ok.isFinishing());
		changePhone(Screens.next(ok, AlertPhoneActivity.class), "13700002222");
		assertEquals("13700002222", Member.loginer.getMobilePhone());
		assertEquals("13700002222", Screens.row("members", 1001).getString("mobilePhone"));
		// Built directly rather than through ConfirmPassActivity, to restore the seed mobile.
		changePhone(Robolectric.buildActivity(AlertPhoneActivity.class).setup().get(), "13800138000");
		assertEquals("13800138000", Screens.row("members", 1001).getString("mobilePhone"));
	}

	@Test
	public void bindsAndUnbindsQq() throws Exception {
		// Starts unchecked, so the seed member has no binding before the first click.
		ToggleButton qq = Robolectric.buildActivity(RelieveThirdActivity.class).setup().get().findViewById(R.id.qqTogBtn);
		assertFalse(qq.isChecked());
		qq.performClick();
		// Each click changes the binding in the background; the member flag is polled first, then
		// the stored row is checked.
		Screens.until(Member.loginer::getIsBindqq);
		assertTrue(Screens.row("members", 1001).getBoolean("isBindqq"));
		qq.performClick();
		Screens.until(() -> !Member.loginer.getIsBindqq());
		assertFalse(Screens.row("members", 1001).getBoolean("isBindqq"));
	}

	/** Asks for a code for the mobile, types it in and verifies; returns once the screen has closed. */
	static void changePhone(AlertPhoneActivity a, String mobile) throws Exception {
		((TextView) a.findViewById(R.id.edtMobile)).setText(mobile);
		// Read before asking, so the wait can tell a newly sent code from an earlier one; when
		// none was sent yet it is null.
		String old = StandInServer.lastCode(mobile);
		a.findViewById(R.id.tvGetCode).performClick();
		Screens.until(() -> !java.util.Objects.equals(old, StandInServer.lastCode(mobile)));
		// The server can record the code before its reply reaches the screen; the pause and
		// main-looper idle let the screen handle it before the code is typed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) a.findViewById(R.id.edtCode)).setText(StandInServer.lastCode(mobile));
		a.findViewById(R.id.tvVerify).performClick();
		Screens.until(a::isFinishing);
		assertTrue(a.isFinishing());
	}

	/** Starts the screen, types the texts into the fields (id, text pairs) and taps the button. */
	static <T extends Activity> T submit(Class<T> type, int button, Object... fields) {
		// fields must alternate an Integer id and a String text; an odd count or other types throw
		// at the index or cast.
		T a = Robolectric.buildActivity(type).setup().get();
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		// Clicks without waiting; callers wait themselves when the screen replies asynchronously.
		a.findViewById(button).performClick();
		return a;
	}
}
