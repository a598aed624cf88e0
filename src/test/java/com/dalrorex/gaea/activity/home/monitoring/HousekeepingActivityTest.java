/*
 * Tests the housekeeping screen's three entries: scanning a camera code, typing a serial by hand,
 * and the my-devices list with play and delete. open starts the app, logs in unless the mobile is
 * null, and builds the screen. Without a login, each entry makes the main screen start the login
 * instead. camera from MonitoringScreensTest reads the server's record for a device, and the tests
 * use it to confirm an insert and a delete.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import static com.dalrorex.gaea.Screens.tap;
import static com.dalrorex.gaea.Screens.texts;
import static com.dalrorex.gaea.Screens.until;
import static com.dalrorex.gaea.Screens.waitFor;
import static com.dalrorex.gaea.activity.home.monitoring.MonitoringScreensTest.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamManualAddActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.mm.uc.PlayWindow;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** 看家: scan, manual add and my devices, after the login check. */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingActivityTest {

	@After
	public void logOut() {
		Member.loginer = null;
	}

	/** The app started, the member logged in (none when mobile is null), the housekeeping screen opened. */
	static HousekeepingActivity open(String mobile, String pwd) throws Exception {
		TckMainActivity main = Screens.main();
		// A null mobile skips the login, which the no-login test needs.
		if (mobile != null) {
			Screens.login(main, mobile, pwd);
		}
		return Robolectric.buildActivity(HousekeepingActivity.class).setup().get();
	}

	@Test
	public void aScannedCameraCodeOpensTheCameraAddScreen() throws Exception {
		HousekeepingActivity home = open("13800138000", "123456");
		tap(home, "扫码添加设备");
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scanner result is JSON with an SN field, and that serial becomes the add screen's
		// "device" extra.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"SN\":\"3G0A1B7PAK00999\"}"));
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(TckWifiCamManualAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("3G0A1B7PAK00999", add.getStringExtra("device"));
	}

	@Test
	public void aSerialTypedByHandOpensTheAddScreenForIt() throws Exception {
		HousekeepingActivity home = open("13566667777", "wf666888");
		tap(home, "手动添加设备");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edtDeviceId)).setText("3G0A1B7PAK00888");
		dialog.findViewById(R.id.btnConfirm).performClick();
		// Confirming with a serial entered closes the dialog.
		assertFalse(dialog.isShowing());
		// 添加页以这个序列号查服务器: 没被添加过, 留在添加页 (配置 Wi-Fi 与添加见 MonitoringScreensTest)
		AddDeviceActivity add = Screens.next(home, AddDeviceActivity.class);
		assertEquals("3G0A1B7PAK00888", add.getIntent().getStringExtra("device"));
		// Sleeping and then idling the main looper lets the add screen's server check finish, and
		// for a serial that was never added the screen stays open.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(add.isFinishing());
	}

	@Test
	public void myDevicesListsPlaysAndDeletesInEditMode() throws Exception {
		HousekeepingActivity home = open("13566667777", "wf666888");
		// A device is inserted for the member directly on the server, and the test waits until its
		// record exists.
		home.requestTck("/bossMonitorMember/insert.htm", "deviceId=3G0A1B7PAK00610&name=卧室", null, j -> {}, false, true, 0);
		until(() -> camera("3G0A1B7PAK00610") != null);
		tap(home, "我的设备");
		MyDeviceActivity list = Screens.next(home, MyDeviceActivity.class);
		assertTrue(waitFor(list, "卧室").matches("返回\\|我的摄像头\\|编辑\\|店铺\\|.*卧室\\|"));
		// 点一行: 播放这个摄像头
		tap(list, "卧室");
		WifiCamreaPlayActivity player = Screens.next(list, WifiCamreaPlayActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(player.getWindow().getDecorView()).contains("卧室"));
		assertEquals(0, ((PlayWindow) player.findViewById(R.id.playtckWindow)).getPlayerStatus(0));
		// 编辑: 每行有删除; 删除卧室后列表只剩店铺, 还可点完成
		tap(list, "编辑");
		assertTrue(waitFor(list, "删除").matches("返回\\|我的摄像头\\|完成\\|店铺\\|删除\\|.*卧室\\|删除\\|"));
		View row = Screens.find(list.getWindow().getDecorView(), "卧室");
		((View) row.getParent()).findViewById(R.id.llDel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait lasts until no 卧室 text is left and 店铺 is still listed.
		until(() -> texts(list.getWindow().getDecorView()).matches("[^卧]*店铺\\|[^卧]*"));
		// Deleting sets the device's memberId on the server to 0.
		assertEquals(0, camera("3G0A1B7PAK00610").getLong("memberId"));
		assertTrue(texts(list.getWindow().getDecorView()).startsWith("返回|我的摄像头|完成|店铺|删除|"));
		assertEquals("摄像头已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginEachEntryOpensTheLoginAndABlankSerialIsRefused() throws Exception {
		HousekeepingActivity home = open(null, null);
		// The login is started from the main screen, so that screen's shadow is checked, while the
		// housekeeping screen starts nothing.
		TckMainActivity main = TckUtil.getMain();
		for (String entry : new String[] { "扫码添加设备", "手动添加设备", "我的设备" }) {
			tap(home, entry);
			assertEquals(entry, TckLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertNull(entry, shadowOf(home).getNextStartedActivity());
		}
		Screens.login(main, "13800138000", "123456");
		tap(home, "手动添加设备");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty serial raises a toast, the dialog stays open and no screen is started.
		dialog.findViewById(R.id.btnConfirm).performClick();
		assertEquals("请输入设备序列号", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
