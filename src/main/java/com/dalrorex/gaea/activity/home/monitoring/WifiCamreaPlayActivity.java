/*
 * Plays one camera live. onCreate reads the name, device id and channel from the JSON extra, sets
 * the title, and hands the play window to TckWifiCamPlayActivity.play; onDestroy stops and removes
 * play-window slot 0.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.os.Bundle;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.mm.uc.PlayWindow;

import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

/**
 * 摄像头实时播放（旧版）：extra "data" 为我的设备列表中的一行（JSON）
 */
public class WifiCamreaPlayActivity extends AbstractActivity {

	private PlayWindow m_playWnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wificamrea_play);
		// If parsing fails partway, fields read before the error keep their values and the rest
		// keep these defaults. Playback is still attempted either way.
		String name = "", deviceId = "", channelId = "0";
		try {
			JSONObject row = new JSONObject(getIntent().getStringExtra("data"));
			name = row.getString("name");
			deviceId = row.getString("deviceId");
			// channelId is optional in the row; without it channel "0" is used.
			channelId = row.optString("channelId", channelId);
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".onCreate", e);
		}
		setTopTitle(name, false, null);
		m_playWnd = findView(R.id.playtckWindow);
		m_playWnd.init(1, 1, 1);
		TckWifiCamPlayActivity.play(m_playWnd, deviceId, channelId);
	}

	@Override
	protected void onDestroy() {
		m_playWnd.stop(0);
		m_playWnd.removeCamera(0);
		super.onDestroy();
	}
}
