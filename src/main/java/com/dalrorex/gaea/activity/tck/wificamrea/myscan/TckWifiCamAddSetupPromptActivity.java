/*
 * Drives the step that gives the camera the phone's Wi-Fi credentials. btnSetUp swaps the
 * instructions for a form holding the current SSID, and tvConnect starts LinkIPCProxy with that
 * SSID, the typed password, the network's security capabilities and the serial. Success is
 * detected in two ways. One is a handler message 22345 from the handler given to hasReceiveSign.
 * The other is server polling of /bossMonitor/online.htm that begins 60 s later. The
 * isSanWifLibStop flag is shared by both paths. stopConfig sets it once, and every success or
 * retry path checks it first, so only the first outcome opens the success screen.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.example.dhcommonlib.smartConfig.LinkIPCProxy;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamManualAddActivity.DeviceType;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;

import java.util.List;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

/*
 * 选择wifi和联网的界面，这个界面有直接的手机上接口的访问
 */
public class TckWifiCamAddSetupPromptActivity extends AbstractActivity implements OnClickListener {

	/**
	 * Time the proxy is left running alone before the first server online check.
	 */
	private static final int PROGRESS_TIMEOUT_TIME = 60000;

	/**
	 * 默认socket超时设为45s
	 */
	private static final int SOCKET_TIMEOUT_MS = 45000;

	private EditText spWifi;

	WifiInfo wifiInfo;

	private List<ScanResult> list;
	private EditText edtwifiPwd;

	private WifiManager wifiManager;
	private LinkIPCProxy mLinkIPCProxy;

	private Button m_btnSetUp;

	/**
	 * Reset to false on each connect; set to true only inside stopConfig, after which pending
	 * retries and late messages do nothing.
	 */
	private boolean isSanWifLibStop = false;

	private String deviceSn;

