/*
 * Tests the current login screen reached from the main screen's 我的 tab: password login with blank,
 * wrong and right input, and quick login by SMS code. setUp starts StandInServer, clears the
 * static login state and isTckChangeMyAccount, and builds TckMainActivity, from which openLogin
 * walks to TckLoginActivity. Waits go through waitUntil, which once its condition holds also
 * pauses and drains the main looper so a reply still in flight is handled before the next
 * assertion.
 */
package com.dalrorex.gaea.activity.tck;

import static com.dalrorex.gaea.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;

import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TckLoginActivityTest {

	TckMainActivity main;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Member.loginer = null;
		// Static, so reset here rather than carried over from an earlier test.
		TckMainActivity.isTckChangeMyAccount = false;
		main = Robolectric.buildActivity(TckMainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Member.loginer = null;
	}

	@Test
	public void passwordLoginChecksBlankWrongAndGoodAccounts() throws Exception {
		TckLoginActivity login = openLogin(main);
		TextView error = login.findViewById(R.id.tvUserError);
		set(login, R.id.etUser, "");
		// A blank user name is caught on the screen, so the error is checked without waiting.
		login.findViewById(R.id.tvUserLogin).performClick();
		assertEquals(login.getString(R.string.username_blank), error.getText().toString());
		set(login, R.id.etUser, "zhangwei");
		set(login, R.id.etPwd, "bad");
		login.findViewById(R.id.tvUserLogin).performClick();
		waitUntil(() -> "用户名或密码错误".equals(error.getText().toString()));
		assertEquals("用户名或密码错误", error.getText().toString());
		// A failed login neither sets a member nor closes the screen.
		assertTrue(Member.loginer == null && !login.isFinishing());
		assertLogsIn(login, "zhangwei", "123456", 1001L);
		assertEquals("zhangwei", JdbcUtil.get().getSetting("lastLoginer"));
		// The logged-in member is also serialized to memberInfo.app under the context root, and
		// reading it back gives the same id.
		assertEquals(1001L, ((Member) FileUtil.get().turnSerialize(FileUtil.get().getContextRoot() + "memberInfo.app")).getId().longValue());
	}

	@Test
	public void quickLoginBySmsCode() throws Exception {
		TckLoginActivity login = openLogin(main);
		login.findViewById(R.id.tvQuickLogin).performClick();
		Activity quick = next(login, TckQuickLoginActivity.class);
		String mobile = "13912345678";
		set(quick, R.id.etUserIphone, mobile);
		sendCode(quick, mobile);
		set(quick, R.id.etCode, StandInServer.lastCode(mobile));
		quick.findViewById(R.id.tvUserRegister).performClick();
		waitUntil(quick::isFinishing);
		// This mobile resolves to member 1002.
		assertEquals(1002L, Member.loginer.getId().longValue());
		// The quick screen's result closes the login screen as well.
		assertFinishes(login, quick);
	}

	/** 我的 → 登录, as a visitor reaches the login screen. */
	static TckLoginActivity openLogin(TckMainActivity main) {
		main.findViewById(R.id.tvMine).performClick();
		// Lets the tab switch settle so the login button is present before it is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.tvLoginbtn).performClick();
		return next(main, TckLoginActivity.class);
	}

	/** Logs in on the login screen, which then closes with RESULT_OK and the member logged in. */
	static void assertLogsIn(TckLoginActivity login, String user, String pwd, long id) throws Exception {
		set(login, R.id.etUser, user);
		set(login, R.id.etPwd, pwd);
		login.findViewById(R.id.tvUserLogin).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(id, Member.loginer.getId().longValue());
	}

	/** Hands a child screen's result back to its parent, which closes with RESULT_OK too. */
	static void assertFinishes(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own starting intent is passed as the request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertTrue(parent.isFinishing());
	}

	/** Clicks 获取验证码 and waits until the server has sent a new code and its reply is handled. */
	static void sendCode(Activity screen, String mobile) throws Exception {
		// Read first so the wait notices a new code even if one was already sent to this number.
		String old = StandInServer.lastCode(mobile);
		screen.findViewById(R.id.tvGetCode).performClick();
		waitUntil(() -> !Objects.equals(old, StandInServer.lastCode(mobile)));
	}

	static void set(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Lets the replies arrive until done, then one more round so the reply in flight is handled. */
	static void waitUntil(BooleanSupplier done) throws Exception {
		// Adapts the BooleanSupplier to the Callable that Screens.until takes.
		Screens.until(done::getAsBoolean);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
	}
}
