/*
 * Covers the main screen's mine and more tabs against the server. Logged in, the mine tab shows
 * the server's menu, and its rows open their links in PosterGiftActivity. On the more tab, a
 * version check at the server's version reports that the app is current, and lowering the app's
 * version through olderVersionChecks brings up the update dialog. Feedback is sent and read back
 * from the server's proposals rows, and the update test downloads the package to external storage
 * and expects an install intent for it. Each more-tab test starts with more, which waits for the
 * start's own version check to end.
 */
package com.dalrorex.gaea.fragment.tck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.found.PosterGiftActivity;
import com.dalrorex.gaea.activity.tck.TckFeedbackActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Member;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TckMyMoreFragmentTest {

	/**
	 * Member.loginer is static, so it is cleared for the next test.
	 */
	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void mineShowsTheServersMenuWhenLoggedIn() throws Exception {
		TckMainActivity main = Screens.main();
		// The login uses a phone number, and the tab then shows the member name zhangwei.
		Screens.login(main, "13800138000", "123456");
		main.findViewById(R.id.tvMine).performClick();
		String mine = Screens.waitFor(main, "收货地址");
		// Checks the member's name and a menu item, and that the logged-out greeting is gone.
		assertTrue(mine, mine.contains("zhangwei|") && mine.contains("我的奖励") && !mine.contains("您好，欢迎登录"));
		// 菜单项打开服务器给的链接
		Screens.tap(main, "我的订单");
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(PosterGiftActivity.class.getName(), web.getComponent().getClassName());
		// The link comes from the server's menu and is opened in PosterGiftActivity.
		assertEquals("http://127.0.0.1:18089/tm/member-order.htm", web.getStringExtra("url"));
	}

	@Test
	public void moreChecksTheVersionAndSendsFeedback() throws Exception {
		// more returns only after the start's version check has ended, so the tap below runs a
		// check of its own.
		TckMainActivity main = more();
		// 与服务器的版本相同：已经是最新版本
		main.findViewById(R.id.rlCheckUp).performClick();
		// The check row's own text changes to report the result.
		Screens.waitFor(main, "版本更新(已经是最新版本)");
		// 旧版本：更新对话框显示服务器的更新内容
		olderVersionChecks(main);
		// The dialog's texts are the title, the server's notes with their line break, and then the
		// update button.
		assertTrue(dialog(), dialog().contains("检查更新|1.修复了已知问题\n2.优化了看家摄像头的播放|立即更新|"));

		// 意见反馈：服务器记下内容与联系电话
		main.findViewById(R.id.rl_feedback).performClick();
		// Screens.next gives the feedback screen started from main.
		TckFeedbackActivity feedback = Screens.next(main, TckFeedbackActivity.class);
		((TextView) feedback.findViewById(R.id.edtAdvice)).setText("摄像头回放偶尔卡顿");
		((TextView) feedback.findViewById(R.id.edtEmail)).setText("13800138000");
		feedback.findViewById(R.id.sendbtn).performClick();
		// The server's rows are read only once the alert has appeared after the send.
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JSONArray p = StandInServer.rows("proposals");
		// The last row is the newest proposal, the one just sent.
		JSONObject last = p.getJSONObject(p.length() - 1);
		assertEquals("摄像头回放偶尔卡顿", last.getString("content"));
		assertEquals("13800138000", last.getString("tel"));
		// 提示已记录，确定后关闭
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Confirming the alert finishes the feedback screen.
		Screens.until(feedback::isFinishing);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void updateDownloadsTheNewVersionForTheInstaller() throws Exception {
		TckMainActivity main = more();
		// The update dialog must be showing before its button is clicked.
		olderVersionChecks(main);
		// 宿主的部分：外部存储已挂载；安装包与本应用签名相同
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path where the download is expected; both the install intent and the file check use
		// it.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/taocaikumore.apk");
		PackageInfo signed = new PackageInfo();
		signed.signatures = new Signature[] { new Signature("0a0b0c") };
		// The installed package and the archive at the apk path are given the same signatures, so
		// the two match.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = signed.signatures;
		shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getPath(), signed);
		// Screens.find locates the view carrying this text inside the dialog.
		Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
		// peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
		// still gets it.
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		// The install intent carries the APK MIME type, and the file's path as its data.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file must hold exactly the bytes the server served.
		assertEquals("gaea 1.0.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	/** The main screen on its more tab, once the start's version check is done. */
	static TckMainActivity more() throws Exception {
		TckMainActivity main = Screens.main();
		// is_checkUpdateStart is a static flag; waiting for it to clear keeps the start's check
		// from overlapping the tests' own checks.
		Screens.until(() -> !TckMainActivity.is_checkUpdateStart);
		main.findViewById(R.id.tvMore).performClick();
		// The more tab shows the current version, 1.0.0.
		Screens.waitFor(main, "当前版本:1.0.0");
		return main;
	}

	/** An older version checks for updates: the update dialog shows. */
	static void olderVersionChecks(TckMainActivity main) throws Exception {
		// ComplexRes.context is static; 0.9.8 is below the server's version, so the check offers
		// an update.
		ComplexRes.context.version = "0.9.8";
		main.findViewById(R.id.rlCheckUp).performClick();
		Screens.until(() -> dialog().contains("检查更新"));
	}

	/** The texts of the dialog shown last. */
	static String dialog() {
		// Joins the texts in the latest dialog's window; if no dialog was shown, getWindow is
		// called on null and throws.
		return Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}
}
