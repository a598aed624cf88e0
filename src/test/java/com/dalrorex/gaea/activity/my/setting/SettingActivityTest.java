/*
 * Tests the legacy settings screen: the version check, the about, terms and privacy pages, cache
 * clearing, feedback and the message toggle. setUp runs Screens.main, pins
 * ComplexRes.context.version so the version texts are predictable and builds a fresh
 * SettingActivity for each test. Results are checked where the screens store them: the local
 * JdbcUtil database and settings, or the rows StandInServer keeps.
 */
package com.dalrorex.gaea.activity.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** The legacy settings screen and the screens its rows open (started directly: nothing in the build reaches them). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	SettingActivity s;

	@Before
	public void setUp() throws Exception {
		Screens.main();
		// The about page shows this version as Gaea V1.0.0.
		ComplexRes.context.version = "1.0.0";
		s = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void checksTheVersionAndShowsAboutTermsAndPrivacy() throws Exception {
		Screens.tap(s, "版本更新");
		// The label changes once the version check replies, so the test waits for that text.
		Screens.waitFor(s, "版本更新(已经是最新版本)");
		Screens.tap(s, "关于我们");
		assertTrue(Screens.texts(Screens.next(s, AboutUsActivity.class).getWindow().getDecorView()).contains("Gaea V1.0.0|"));
		Screens.tap(s, "使用条款");
		UsedActivity used = Screens.next(s, UsedActivity.class);
		assertTrue(((TextView) used.findViewById(R.id.tvTxt)).getText().toString().contains("优惠券与活动以商家公布的规则为准"));
		Screens.tap(s, "隐私政策");
		PrivacyActivity privacy = Screens.next(s, PrivacyActivity.class);
		// The title carries a leading space and is matched exactly.
		assertEquals(" 隐私政策", ((TextView) privacy.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(((TextView) privacy.findViewById(R.id.tvTxt)).getText().toString().contains("我们只收集为提供服务所需的信息"));
	}

	@Test
	public void clearsTheCachedRepliesAfterConfirming() throws Exception {
		// Seeds one cached reply so the clear has something to remove.
		JdbcUtil.get().add("/coupon/list.htm", "page=1", "cached");
		Screens.tap(s, "清除缓存");
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Clearing follows the dialog button, and the idle lets it finish before counting.
		ShadowLooper.idleMainLooper();
		// getValue returns the count as a string, so zero is compared as "0".
		assertEquals("0", JdbcUtil.get().getValue("select count(*) from backup", null));
	}

	@Test
	public void feedbackNeedsAContactAndIsStored() throws Exception {
		Screens.tap(s, "建议反馈");
		AdviceFeedbackActivity a = Screens.next(s, AdviceFeedbackActivity.class);
		((TextView) a.findViewById(R.id.edtAdvice)).setText("希望增加夜间模式");
		a.findViewById(R.id.sendbtn).performClick();
		// Without an email or phone the send is refused at once and the screen stays open.
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("您输入的邮箱或电话号码不能为空！"));
		((TextView) a.findViewById(R.id.edtEmail)).setText("reader@mail.example");
		a.findViewById(R.id.sendbtn).performClick();
		Screens.until(a::isFinishing);
		assertTrue(a.isFinishing());
		JSONArray p = StandInServer.rows("proposals");
		// The last proposal row is the one just sent.
		JSONObject last = p.getJSONObject(p.length() - 1);
		assertEquals("希望增加夜间模式", last.getString("content"));
		assertEquals("reader@mail.example", last.getString("email"));
	}

	@Test
	public void receiveTogglesAreStoredInTheSettings() throws Exception {
		Screens.tap(s, "收取消息");
		ToggleButton msg = Screens.next(s, ReceviceMessageActivity.class).findViewById(R.id.msgTogBtn);
		// Starts checked, with receiving on.
		assertTrue(msg.isChecked());
		msg.performClick();
		// One click stores "0" under isReceiveMsg straight away, with no wait.
		assertEquals("0", JdbcUtil.get().getSetting("isReceiveMsg"));
		// A new screen reads the stored setting, so it opens unchecked.
		msg = Robolectric.buildActivity(ReceviceMessageActivity.class).setup().get().findViewById(R.id.msgTogBtn);
		assertFalse(msg.isChecked());
		msg.performClick();
		assertEquals("1", JdbcUtil.get().getSetting("isReceiveMsg"));
	}
}
