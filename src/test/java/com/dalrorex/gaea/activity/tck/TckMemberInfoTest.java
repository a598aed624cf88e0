package com.dalrorex.gaea.activity.tck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile edits of the logged-in member (seed member 1003, so the seed account stays as it is). */
@RunWith(RobolectricTestRunner.class)
public class TckMemberInfoTest {

	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void renamesUnlessTheNameIsTaken() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		TckUpdateUsernameActivity a = Robolectric.buildActivity(TckUpdateUsernameActivity.class,
				new Intent().putExtra("changeType", "name")).setup().get();
		TextView name = a.findViewById(R.id.edtUpdateUN);
		assertEquals("wangfang", name.getText().toString());
		// 别人的用户名：服务器拒绝，显示原因
		name.setText("lina88");
		a.findViewById(R.id.commitBtn).performClick();
		Screens.waitFor(a, "该用户名已被使用");
		assertEquals("wangfang", Member.loginer.getName());
		// 新用户名：服务器与本地都改了，页面关闭
		name.setText("wangfang2015");
		a.findViewById(R.id.commitBtn).performClick();
		Screens.until(a::isFinishing);
		assertEquals("wangfang2015", Member.loginer.getName());
		assertEquals("wangfang2015", Screens.row("members", 1003).getString("name"));
	}

	@Test
	public void changesThePasswordOnlyWithTheOldOne() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		TckAlertPassActivity a = pass("wrong1", "newpass8");
		Screens.waitFor(a, "原密码错误");
		assertFalse(a.isFinishing());
		a = pass("wf666888", "newpass8");
		Screens.until(a::isFinishing);
		assertTrue(a.isFinishing());
		// 新密码生效：再用它作旧密码改回原来的
		a = pass("newpass8", "wf666888");
		Screens.until(a::isFinishing);
		assertTrue(a.isFinishing());
	}

	/** Submits the password screen: old password, new one twice. */
	static TckAlertPassActivity pass(String old, String pass) {
		TckAlertPassActivity a = Robolectric.buildActivity(TckAlertPassActivity.class).setup().get();
		((TextView) a.findViewById(R.id.edtUsedPass)).setText(old);
		((TextView) a.findViewById(R.id.edtNewPass)).setText(pass);
		((TextView) a.findViewById(R.id.edtNewPass2)).setText(pass);
		a.findViewById(R.id.tvVerification).performClick();
		return a;
	}
}
