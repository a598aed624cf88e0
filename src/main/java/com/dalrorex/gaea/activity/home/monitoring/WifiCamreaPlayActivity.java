package com.dalrorex.gaea.activity.home.monitoring;

import android.os.Bundle;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.mm.Api.RTSPCamera;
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
		String name = "", deviceId = "", channelId = "0";
		try {
			JSONObject row = new JSONObject(getIntent().getStringExtra("data"));
			name = row.getString("name");
			deviceId = row.getString("deviceId");
			channelId = row.optString("channelId", channelId);
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".onCreate", e);
		}
		setTopTitle(name, false, null);
		// 设备的实时流：P2P 服务器上的 设备号/通道号，以设备号为密钥
		m_playWnd = findView(R.id.playtckWindow);
		m_playWnd.init(1, 1, 1);
		RTSPCamera cam = new RTSPCamera();
		cam.setRtspURL("rtsp://" + TckDeviceListActivity.p2pip + ":" + TckDeviceListActivity.p2pport + "/" + deviceId + "/" + channelId);
		cam.setEncrypt(true);
		cam.setPsk(deviceId);
		m_playWnd.addCamera(0, cam);
		m_playWnd.playAsync(0);
	}

	@Override
	protected void onDestroy() {
		m_playWnd.stop(0);
		m_playWnd.removeCamera(0);
		super.onDestroy();
	}
}
