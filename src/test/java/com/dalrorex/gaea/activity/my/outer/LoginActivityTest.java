/*
 * Covers the older LoginActivity flows: password and SMS login, three-step phone registration, and
 * third-party sign-in bound to an existing member. Each test starts StandInServer, clears the
 * static Member.loginer and builds a fresh login screen. Small helpers do the typing, the
 * click-and-wait and the relaying of a finished child's result to its parent. Screens opened from
 * another are taken with Screens.next, so children and parents line up when results are handed
 * back.
 */
package com.dalrorex.gaea.activity.my.outer;

import static com.dalrorex.gaea.Screens.next;
import static com.dalrorex.gaea.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dalrorex.gaea.R;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** The older sign-in screens: password or SMS login, register by phone, third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Built fresh in setUp; some tests build further login screens of their own.
	 */
	LoginActivity login;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Cleared so the screen starts with no member logged in.
		Member.loginer = null;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Member.loginer = null;
	}

	@Test
	public void logsInByPasswordOrBySmsCode() throws Exception {
		set(login, R.id.etUser, "zhangwei");
		set(login, R.id.etPwd, "bad");
		TextView error = login.findViewById(R.id.tvUserError);
		// The error text appears only after the server replies, so its length is polled.
		click(login, R.id.tvUserLogin, () -> error.getText().length() > 0);
		assertEquals("用户名或密码错误", error.getText().toString());
		set(login, R.id.etPwd, "123456");
		click(login, R.id.tvUserLogin, login::isFinishing);
		// The screen closes with RESULT_OK and the member set.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(1001L, Member.loginer.getId().longValue());
		// The login name is remembered in the local settings as lastLoginer.
		assertEquals("zhangwei", JdbcUtil.get().getSetting("lastLoginer"));
		// 短信登录: 验证码发到已注册的手机
		Member.loginer = null;
		LoginActivity sms = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Switches to SMS login by checking its radio button.
		sms.<android.widget.RadioGroup>findViewById(R.id.rgLogin).check(R.id.rbSMS);
		set(sms, R.id.etPhone, "13566667777");
		// Waits for StandInServer to record a code for the phone; that code is then typed in.
		click(sms, R.id.tvGetCode, () -> StandInServer.lastCode("13566667777") != null);
		set(sms, R.id.etCode, StandInServer.lastCode("13566667777"));
		click(sms, R.id.tvCodeLogin, sms::isFinishing);
		// This phone belongs to member 1003, so the code login resolves to that id.
		assertEquals(1003L, Member.loginer.getId().longValue());
	}

	@Test
	public void registersByPhoneThenCodeThenPassword() throws Exception {
		String mobile = "13600002222";
		login.findViewById(R.id.tvRegister).performClick();
		Activity phone = next(login, RegisterPhoneActivity.class);
		set(phone, R.id.etPhone, mobile);
		click(phone, R.id.tvNext, () -> shadowOf(phone).peekNextStartedActivity() != null);
		Activity code = next(phone, RegisterCodeActivity.class);
		TextView error = code.findViewById(R.id.tvError);
		set(code, R.id.etCode, StandInServer.lastCode(mobile) + "0");
		// 0 is View.VISIBLE; the error view shows once the code is rejected.
		click(code, R.id.tvNext, () -> error.getVisibility() == 0);
		assertEquals(code.getString(R.string.code_error), error.getText().toString());
		set(code, R.id.etCode, StandInServer.lastCode(mobile));
		click(code, R.id.tvNext, () -> shadowOf(code).peekNextStartedActivity() != null);
		Activity password = next(code, RegisterPasswordActivity.class);
		set(password, R.id.etPassWord, "pw&1");
		// Setting the password finishes registration and logs the new member in.
		click(password, R.id.tvNext, password::isFinishing);
		assertEquals(mobile, Member.loginer.getMobilePhone());
		// Relayed child to parent in order, so each registration screen closes in turn back to the
		// login screen.
		returns(password, code);
		returns(code, phone);
		Member.loginer = null;
		set(login, R.id.etUser, mobile);
		set(login, R.id.etPwd, "pw&1");
		// The new account logs in with its phone number as the user name.
		click(login, R.id.tvUserLogin, login::isFinishing);
		assertEquals(mobile, Member.loginer.getMobilePhone());
	}

	@Test
	public void newWeiboAccountIsBoundToAMemberThenSignsIn() throws Exception {
		login.findViewById(R.id.tvSinaLogin).performClick();
		OauthActivity oauth = next(login, OauthActivity.class);
		// 未绑定: 提供直接登录或绑定已有账号
		until(() -> oauth.findViewById(R.id.tvBindTck) != null);
		assertEquals("SinaWeibo用户", oauth.<TextView>findViewById(R.id.tvOauthUser).getText().toString());
		oauth.findViewById(R.id.tvBindTck).performClick();
		OauthBindActivity bind = next(oauth, OauthBindActivity.class);
		set(bind, R.id.etUser, "zhangwei");
		set(bind, R.id.etPwd, "123456");
		// Binding with a member's password logs that member in.
		click(bind, R.id.tvBind, bind::isFinishing);
		assertEquals(1001L, Member.loginer.getId().longValue());
		returns(bind, oauth);
		returns(oauth, login);
		// 再次用同一微博账号: 直接登录为绑定的会员
		Member.loginer = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.tvSinaLogin).performClick();
		OauthActivity oauth2 = next(again, OauthActivity.class);
		// This time the account is already bound, so the oauth screen closes by itself.
		until(oauth2::isFinishing);
		assertEquals(1001L, Member.loginer.getId().longValue());
		assertTrue(Member.loginer.getIsBindwb());
		// 解绑, 不留下绑定
		boolean[] done = { false };
		// Unbinds through requestTck directly, and the callback records the reply's success flag,
		// leaving the account unbound.
		again.requestTck(again.getString(R.string.member_unbindLogin_url), "type=WB", null, j -> done[0] = j.getSuccess(), false, true, 0);
		until(() -> done[0]);
		assertTrue(done[0]);
	}

	/** Clicks the view and lets replies arrive until done. */
	static void click(Activity a, int id, java.util.concurrent.Callable<Boolean> done) throws Exception {
		a.findViewById(id).performClick();
		until(done);
		// The final idle lets a reply that already met the condition finish its main-thread work.
		ShadowLooper.idleMainLooper();
	}

	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The child screen's result reaches its parent, which closes too. */
	static void returns(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		// The child's own starting intent is passed as the request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertTrue(parent.isFinishing());
	}
}
