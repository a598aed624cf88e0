/*
 * Drives three profile screens for a logged-in seed member and checks each change both on
 * Member.loginer and in the server's members row with id 1003. Every test logs in through
 * Screens.login, builds the screen with Robolectric, fills its fields and clicks its submit view,
 * then waits with Screens.waitFor or Screens.until for the reply. pickPhoto and pass are shared
 * helpers, and the camera setup test reuses pickPhoto. The After hook clears the static
 * Member.loginer so a login never carries into the next test.
 */
package com.dalrorex.gaea.activity.tck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The profile edits of the logged-in member (seed member 1003, so the seed account stays as it is). */
@RunWith(RobolectricTestRunner.class)
public class TckMemberInfoTest {

	@After
	public void logout() {
		// Member.loginer is static and outlives every activity, so it must be reset here or the
		// next test starts already logged in.
		Member.loginer = null;
	}

	@Test
	public void renamesUnlessTheNameIsTaken() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		TckUpdateUsernameActivity a = Robolectric.buildActivity(TckUpdateUsernameActivity.class,
				new Intent().putExtra("changeType", "name")).setup().get();
		TextView name = a.findViewById(R.id.edtUpdateUN);
		// The field starts filled with the current name of the logged-in member.
		assertEquals("wangfang", name.getText().toString());
		// 别人的用户名：服务器拒绝，显示原因
		name.setText("lina88");
		a.findViewById(R.id.commitBtn).performClick();
		Screens.waitFor(a, "该用户名已被使用");
		// A rejected rename must leave the local member unchanged.
		assertEquals("wangfang", Member.loginer.getName());
		// 新用户名：服务器与本地都改了，页面关闭
		name.setText("wangfang2015");
		a.findViewById(R.id.commitBtn).performClick();
		Screens.until(a::isFinishing);
		assertEquals("wangfang2015", Member.loginer.getName());
		// Screens.row reads the server's members table, so the new name is checked on both the
		// server and the device.
		assertEquals("wangfang2015", Screens.row("members", 1003).getString("name"));
	}

	@Test
	public void changesThePasswordOnlyWithTheOldOne() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		TckAlertPassActivity a = pass("wrong1", "newpass8");
		Screens.waitFor(a, "原密码错误");
		// A wrong old password keeps the screen open so the member can try again.
		assertFalse(a.isFinishing());
		a = pass("wf666888", "newpass8");
		Screens.until(a::isFinishing);
		assertTrue(a.isFinishing());
		// 新密码生效：再用它作旧密码改回原来的
		a = pass("newpass8", "wf666888");
		Screens.until(a::isFinishing);
		assertTrue(a.isFinishing());
	}

	@Test
	public void uploadsTheAvatar() throws Exception {
		Screens.login(Screens.main(), "13566667777", "wf666888");
		TckInformationActivity a = Robolectric.buildActivity(TckInformationActivity.class).setup().get();
		a.findViewById(R.id.rlMineIco).performClick();
		pickPhoto(a);
		// The wait condition treats an empty avatar as not yet uploaded and ends once the reply
		// sets one.
		Screens.until(() -> !"".equals(Member.loginer.getAvatar()));
		// The stored path has the form upload/ plus digits plus .jpg, for example
		// upload/12345.jpg.
		assertTrue(Member.loginer.getAvatar().matches("upload/\\d+\\.jpg"));
		assertEquals(Member.loginer.getAvatar(), Screens.row("members", 1003).getString("avatar"));
	}

	/** Picks a picture from the album in the dialog the screen shows, and crops it when the screen asks. */
	public static void pickPhoto(Activity a) throws Exception {
		// Draining every queued start request means the next one read below is the album request
		// from the dialog.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// 之前各页打开的页面
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.openPhones).performClick();
		File file = new File(Environment.getExternalStorageDirectory(), "album.png");
		// An 80 by 60 bitmap is written as a PNG so the album result points at a real file the
		// screen can read.
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Some screens follow the album with a crop request; when none was started the crop step
		// is skipped, otherwise the bitmap goes back in the data extra.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		if (crop != null) {
			shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		}
	}

	/** Submits the password screen: old password, new one twice. */
	static TckAlertPassActivity pass(String old, String pass) {
		TckAlertPassActivity a = Robolectric.buildActivity(TckAlertPassActivity.class).setup().get();
		((TextView) a.findViewById(R.id.edtUsedPass)).setText(old);
		((TextView) a.findViewById(R.id.edtNewPass)).setText(pass);
		((TextView) a.findViewById(R.id.edtNewPass2)).setText(pass);
		// tvVerification is the submit view on this screen; callers do the waiting.
		a.findViewById(R.id.tvVerification).performClick();
		return a;
	}
}