	private DeviceType deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_setup_prompt);
		setTopTitle("添加设备", false, null);

		Intent intent = getIntent();
		deviceSn = intent.getStringExtra("deviceSn");
		deviceType = DeviceType.valueOf(intent.getStringExtra("deviceType"));

		switch (deviceType) {
		case LC_TYPE_1:
			findViewById(R.id.deviceType1_Layout).setVisibility(View.VISIBLE);
			findViewById(R.id.deviceType2_Layout).setVisibility(View.GONE);
			break;
		case LC_TYPE_2:
			findViewById(R.id.deviceType1_Layout).setVisibility(View.GONE);
			findViewById(R.id.deviceType2_Layout).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		initView();
		// One proxy per screen, reused across connect attempts and stopped by stopConfig.
		mLinkIPCProxy = new LinkIPCProxy(SOCKET_TIMEOUT_MS);
	}

	void initView() {
		m_btnSetUp = (Button) findViewById(R.id.btnSetUp);
		m_btnSetUp.setOnClickListener(this);
		spWifi = findView(R.id.spWifi);
		edtwifiPwd = findView(R.id.edtWifiPwd);
	}

	/**
	 * Turns Wi-Fi on if it is off, then captures the connection info and scan results that the
	 * connect click later reads. getSSID wraps the name in double quotes, so they are removed
	 * before the name is shown.
	 */
	private void wifiList() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		@SuppressWarnings("unused")
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.item_type);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		wifiInfo = wifiManager.getConnectionInfo();
		list = wifiManager.getScanResults();

		if (list == null) {
			prompt("wifi未打开或找不到可用的wifi");
			finish();
		}
		String ssidName = wifiInfo.getSSID().toString().replaceAll("\"", "");
		if (ssidName != null) {
			spWifi.setText(ssidName);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvConnect:
			// wifiInfo is set only by wifiList, which btnSetUp runs only when the phone is on
			// Wi-Fi; otherwise this guard stops the attempt.
			if (wifiInfo == null || wifiInfo.getMacAddress() == null) {
				prompt("无连接的WIFI网络");
				return;
			}
			isSanWifLibStop = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtwifiPwd.getWindowToken(), 0);

			// Finds the scanned network with the connected SSID to read its capabilities string.
			// If none matches, null is passed to the proxy instead.
			ScanResult mScanResult = null;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).SSID.replaceAll("\"", "").equals(wifiInfo.getSSID().toString().replaceAll("\"", ""))) {
					mScanResult = list.get(i);
					break;
				}
			}
			// 界面控制
			findView(R.id.llAddDevice).setVisibility(View.GONE);
			findView(R.id.rlLoading).setVisibility(View.VISIBLE);
			String mCapabilities = null;
			if (mScanResult != null) {
				mCapabilities = mScanResult.capabilities;
			}
			// The timeout is queued before the proxy starts, so polling begins 60 s after connect
			// even if no message ever arrives.
			mHandler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
			mLinkIPCProxy.start(wifiInfo.getSSID().toString().replaceAll("\"", ""), getText(edtwifiPwd), mCapabilities,
			        deviceSn);
			mLinkIPCProxy.hasReceiveSign(deviceSn, mHandler);
			// Reset so each new connect attempt gets the full set of server polls.
			m_CheckCount = 0;
			break;
		case R.id.btnSetUp:

			findView(R.id.llwifi).setVisibility(View.GONE);
			findView(R.id.llAddDevice).setVisibility(View.VISIBLE);
			// The connect button gets its listener only here, so tvConnect cannot fire before this
			// step.
			findView(R.id.tvConnect).setOnClickListener(this);
			switch (deviceType) {
			case LC_TYPE_1:
				break;
			case LC_TYPE_2:
				findView(R.id.llTck02Show).setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			if (TckUtil.isCheckWIFINetwork(TckWifiCamAddSetupPromptActivity.this)) {
				wifiList();
			}
			break;
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The flag check keeps a message that arrives after polling already succeeded, or
			// after stopConfig, from opening the success screen twice.
			case 22345:
				if (!isSanWifLibStop) {
					prompt("wifi向手机发送配置成功消息");

					stopConfig();
					jump(TckWifiCamAddSuccessActivity.class, null, new String[] { "deviceSn", "deviceType" },
					        new Object[] { deviceSn, deviceType }, null);
					finish();
				}
				break;
			}
		}
	};

	private Runnable progressRun = new Runnable() {
		@Override
		public void run() {
			startCheckWifiConnect();
		}
	};

	/**
	 * Runs its body at most once per attempt and restores the form view. removeCallbacks cancels
	 * only the pending timeout; queued retries see the flag and return.
	 */
	private void stopConfig() {
		if (!isSanWifLibStop) {
			isSanWifLibStop = true;
			findView(R.id.llAddDevice).setVisibility(View.VISIBLE);
			findView(R.id.rlLoading).setVisibility(View.GONE);
			mHandler.removeCallbacks(progressRun);
			mLinkIPCProxy.stop();
		}
	}

	private static final int CHECK_MAX_COUNT = 30;
	private int m_CheckCount = 0;

	/**
	 * Asks the server whether the device is online; a false result schedules a retry until the
	 * retry limit is reached.
	 */
	void startCheckWifiConnect() {
		String param = web.getParams(new String[] { "deviceId" }, new Object[] { deviceSn });
		requestTck("/bossMonitor/online.htm", param, "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				// The response's result value is cast to Boolean; true means the server reports
				// the device online.
				if ((Boolean) resultJson.getKeyData("result")) {
					if (!isSanWifLibStop) {
						prompt("手机检查服务器配置成功消息");

						stopConfig();
						jump(TckWifiCamAddSuccessActivity.class, null, new String[] { "deviceSn", "deviceType" },
						        new Object[] { deviceSn, deviceType }, null);
						finish();
					}
				} else if (!isSanWifLibStop) {
					postDelayCheckWifi();
				}
			}
		}, false, true, 0);
	}

	/**
	 * 延迟2秒后，继续调用/bossMonitor/online.htm接口
	 */
	void postDelayCheckWifi() {
		// Worked count: poll n fails and sets the count to n, and a retry follows while n < 30. So
		// poll 30 failing shows the failure prompt, giving at most 30 polls about 2 s apart after
		// the first 60 s.
		m_CheckCount++;
		if (m_CheckCount < CHECK_MAX_COUNT) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isSanWifLibStop) {
						startCheckWifiConnect();
					}
				}
			}, 2000);
		} else {
			prompt("给设备配置wifi失败，请检查设备和网络");
			stopConfig();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the proxy and pending checks when the screen is destroyed; it does nothing if
		// config already stopped.
		stopConfig();
	}
}
