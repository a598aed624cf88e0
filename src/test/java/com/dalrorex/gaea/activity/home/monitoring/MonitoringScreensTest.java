/*
 * Drives the older camera screens against StandInServer through a single scenario. A camera is
 * added three times: with no Wi-Fi in range, with a serial number the server already holds, and
 * with a new serial number. The new camera is then shared with a member found by phone number, and
 * finally unbound. Each step checks the screens' toasts and the server's "cameras" rows, which
 * `camera` looks up by serial number. The steps must run in this order, because the share and the
 * unbinding both use the monitor id that the successful add created.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import static com.dalrorex.gaea.Screens.until;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.open;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;

import java.util.Arrays;

import org.apache.commons.wsclient.entity.Member;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The older camera screens, started directly: adding a camera, and sharing it with a member found by phone. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringScreensTest {

	/**
	 * Runs after the test because `Member.loginer` is static login state that would otherwise
	 * carry over into the next test.
	 */
	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void addsACameraAndSharesItWithAMemberFoundByPhone() throws Exception {
		// Logs in as member 1001. The successful add later checks that the camera's `memberId` is
		// this member.
		TckDeviceListActivity owner = open(1001, "8f3a2c71d94b4e06a5c1f0e2b7d39a44");
		// 找不到 Wi-Fi: 连接只提示, 不关闭
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList());
		// The scan results above are empty, so Next and then Connect on this screen only raise a
		// toast. Nothing waits for this screen to finish.
		AddDeviceActivity none = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("device", "3G0A1B7PAK00777")).setup().get();
		none.findViewById(R.id.tvNext).performClick();
		none.findViewById(R.id.tvConnect).performClick();
		assertEquals("wifi未打开或找不到可用的wifi", ShadowToast.getTextOfLatestToast());
		// Gives the shadow Wi-Fi manager one WPA2 network, so the screens built after this point
		// have a Wi-Fi to choose.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(Arrays.asList(ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412)));
		// 已被添加的序列号: 提示后关闭
		AddDeviceActivity taken = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("device", "3G0A1B7PAK00216")).setup().get();
		// The server already holds serial 00216. After its lookup, the screen finishes by itself,
		// with no click.
		until(taken::isFinishing);
		assertEquals("该设备已经被人添加", ShadowToast.getTextOfLatestToast());
		// 新的: 选 Wi-Fi、配置 (设备回应)、以名称添加
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("device", "3G0A1B7PAK00777")).setup().get();
		// 查序列号的回应先到
		Thread.sleep(300);
		// The sleep gives the serial-number lookup time to answer. Idling the main looper then
		// runs the posted reply, so Next acts on the looked-up state.
		shadowOf(Looper.getMainLooper()).idle();
		add.findViewById(R.id.tvNext).performClick();
		((TextView) add.findViewById(R.id.edtWifiPwd)).setText("12345678");
		((TextView) add.findViewById(R.id.edtDeviceName)).setText("阳台");
		add.findViewById(R.id.tvConnect).performClick();
		until(add::isFinishing);
		assertEquals("添加成功，请进入我的设备中查看", ShadowToast.getTextOfLatestToast());
		// After the add, the server row belongs to the member logged in above, 1001.
		assertEquals(1001, camera("3G0A1B7PAK00777").getLong("memberId"));
		long id = camera("3G0A1B7PAK00777").getLong("monitorId");
		// 按手机号找到用户, 分享给他; 他的分享摄像头里就有了
		ShareMonitorActivity.monitorId = id;
		ShareMonitorActivity share = Robolectric.buildActivity(ShareMonitorActivity.class, new Intent().putExtra("user", "13566667777")).setup().get();
		// Waits until the member found for 13566667777 is shown, so Share has someone to share
		// with.
		Screens.waitFor(share, "手机：13566667777");
		share.findViewById(R.id.btnShare).performClick();
		until(share::isFinishing);
		// Logs in as member 1003. That member's list must now contain the shared camera.
		TckDeviceListActivity other = open(1003, "c47d1e95a0b34f2e8d6c3b7a9e0f5d12");
		until(() -> rows(other).contains("阳台"));
		// The shared camera is the list's last row, marked 【分享的摄像头】 before its name.
		assertTrue(rows(other), rows(other).endsWith("【分享的摄像头】阳台|"));
		// 解绑, 摄像头和分享如前
		open(1001, "8f3a2c71d94b4e06a5c1f0e2b7d39a44").requestTck("/bossMonitorMember/del.htm", "monitorId=" + id, null, j -> {}, false, true, 0);
		// A `memberId` of 0 marks the camera as unbound. The next assertion checks that its shares
		// went with it.
		until(() -> camera("3G0A1B7PAK00777").getLong("memberId") == 0);
		assertEquals(0, camera("3G0A1B7PAK00777").getJSONArray("shares").length());
	}

	/** The stand-in server's camera with the SN. */
	static JSONObject camera(String sn) throws Exception {
		// Scans every camera row linearly. If no row matches it returns null, and a caller's
		// `getLong` then throws NullPointerException.
		JSONArray cs = StandInServer.rows("cameras");
		for (int i = 0; i < cs.length(); i++)
			if (cs.getJSONObject(i).getString("deviceId").equals(sn)) return cs.getJSONObject(i);
		return null;
	}
}
