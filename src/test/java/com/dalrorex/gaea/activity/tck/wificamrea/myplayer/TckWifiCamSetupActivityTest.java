/*
 * Runs one camera through owner and shared-member use in a single test, since each step depends on
 * the server state the last one left. Member 1002 opens its camera, reads the share QR code,
 * toggles cloud storage and uploads a cover; member 1003 then feeds that code into the list's add
 * flow and becomes a shared member who can only unshare; finally the owner unbinds and the camera
 * leaves the list. setup builds the setup screen from the player's started intent, and unbind
 * confirms the dialog while the player is paused, then resumes it to see it close.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myplayer;

import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.open;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.play;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.rows;
import static com.dalrorex.gaea.Screens.until;
import static com.dalrorex.gaea.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMemberInfoTest;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TckWifiCamSetupActivityTest {

	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void ownerSharesByQrCodeSetsCoverAndUnbindsSharedMemberUnshares() throws Exception {
		// 主绑用户：分享二维码、云存储开关、封面
		TckDeviceListActivity list = open(1002, "2b9e6d40c1f84a7fb3e5d8a0c6f21b95");
		// Rows load asynchronously, so the list is waited on before a row is tapped.
		until(() -> rows(list).contains("门口"));
		ActivityController<TckWifiCamPlayActivity> player = play(list, "门口");
		TckWifiCamSetupActivity setup = setup(player.get());
		assertTrue(waitFor(setup, "已分享1人").contains("门口|序列号|3G0A1B7PAK00502|分享二维码|SD卡状态|异常|"));
		setup.findViewById(R.id.rlQrCode).performClick();
		String qrCode = shadowOf(setup).getNextStartedActivity().getStringExtra("data");
		// The code ends with monitor id 2004, which the scanner below adds.
		assertEquals("http://m.app.shop.example?codeType=shareMonitor&monitorId=2004", qrCode);
		setup.findViewById(R.id.tgbswitch).performClick();
		// monitorSwitch stays null until the toggle's reply arrives; the first toggle sets it to
		// 1.
		until(() -> Member.loginer.getMonitorSwitch() != null);
		assertEquals(1, Member.loginer.getMonitorSwitch().intValue());
		// 封面：从相册选一张，上传后服务器上的封面换成它（见下面主绑用户的列表）
		setup.findViewById(R.id.rlCover).performClick();
		TckMemberInfoTest.pickPhoto(setup);
		// isRefreshData, a static on the list screen, turning true is how the test knows the cover
		// upload finished.
		until(() -> TckDeviceListActivity.isRefreshData);
		assertTrue(TckDeviceListActivity.isRefreshData);
		// 扫分享二维码：成为被分享的用户；设置页只能解除分享
		TckDeviceListActivity scanner = open(1003, "c47d1e95a0b34f2e8d6c3b7a9e0f5d12");
		until(() -> rows(scanner).contains("店铺"));
		scanner.findViewById(R.id.lltAdd).performClick();
		// The QR code goes back in the result extra of the activity the add view started.
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", qrCode));
		until(() -> rows(scanner).contains("【分享的摄像头】门口"));
		player = play(scanner, "门口");
		setup = setup(player.get());
		String shown = waitFor(setup, "解除分享");
		// A shared member sees no QR code row.
		assertTrue(shown, shown.contains("门口|序列号|3G0A1B7PAK00502|SD卡状态|异常|") && !shown.contains("分享二维码"));
		// The dialog text differs by role, which is how unbind checks which action is being
		// confirmed.
		unbind(setup, player, "解除分享后，就不能看视频了。");
		// 主绑用户解绑：播放页关闭，列表里没有了
		TckDeviceListActivity owner = open(1002, "2b9e6d40c1f84a7fb3e5d8a0c6f21b95");
		until(() -> rows(owner).contains("门口"));
		// After the cover upload the cached list of own cameras holds an upload path.
		assertTrue(JdbcUtil.get().getSetting(TckDeviceListActivity.KEY_DEVICE_MAIN_LIST).contains("upload"));
		player = play(owner, "门口");
		setup = setup(player.get());
		assertTrue(waitFor(setup, "已分享1人").contains("解除绑定"));
		unbind(setup, player, "解除摄像头后，任何人都可以绑定您这台设备,导致信息泄露。");
		// A fresh list is opened to see the server's state after the unbind.
		TckDeviceListActivity after = open(1002, "2b9e6d40c1f84a7fb3e5d8a0c6f21b95");
		until(() -> !rows(after).isEmpty());
		// Only the camera shared with 1002 remains.
		assertEquals("【分享的摄像头】客厅|", rows(after));
	}

	static TckWifiCamSetupActivity setup(TckWifiCamPlayActivity player) {
		player.findViewById(R.id.btnSetUp).performClick();
		return Robolectric.buildActivity(TckWifiCamSetupActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
	}

	/** Confirms the unbind dialog; the setup screen closes and so does the player when it comes back. */
	static void unbind(TckWifiCamSetupActivity setup, ActivityController<TckWifiCamPlayActivity> player, String message) throws Exception {
		// The player is paused before the unbind and resumed after, as when returning to it; it
		// must be finishing once resumed.
		player.pause();
		setup.findViewById(R.id.rlUnBind).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The negative button confirms in this dialog.
		dialog.findViewById(R.id.negativeButton).performClick();
		until(setup::isFinishing);
		assertTrue(setup.isFinishing());
		player.resume();
		assertTrue(player.get().isFinishing());
	}
}
