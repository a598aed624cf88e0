/*
 * A screen where the user picks one of two camera types, enters or corrects a camera serial number
 * and proceeds to the next step. Two tappable rows act like radio buttons and write the shared
 * deviceType field. The next-step button checks Wi-Fi first, then asks the server whether the
 * serial is already bound. If the server says it is not bound, the screen moves to
 * TckWifiCamAddPromptActivity, passing the serial and the selected type.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.CustomDialog;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

public class TckWifiCamManualAddActivity extends AbstractActivity {

	/**
	 * The two selectable camera types; the chosen constant is passed on as the deviceType extra.
	 */
	public enum DeviceType {
		LC_TYPE_1("乐橙的设备类型01"), LC_TYPE_2("乐橙的设备类型02");

		private String memo;

		DeviceType(String memo) {
			this.setMemo(memo);
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
	}

	private LinearLayout rbnDeviceType1;
	private LinearLayout rbnDeviceType2;
	private ImageView imageViewType1;
	private ImageView imageViewType2;
	private EditText devicesnEditText;
	private Button nextStepButton;

	/**
	 * The current selection, written by the two row listeners and read only when the server reply
	 * arrives.
	 */
	private DeviceType deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_manual_add_device);

		rbnDeviceType1 = (LinearLayout) findViewById(R.id.rbnDeviceType1);
		rbnDeviceType2 = (LinearLayout) findViewById(R.id.rbnDeviceType2);
		imageViewType1 = (ImageView) findViewById(R.id.imageViewType1);
		imageViewType2 = (ImageView) findViewById(R.id.imageViewType2);
		devicesnEditText = (EditText) findViewById(R.id.devicesnEditText);
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		// The default selection must match the check image shown on row one; row two's image keeps
		// whatever visibility the layout gives it.
		deviceType = DeviceType.LC_TYPE_1;
		imageViewType1.setVisibility(View.VISIBLE);

		// Each row shows its own check image and hides the other, so exactly one type appears
		// selected.
		rbnDeviceType1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageViewType1.setVisibility(View.VISIBLE);
				imageViewType2.setVisibility(View.INVISIBLE);
				deviceType = DeviceType.LC_TYPE_1;
			}
		});
		rbnDeviceType2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageViewType1.setVisibility(View.INVISIBLE);
				imageViewType2.setVisibility(View.VISIBLE);
				deviceType = DeviceType.LC_TYPE_2;
			}
		});
		// The serial is prefilled from the "device" extra; when that extra is absent, TextView
		// treats null text as empty.
		devicesnEditText.setText(getIntent().getStringExtra("device"));
		nextStepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without Wi-Fi, no request is sent; the user is offered the settings dialog
				// instead.
				if (!TckUtil.isCheckWIFINetwork(TckWifiCamManualAddActivity.this)) {
					checkWifiDialog();
				} else {
					// Trimming makes input of only spaces count as empty, so it is rejected below.
					final String deviceSn = devicesnEditText.getText().toString().trim();
					if (deviceSn.length() == 0) {
						prompt("摄像头序列号不能为空！");
					} else {
						// The loading dialog is sized from the window width and height held in
						// ComplexRes.
						DialogUtil.showLoading(TckWifiCamManualAddActivity.this, "正在检查设备...", ComplexRes.context.win_size[0],
								ComplexRes.context.win_size[1]);
						requestTck("/bossMonitor/hasBind.htm", "deviceId=" + deviceSn, null, new ResponseListener() {

							@Override
							public void onSuccess(Json resultJson) {
								// A true result means the serial is already bound: the server's
								// message is shown and the user stays on this screen.
								boolean result = (Boolean) resultJson.getKeyData("result");
								if (result) {
									prompt(resultJson.getMessage());
								} else {
									// deviceType is read here, when the reply arrives, so a
									// selection changed while the request was pending is the one
									// passed on.
									jump(TckWifiCamAddPromptActivity.class, null, new String[] { "deviceSn", "deviceType" },
											new Object[] { deviceSn,deviceType }, null);
								}
							}
						}, false, true, 0l);
					}
				}
			}
		});
		setTopTitle("添加设备", false, "");
	}

	/**
	 * The "configure" button opens the system Wi-Fi settings; the other button only closes the
	 * dialog.
	 */
	void checkWifiDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("WiFi网络配置")
				.setMessage("请配置WiFi网络")
				.setNegativeButton("配置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog mdialog = customBuilder.create(R.layout.custom_dialog_layout);
		mdialog.show();

	}
}
