/*
 * Checks the camera list of a seed member and how a tapped row configures the player. open sets
 * Member.loginer directly from an id and key, starts the server and the main screen, and builds
 * TckDeviceListActivity; rows flattens the list items into owner label plus name; play taps a
 * named row and builds the activity the list started. The player keeps its state in static fields
 * such as g_curDeviceId, isDeviceMain and isSdState, read right after each play, and it hands one
 * JSON data extra to both the recordings screen and the setup screen. The other camera tests reuse
 * all three helpers.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.mydevice;

import static com.dalrorex.gaea.Screens.texts;
import static com.dalrorex.gaea.Screens.until;
import static com.dalrorex.gaea.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamSetupActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myvideo.TckWifiCamVideoSearchActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TckDeviceListActivityTest {

	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void listsOwnAndSharedCamerasAndPassesTheRowOnThroughThePlayer() throws Exception {
		TckDeviceListActivity list = open(1001, "8f3a2c71d94b4e06a5c1f0e2b7d39a44");
		until(() -> rows(list).contains("店铺"));
		// Own cameras come first; each row is its ismaintxt label and name followed by a bar.
		assertEquals("【我的摄像头】客厅|【分享的摄像头】店铺|", rows(list));
		// 只存自己的摄像头（分享管理页按它分页）
		assertTrue(JdbcUtil.get().getSetting(TckDeviceListActivity.KEY_DEVICE_MAIN_LIST).contains("客厅"));
		assertFalse(JdbcUtil.get().getSetting(TckDeviceListActivity.KEY_DEVICE_MAIN_LIST).contains("店铺"));
		// 分享的摄像头：不是主绑用户
		play(list, "店铺");
		assertFalse(TckWifiCamPlayActivity.isDeviceMain);
		assertEquals(2, TckWifiCamPlayActivity.isSdState);
		// 自己的摄像头：播放页由列表行设置，并把设置页读取的数据传给设置页和录像页
		TckWifiCamPlayActivity player = play(list, "客厅").get();
		assertEquals("3G0A1B7PAK00216", TckWifiCamPlayActivity.g_curDeviceId);
		assertEquals("0", TckWifiCamPlayActivity.g_wifiCamChannelId);
		assertTrue(TckWifiCamPlayActivity.isDeviceMain);
		assertEquals(1, TckWifiCamPlayActivity.isSdState);
		assertTrue(texts(player.getWindow().getDecorView()).contains("客厅"));
		player.findViewById(R.id.ibtnVideo).performClick();
		Intent video = shadowOf(player).getNextStartedActivity();
		assertEquals(TckWifiCamVideoSearchActivity.class.getName(), video.getComponent().getClassName());
		player.findViewById(R.id.btnSetUp).performClick();
		Intent setup = shadowOf(player).getNextStartedActivity();
		// Both screens get the same data string, so the recordings screen and the setup screen
		// read one JSON object.
		assertEquals(video.getStringExtra("data"), setup.getStringExtra("data"));
		JSONObject data = new JSONObject(setup.getStringExtra("data"));
		// monitorid 2001 is a server id, separate from the serial number checked above.
		assertEquals("2001", data.getString("monitorid"));
		assertTrue(data.getString("picurl").contains("camera/2001.png"));
		assertTrue(data.getString("qrcode").endsWith("codeType=shareMonitor&monitorId=2001"));
		// The setup screen is built from the started intent; waitFor returns its text once the
		// share count appears.
		Activity settings = Robolectric.buildActivity(TckWifiCamSetupActivity.class, setup).setup().get();
		assertTrue(waitFor(settings, "已分享1人").contains("客厅|序列号|3G0A1B7PAK00216|分享二维码|SD卡状态|正常|"));
	}

	/** Logs in the seed member, starts the app and opens the camera list. */
	public static TckDeviceListActivity open(long id, String androidKey) throws Exception {
		StandInServer.start();
		// The login screen is skipped: the member is set straight from a seed member's id and key.
		Member.loginer = new Member();
		Member.loginer.setId(id);
		Member.loginer.setAndroidKey(androidKey);
		Robolectric.buildActivity(TckMainActivity.class).setup();
		return Robolectric.buildActivity(TckDeviceListActivity.class).setup().get();
	}

	/** The list's rows: whose and name. */
	public static String rows(TckDeviceListActivity list) {
		ListView lv = list.findViewById(R.id.listview);
		StringBuilder s = new StringBuilder();
		// Each adapter item is a Map holding ismaintxt and name keys.
		for (int i = 0; i < lv.getCount(); i++)
			s.append(((Map<?, ?>) lv.getItemAtPosition(i)).get("ismaintxt")).append(((Map<?, ?>) lv.getItemAtPosition(i)).get("name")).append("|");
		return s.toString();
	}

	/** Taps the camera's row and opens the player it starts. */
	public static ActivityController<TckWifiCamPlayActivity> play(TckDeviceListActivity list, String name) {
		ListView lv = list.findViewById(R.id.listview);
		int row = 0;
		// Stops at the first row with a matching name; a name not in the list runs past the end
		// and fails, so callers wait for the row first.
		while (!name.equals(((Map<?, ?>) lv.getItemAtPosition(row)).get("name")))
			row++;
		// A real row view from the adapter is passed so the item click listener gets what a user
		// tap would give it.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The controller is returned rather than the activity so callers can pause and resume the
		// player.
		return Robolectric.buildActivity(TckWifiCamPlayActivity.class, shadowOf(list).getNextStartedActivity()).setup();
	}
}
