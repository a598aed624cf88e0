/*
 * Walks two flows that both end on TckRegisterPasswordActivity: registering a new mobile from the
 * login screen, and resetting a forgotten password by SMS code. Each flow types a mobile, fills in
 * the code that StandInServer.lastCode returns for it, sets a password, checks the screens in the
 * chain finish, then logs in again with the new password and expects the same member id. The
 * helpers come from TckLoginActivityTest; setUp starts the server and builds a fresh main screen
 * before each test with Member.loginer and TckMainActivity.isTckChangeMyAccount cleared.
 */
package com.dalrorex.gaea.activity.tck;

import static com.dalrorex.gaea.activity.tck.TckLoginActivityTest.assertFinishes;
import static com.dalrorex.gaea.activity.tck.TckLoginActivityTest.assertLogsIn;
import static com.dalrorex.gaea.Screens.next;
import static com.dalrorex.gaea.activity.tck.TckLoginActivityTest.openLogin;
import static com.dalrorex.gaea.activity.tck.TckLoginActivityTest.sendCode;
import static com.dalrorex.gaea.activity.tck.TckLoginActivityTest.set;
import static com.dalrorex.gaea.activity.tck.TckLoginActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalrorex.gaea.R;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Register and find password: both end on the set-password screen. */
@RunWith(RobolectricTestRunner.class)
public class TckRegisterPasswordActivityTest {

	/**
	 * The main screen is rebuilt in setUp; both flows open the login screen from it.
	 */
	TckMainActivity main;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Member.loginer = null;
		TckMainActivity.isTckChangeMyAccount = false;
		main = Robolectric.buildActivity(TckMainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Member.loginer = null;
	}

	@Test
	public void registersANewMobileThatThenLogsIn() throws Exception {
		TckLoginActivity login = openLogin(main);
		login.findViewById(R.id.txtTopRight).performClick();
		Activity register = next(login, TckRegisterActivity.class);
		// 已注册的手机号: 不发验证码
		set(register, R.id.etUserIphone, "13800138000");
		// An already registered number is refused before any code is sent; the toast is waited for
		// because the reply arrives later.
		register.findViewById(R.id.tvGetCode).performClick();
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		String mobile = "13700001111";
		set(register, R.id.etUserIphone, mobile);
		sendCode(register, mobile);
		set(register, R.id.etCode, StandInServer.lastCode(mobile));
		register.findViewById(R.id.tvUserRegister).performClick();
		// Registering starts the password screen only after the server answers.
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity password = next(register, TckRegisterPasswordActivity.class);
		setPassword(password, "new&pwd");
		// Setting the password also logs the new member in.
		assertEquals(mobile, Member.loginer.getMobilePhone());
		// The id is kept to prove that the later login reaches the same account.
		long id = Member.loginer.getId();
		assertFinishes(register, password);
		assertFinishes(login, register);
		// Clearing the login forces the next step to authenticate with the new password.
		Member.loginer = null;
		assertLogsIn(openLogin(main), mobile, "new&pwd", id);
	}

	@Test
	public void findsPasswordBySmsCodeThenLogsInWithIt() throws Exception {
		TckLoginActivity login = openLogin(main);
		login.findViewById(R.id.tvForget).performClick();
		Activity getPwd = next(login, TckGetPwdActivity.class);
		String mobile = "13912345678";
		set(getPwd, R.id.etPhone, mobile);
		getPwd.findViewById(R.id.tvNext).performClick();
		waitUntil(() -> shadowOf(getPwd).peekNextStartedActivity() != null);
		Activity code = next(getPwd, TckRegisterCodeActivity.class);
		set(code, R.id.etCode, StandInServer.lastCode(mobile));
		code.findViewById(R.id.tvNext).performClick();
		waitUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
		Activity password = next(code, TckRegisterPasswordActivity.class);
		setPassword(password, "lina2016");
		// A reset logs in the existing account 1002 instead of creating one.
		assertEquals(1002L, Member.loginer.getId().longValue());
		assertFinishes(code, password);
		assertFinishes(getPwd, code);
		assertFinishes(login, getPwd);
		Member.loginer = null;
		assertLogsIn(openLogin(main), mobile, "lina2016", 1002L);
	}

	/** Types the password twice and completes; the screen closes once the server has answered. */
	static void setPassword(Activity password, String pwd) throws Exception {
		set(password, R.id.etPassWord, pwd);
		set(password, R.id.etPassWord2, pwd);
		password.findViewById(R.id.tvNext).performClick();
		waitUntil(password::isFinishing);
	}
}
