/*
 * Shows the camera serial number passed in by the previous screen, picks a product logo by device
 * type, and lets the user move to the Wi-Fi setup step only while the phone is on Wi-Fi. Pressing
 * next either forwards deviceSn and deviceType to the setup prompt screen or shows an in-page
 * no-Wi-Fi dialog. The dialog sits on a touch-absorbing mask layer. Both are built on the first
 * failed check and reused after that. The dialog can be dismissed, or it can open the system Wi-Fi
 * settings.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamManualAddActivity.DeviceType;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.util.DensityUtil;

public class TckWifiCamAddPromptActivity extends AbstractActivity {

	/**
	 * 摄像头序列号
	 */
	private TextView tvSN;

	/**
	 * 下一页按钮，即进入wifi添加页
	 */
	private Button nextStepButton;

	private String deviceSn;
	private DeviceType deviceType;

	private ImageView productLogo;

	/**
	 * 没有网络提醒框
	 */
	private View noWifoDialog;

	private TextView tvNetworkUnfinish;

	private RelativeLayout maskLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_start_setup);
		setTopTitle("添加设备", false, null);

		// The warning text is hidden only if Wi-Fi is connected at creation and is never
		// refreshed, so the next button checks again on each click.
		tvNetworkUnfinish = (TextView) findViewById(R.id.tvNetworkUnfinish);
		if (TckUtil.isCheckWIFINetwork(this)) {
			tvNetworkUnfinish.setVisibility(View.INVISIBLE);
		}
		Intent intent = getIntent();
		deviceSn = intent.getStringExtra("deviceSn");
		// The caller must pass the exact name of a DeviceType constant as the deviceType extra;
		// Enum.valueOf throws for a null or unknown name.
		deviceType = DeviceType.valueOf(intent.getStringExtra("deviceType"));
		productLogo = (ImageView) findViewById(R.id.imageView_product_logo);
		// Only the two listed types get a logo; any other type keeps whatever the layout shows.
		switch (deviceType) {
		case LC_TYPE_1:
			productLogo.setImageResource(R.drawable.wificam_logo1);
			break;
		case LC_TYPE_2:
			productLogo.setImageResource(R.drawable.wificam_logo2);
			break;
		default:
			break;
		}
		tvSN = (TextView) findViewById(R.id.tvSN);
		tvSN.setText("摄像头序列号：" + deviceSn);
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		nextStepButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs at click time, so a user who connects after this screen opened
				// can go on without reopening it.
				if (!TckUtil.isCheckWIFINetwork(TckWifiCamAddPromptActivity.this)) {
					showNoWifiDialog();
				} else {
					jump(TckWifiCamAddSetupPromptActivity.class, null, new String[] { "deviceSn", "deviceType" },
					        new Object[] { deviceSn, deviceType }, null);
				}
			}
		});
	}

	/**
	 * 显示没有wifi弹框
	 */
	private void showNoWifiDialog() {
		// The mask is looked up once. Its touch listener returns true, consuming every touch so
		// the views beneath cannot be tapped while the dialog shows.
		if (maskLayer == null) {
			maskLayer = (RelativeLayout) findViewById(R.id.maskLayer);
			maskLayer.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		// The dialog is inflated without a parent and added to the mask only on the first call.
		// Adding the same view a second time would throw, because it would already have a parent.
		if (noWifoDialog == null) {
			noWifoDialog = LayoutInflater.from(TckWifiCamAddPromptActivity.this).inflate(
			        R.layout.dialog_wificamrea_no_wifi, null);

			TextView cancel = (TextView) noWifoDialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel hides both views, and the next call to this method makes them visible
					// again rather than rebuilding them.
					noWifoDialog.setVisibility(View.INVISIBLE);
					maskLayer.setVisibility(View.GONE);
				}
			});

			TextView toSetWifi = (TextView) noWifoDialog.findViewById(R.id.toSetWifi);
			toSetWifi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The settings screen opens on top of this activity, so after returning the
					// user can press next again.
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					TckWifiCamAddPromptActivity.this.startActivity(intent);
				}
			});

			// Fixed 300 by 110 dp size, converted to pixels for the current screen density and
			// centred in the mask.
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
			        DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 110));
			mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			maskLayer.addView(noWifoDialog, mLayoutParams);
		}

		maskLayer.setVisibility(View.VISIBLE);
		noWifoDialog.setVisibility(View.VISIBLE);
	}
}
