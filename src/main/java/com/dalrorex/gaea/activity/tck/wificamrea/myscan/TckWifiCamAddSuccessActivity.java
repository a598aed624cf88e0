/*
 * Last step of adding a device: the user names the newly configured camera. A non-blank, trimmed
 * name is sent with the serial to /bossMonitorMember/insert.htm. On success the app opens the
 * device list and closes this screen.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamManualAddActivity.DeviceType;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

/**
 * @category 配置完成后，为设备起名称的界面 --在添加设备成功后
 */
public class TckWifiCamAddSuccessActivity extends AbstractActivity {

	private Button startBtn;
	private EditText deviceNameEditText;

	private String deviceSn;
	private DeviceType deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_setup_finish);
		setTopTitle("添加", false, null);

		Intent intent = getIntent();
		deviceSn = intent.getStringExtra("deviceSn");
		// The deviceType extra must name a DeviceType constant exactly, or valueOf throws.
		deviceType = DeviceType.valueOf(intent.getStringExtra("deviceType"));

		startBtn = findView(R.id.btnQuickStart);
		startBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a name of only spaces is rejected like an empty one.
				String deviceName = deviceNameEditText.getText().toString().trim();
				if (deviceName.length() == 0) {
					prompt("名称不能为空！");
				} else {
					insert(deviceName);
				}

			}
		});
		// Assigned after the listener is set, which works because a click can only arrive after
		// onCreate returns.
		deviceNameEditText = findView(R.id.edtDeviceId);
	}

	/**
	 * 添加设备
	 */
	private void insert(String name) {
		String param = web.getParams(new String[] { "deviceId", "name" }, new Object[] { deviceSn, name });
		requestTck("/bossMonitorMember/insert.htm", param, "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				prompt("添加成功，请进入我的设备中查看");
				jump(TckDeviceListActivity.class, null, null, null, null);
				// Finishing here keeps Back from the device list from returning to this naming
				// screen.
				finish();
			}
		}, false, true, 0);
	}
}
