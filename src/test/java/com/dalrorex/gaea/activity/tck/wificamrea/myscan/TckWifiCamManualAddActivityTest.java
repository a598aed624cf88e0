/*
 * Adds a camera by scanning its QR code as member 1003: refused for a serial already bound, then
 * accepted for a free one. Robolectric shadows report a connected Wi-Fi network and an empty scan
 * list for the Wi-Fi steps of the flow. After the scan result reaches the list, the local next
 * helper builds each step's screen from the intent the previous one started, until the flow
 * returns to TckDeviceListActivity, and a fresh list must show the new camera.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.open;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.rows;
import static com.dalrorex.gaea.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;

import java.util.ArrayList;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TckWifiCamManualAddActivityTest {

	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void addsAScannedCameraBySnUnlessItIsBound() throws Exception {
		TckDeviceListActivity list = open(1003, "c47d1e95a0b34f2e8d6c3b7a9e0f5d12");
		until(() -> rows(list).contains("店铺"));
		// Marks Wi-Fi as the connected network for the screens that check the network before
		// configuring.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// An empty, non-null list of scan results is supplied.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
		// 扫摄像头的二维码：手动添加页带上序列号
		list.findViewById(R.id.lltAdd).performClick();
		// The scan result carries the serial as SN inside a JSON p parameter; the list passes it
		// on to the manual add screen.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "www.lechange.cn?p={\"SN\":\"3G0A1B7PAK00216\"}"));
		Activity add = Robolectric.buildActivity(TckWifiCamManualAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		EditText sn = add.findViewById(R.id.devicesnEditText);
		assertEquals("3G0A1B7PAK00216", sn.getText().toString());
		// 已被绑定的摄像头不能再添加
		add.findViewById(R.id.nextStepButton).performClick();
		until(() -> "该摄像头已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该摄像头已被绑定", ShadowToast.getTextOfLatestToast());
		// A refused serial starts no screen.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
		// 未绑定的：连 Wi-Fi、配置（设备回应 22345）、起名、添加
		sn.setText(" 3G0A1B7PAK00451 ");
		add.findViewById(R.id.nextStepButton).performClick();
		Activity prompt = next(add);
		prompt.findViewById(R.id.nextStepButton).performClick();
		Activity config = next(prompt);
		config.findViewById(R.id.btnSetUp).performClick();
		config.findViewById(R.id.tvConnect).performClick();
		add = next(config);
		// The config screen closes itself when it moves on.
		assertTrue(config.isFinishing());
		assertEquals("3G0A1B7PAK00451", add.getIntent().getStringExtra("deviceSn"));
		((EditText) add.findViewById(R.id.edtDeviceId)).setText("车库");
		add.findViewById(R.id.btnQuickStart).performClick();
		// Finishing the naming step returns to the camera list.
		assertEquals(TckDeviceListActivity.class, next(add).getClass());
		TckDeviceListActivity after = open(1003, "c47d1e95a0b34f2e8d6c3b7a9e0f5d12");
		until(() -> rows(after).contains("车库"));
		// The new camera is listed as an own camera after 店铺.
		assertTrue(rows(after).startsWith("【我的摄像头】店铺|【我的摄像头】车库|"));
	}

	/** Lets the reply arrive and opens the screen the activity starts. */
	static Activity next(Activity activity) throws Exception {
		// Each step may answer asynchronously, so this waits; the class is loaded from the
		// intent's name so any screen in the chain can be built.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}
}
