/*
 * Live player for one camera. onCreate renames the list row's fields to the keys the setup and
 * recording pages read, keeps that JSON in data and the device state in static fields, then starts
 * the stream through play. Those statics hold the current device, channel, main-binding flag and
 * SD state. The pages this one opens can set is_finishPlayerActivity to ask it to close, which
 * onResume checks. onDestroy releases play-window slot 0.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myplayer;

import android.os.Bundle;
import android.view.View;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myvideo.TckWifiCamVideoSearchActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.mm.Api.RTSPCamera;
import com.mm.uc.PlayWindow;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;

/**
 * 摄像头实时播放：extra "data" 为设备列表中的一行（JSON）
 */
public class TckWifiCamPlayActivity extends AbstractActivity {

	/** 正在播放的设备号 */
	public static String g_curDeviceId;
	/** 正在播放的通道号 */
	public static String g_wifiCamChannelId;
	/** 是否为主绑用户（ismain 为 "1"） */
	public static boolean isDeviceMain = false;
	/** SD 卡状态：0 异常，1 正常，2 无卡，3 格式化中 */
	public static int isSdState = 0;
	/** 设备解绑或取消分享后，播放页面需关闭 */
	public static boolean is_finishPlayerActivity = false;

	private String data;
	private PlayWindow m_playWnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_play);
		// Cleared on every launch, so a close request left over from an earlier player does not
		// close this one.
		is_finishPlayerActivity = false;
		String title = "";
		try {
			// 列表行的字段转为设置页、录像页读取的字段，再传下去
			Map<String, Object> row = EntityUtil.get().jsonToMap(getIntent().getStringExtra("data")), map = new HashMap<String, Object>();
			// Pairs of target key then source key. For example, row
			// {"name":"Door","deviceId":"A1"} becomes {"devicename":"Door","deviceid":"A1",…};
			// "pic" maps to itself, and a missing source key becomes a null value.
			String[] keys = { "devicename", "name", "deviceid", "deviceId", "picurl", "pic1", "monitorid", "monitorId", "ismain", "isMain", "pic", "pic",
					"sdstate", "sdState", "channelid", "channelId", "qrcode", "qrCode", "shareList", "shares" };
			for (int i = 0; i < keys.length; i += 2)
				map.put(keys[i], row.get(keys[i + 1]));
			data = EntityUtil.get().toJson(map);
			// If name, deviceId, channelId, isMain or sdState is missing, the null makes toString
			// throw and the catch closes the page. A non-numeric sdstate fails parseInt the same
			// way.
			title = map.get("devicename").toString();
			g_curDeviceId = map.get("deviceid").toString();
			g_wifiCamChannelId = map.get("channelid").toString();
			isDeviceMain = "1".equals(map.get("ismain").toString());
			isSdState = Integer.parseInt(map.get("sdstate").toString());
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".onCreate", e);
			// finish plus return skips all the setup below and leaves m_playWnd null, which
			// onDestroy checks for.
			finish();
			return;
		}
		setTopTitle(title, false, null);
		findView(R.id.btnSetUp).setOnClickListener(this);
		findView(R.id.ibtnVideo).setOnClickListener(this);
		m_playWnd = findView(R.id.playtckWindow);
		m_playWnd.init(1, 1, 1);
		m_playWnd.setToolbarHeight(0);
		play(m_playWnd, g_curDeviceId, g_wifiCamChannelId);
	}

	/**
	 * 在播放窗口的第 0 格播放设备的实时流：P2P 服务器上的 设备号/通道号，以设备号为密钥
	 */
	public static void play(PlayWindow playWnd, String deviceId, String channelId) {
		RTSPCamera cam = new RTSPCamera();
		cam.setRtspURL("rtsp://" + TckDeviceListActivity.p2pip + ":" + TckDeviceListActivity.p2pport + "/" + deviceId + "/" + channelId);
		cam.setEncrypt(true);
		cam.setPsk(deviceId);
		// Slot 0 matches init(1, 1, 1) in both callers and the stop and remove of slot 0 in their
		// onDestroy.
		playWnd.addCamera(0, cam);
		playWnd.playAsync(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on resume because the flag is raised while another page covers this one. It is
		// cleared before finish so the next player starts clean.
		if (is_finishPlayerActivity) {
			is_finishPlayerActivity = false;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (m_playWnd != null) {
			m_playWnd.stop(0);
			m_playWnd.removeCamera(0);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both target pages receive the same renamed JSON under "data"; taps on any other view are
		// ignored.
		Class<?> target = v.getId() == R.id.btnSetUp ? TckWifiCamSetupActivity.class
				: v.getId() == R.id.ibtnVideo ? TckWifiCamVideoSearchActivity.class : null;
		if (target != null) {
			jump(target, null, new String[] { "data" }, new Object[] { data }, null);
		}
	}
}
