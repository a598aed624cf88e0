/*
 * Shows the settings screen for one camera. It reads the camera's fields from the JSON "data"
 * intent extra, then shows the name, serial, SD-card state and cover image. Clicks on the rows
 * lead to the QR-code screen, the share manager, cover upload, and unbind or unshare requests. The
 * "ismain" value decides what is offered: "1" enables the QR, cloud, share and cover rows and
 * loads the share list through refresh(), while "0" hides those rows and turns unbind into
 * unshare. The static fields array, is_refreshShare, m_pic and m_picUrl are shared beyond one
 * instance, and a confirmed unbind or unshare sets static flags on the device list and player
 * screens and finishes this screen.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckWificamShareManager;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamPrcodeActivity;
import com.dalrorex.gaea.common.WebViewImpl;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.view.CustomDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.CodeUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONArray;

/**
 * 摄像头【设置】页
 */
public class TckWifiCamSetupActivity extends WebViewImpl {
	private RelativeLayout m_rlName;// 摄像头名称
	private TextView m_tvNameContent;// 摄像头名称内容
	private RelativeLayout m_rlSN;// 摄像头序列号
	private TextView m_tvSNContent;// 摄像头序列号内容
	private RelativeLayout m_rlQrCode;// 摄像头绑定二维码
	private RelativeLayout m_rlSdState;// SD状态
	private TextView m_tvSdState;// SD状态内容
	private RelativeLayout m_rlCloudState;// 摄像头云存储设置
	private RelativeLayout m_rlCover;// 摄像头封面设置
	private ImageView m_ivCover;// 摄像头封面图片

	private RelativeLayout m_rlShare;// 分享设置
	private TextView m_ivShareContent;// 分享内容
	private ToggleButton m_tgbswitch;// 存储开关
	private RelativeLayout m_rlUnBind;// 解除绑定
	private TextView m_tvUnBindName;// 解除绑定名称

	/**
	 * Share list from the last successful refresh(). Because it is static it outlives this screen,
	 * and it stays null until a load succeeds.
	 */
	public static JSONArray array = null;
	private String m_strShareList = null;
	private String m_channelId;
	private String m_qrcode;
	private String m_deviceName;
	private String m_strDeviceId;
	private String m_monitorId;
	private String mstr_SdState;
	private String mstr_isMain;
	/**
	 * Image key of the cover. The upload result replaces it, and m_picUrl holds the reduced-size
	 * URL built from it.
	 */
	public static String m_pic;
	public static String m_picUrl;

	private Map<String, Object> map;
	/**
	 * Set only after the server confirms unbind or unshare. Once true, further clicks on the
	 * unbind row do nothing.
	 */
	private boolean isUnBindOk = false;// 是否解除绑定（true，是）

	/**
	 * Static flag that onStart reads to reload the share list once.
	 */
	public static boolean is_refreshShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_wificam_player_setup);
		// initData must run before initView, because initView reads mstr_isMain and the other
		// parsed fields.
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (is_refreshShare) {
			// The flag is cleared before the reload, so one setting causes exactly one refresh.
			is_refreshShare = false;

			refresh();
		}
	}

	/**
	 * 数据初始化
	 */
	void initData() {
		Intent intent = this.getIntent();
		// 获取数据
		try {
			// If parsing fails, map stays null and the first get in the next block throws.
			map = EntityUtil.get().jsonToMap(intent.getStringExtra("data"));
		} catch (Exception e) {
		}
		// A missing key makes its toString throw, and the catch ends the block there. Fields after
		// that key keep their earlier values: null for instance fields, the previous value for the
		// static m_picUrl and m_pic.
		try {
			m_deviceName = map.get("devicename").toString();
			m_strDeviceId = map.get("deviceid").toString();
			m_picUrl = map.get("picurl").toString();
			m_monitorId = map.get("monitorid").toString();
			mstr_isMain = map.get("ismain").toString();
			m_pic = map.get("pic").toString();
			mstr_SdState = map.get("sdstate").toString();
			m_channelId = map.get("channelid").toString();
			m_qrcode = map.get("qrcode").toString();
			// The share list is read only when ismain is exactly "1".
			if (mstr_isMain != null && mstr_isMain.equals("1")) {
				m_strShareList = map.get("shareList").toString();// 主绑用户才处理分享数据
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 界面初始化
	 */
	void initView() {
		// 设置标题
		setTopTitle("设置", false, null);
		{
			// A shared user ("0") gets the QR, cloud and share rows hidden and the cover arrow
			// made invisible. Because rlCover gets no listener, the cover cannot be changed.
			if (mstr_isMain.equals("0")) {
				findView(R.id.rlQrCode).setVisibility(View.GONE);
				findView(R.id.rlCloudState).setVisibility(View.GONE);
				findView(R.id.rlShare).setVisibility(View.GONE);
				findView(R.id.llLine).setVisibility(View.GONE);
				findView(R.id.ivCoverArrow).setVisibility(View.INVISIBLE);
			} else {
				{
					findView(R.id.rlQrCode).setOnClickListener(this);
				}
				findView(R.id.rlCloudState).setOnClickListener(this);
				findView(R.id.rlShare).setOnClickListener(this);
				{
					findView(R.id.rlCover).setOnClickListener(this);
				}
			}

			findView(R.id.rlUnBind).setOnClickListener(this);
			{
				m_ivCover = findView(R.id.ivCover);
				m_ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			m_tgbswitch = findView(R.id.tgbswitch);
			// The toggle is checked only when monitorSwitch is 1, and null counts as off. The
			// listener is attached only when someone is logged in.
			if (Member.loginer != null) {
				Integer ms = Member.loginer.getMonitorSwitch();
				m_tgbswitch.setChecked(ms != null && ms.intValue() == 1);

				m_tgbswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Each change sends the new state as isOpen. Only on success is the local
						// member updated and serialized to memberInfo.app; after a failure the
						// toggle is not turned back.
						final boolean flag = buttonView.isChecked();
						final String params = WebUtil.get().getParams(new String[] { "isOpen" }, new Object[] { flag });
						requestTck("/bossMonitor/storageSwitch.htm", params, null, new ResponseListener() {
							@Override
							public void onSuccess(Json resultJson) {
								try {
									Member.loginer.setMonitorSwitch(flag ? 1 : 0);
									FileUtil.get().serialize(FileUtil.get().getContextRoot() + "memberInfo.app",
											Member.loginer);
								} catch (Exception e) {
								}
							}
						}, false, true, 0);
					}
				});
			}
		}

		m_tvNameContent = findView(R.id.tvNameContent);
		m_tvSNContent = findView(R.id.tvSNContent);
		m_tvSdState = findView(R.id.tvSdState);
		m_ivShareContent = findView(R.id.ivShareContent);
		m_tvUnBindName = findView(R.id.tvUnBindName);
		{
			// 摄像头名称提供默认值
			m_tvNameContent.setText(ToolUtil.get().isBlank(m_deviceName) ? "摄像头" : m_deviceName);
		}

		if (!ToolUtil.get().isBlank(m_strDeviceId)) {
			m_tvSNContent.setText(m_strDeviceId);
		}

		if (!ToolUtil.get().isBlank(m_strDeviceId)) {
			m_tvSNContent.setText(m_strDeviceId);
		}
		if (!ToolUtil.get().isBlank(mstr_SdState)) {
			// Codes 0 to 3 map to abnormal, normal, no card and formatting, so "2" shows the
			// no-SD-card text. Any other number leaves the text as it was.
			switch (Integer.valueOf(mstr_SdState)) {
			case 0:
				m_tvSdState.setText("异常");
				break;
			case 1:
				m_tvSdState.setText("正常");
				break;
			case 2:
				m_tvSdState.setText("无SD卡");
				break;
			case 3:
				m_tvSdState.setText("格式化中");
				break;
			default:
				break;
			}

		}

		if (mstr_isMain.equals("0")) {
			m_tvUnBindName.setText("解除分享");
		}
		// Only the main binder loads the share list.
		if (mstr_isMain.equals("1"))
			refresh();// 主绑用户才处理

		if (!ToolUtil.get().isBlank(m_pic)) {
			// The cover dimensions are converted with dip2px and passed to getImgReduceUrl to get
			// a reduced image URL. That URL is then loaded into the cover view, with a random
			// bitmap from CouponService as the third argument.
			int img_w = DensityUtil.dip2px(this, getResources().getDimension(R.dimen.wificam_cover_width));
			int img_h = DensityUtil.dip2px(this, getResources().getDimension(R.dimen.wificam_cover_height));
			m_picUrl = DatabaseService.get().getImgReduceUrl(m_pic, img_w, img_h);
			loadImage(m_picUrl, m_ivCover, CouponService.get().getRandomBitmap());
		}
	}

	/**
	 * 刷新摄像头分享列表
	 */
	private void refresh() {
		// Asks for the shares of this camera by monitorId. A successful result replaces the static
		// array.
		String url = "/bossMonitorMember/shares.htm";
		String param = "monitorId=" + m_monitorId;
		requestTck(url, param, null, new ResponseListener() {
			public void onSuccess(Json resultJson) {
				if (resultJson.getSuccess()) {
					array = (JSONArray) resultJson.getKeyData("result");
				}
				// A failed request leaves array at its earlier value, so the count shown can come
				// from a previous load. The share arrow is visible only with at least one entry;
				// three entries show "已分享3人" and a visible arrow.
				if (array != null) {
					m_ivShareContent.setText("已分享" + array.length() + "人");
					if (array.length() > 0) {
						findView(R.id.ivShare).setVisibility(View.VISIBLE);
					} else {
						findView(R.id.ivShare).setVisibility(View.INVISIBLE);
					}
				} else {
					findView(R.id.ivShare).setVisibility(View.INVISIBLE);
				}
			}
		}, true, true, 0);
	}

	/**
	 * 显示摄像头分享二维码对话框
	 */
	public void prCodeShowLoading(Context context1, String textshow) {
		// Any showing dialog held in DialogUtil.dialog is closed first, so this method keeps one
		// dialog there. With a null context, nothing else happens.
		if (DialogUtil.dialog != null && DialogUtil.dialog.isShowing()) {
			DialogUtil.dialog.dismiss();
			DialogUtil.dialog = null;
		}
		if (context1 != null) {
			View view = View.inflate(context1, R.layout.dialog_wificamrea_sharecode, null);
			view.setBackgroundColor(Color.WHITE);
			ImageView m_tvShow = (ImageView) view.findViewById(R.id.ivShareCode);
			m_tvShow.setVisibility(View.VISIBLE);
			try {
				// The QR bitmap is encoded from textshow with 450 as the size argument. If that
				// fails, the error is printed and the dialog still opens without the image.
				m_tvShow.setImageBitmap(CodeUtil.get().createCode(textshow, 450));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			DialogUtil.dialog = new Dialog(context1, R.style.dialog);
			DialogUtil.dialog.setContentView(view);
			Window window = DialogUtil.dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;
			// Width and height both come from the first entry of win_size, which makes a square.
			// For example, 1080 gives a 540 by 540 dialog.
			wl.width =  ComplexRes.context.win_size[0]/2;
			wl.height = ComplexRes.context.win_size[0]/2;
			DialogUtil.dialog.onWindowAttributesChanged(wl);
			DialogUtil.dialog.setCanceledOnTouchOutside(true);
			DialogUtil.dialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rlCover: {
			try {
				// The cover options become {"cut":0,"upload":true}, converted to JSON and
				// URL-encoded as UTF-8 before being passed to showUploadImgOne.
				Object[] values = { 0, true };
				Map<String, Object> map = toolUtil.createMap(new String[] { "cut", "upload" }, values);
				showUploadImgOne(URLEncoder.encode(EntityUtil.get().toJson(map), "UTF-8"));
			} catch (Exception e) {
			}
		}
			break;
		// 二维码
		case R.id.rlQrCode:
			// With a QR code, this opens the QR screen with the code as its data. With a blank
			// code, only a user whose ismain is "0" gets a prompt; a main binder gets nothing.
			if (!toolUtil.isBlank(m_qrcode)) {
				jump(TckWifiCamPrcodeActivity.class, null, new String[] { "data" }, new Object[] { m_qrcode }, null);
			} else {
				if (mstr_isMain != null && mstr_isMain.equals("0")) {
					prompt("你不是主绑用户,不能分享！");
				}
			}

			break;
		// 分享设置
		case R.id.rlShare:
			// The share manager opens only when at least one share is loaded. It receives the list
			// text and the monitor id as one JSON data extra.
			if (array != null && array.length() > 0) {
				try {
					Map<String, Object> mapSetup = new HashMap<String, Object>();
					mapSetup.put("sharelist", array.toString());
					mapSetup.put("monitorid", m_monitorId);
					jump(TckWificamShareManager.class, null, new String[] { "data" },
							new Object[] { EntityUtil.get().toJson(mapSetup) }, null);
				} catch (Exception e) {
					DensityUtil.e(this.getClass().getName() + ".listItemClick", e);
				}
			}
			break;
		// 解除绑定
		case R.id.rlUnBind:
			if (!isUnBindOk) {
				// The main binder unbinds the device, while anyone else only drops their own
				// share. In both dialogs the negative button carries out the request and the
				// positive button just closes the dialog.
				if (mstr_isMain.equals("1")) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
					customBuilder.setTitle("解绑摄像头")
							.setMessage("解除摄像头后，任何人都可以绑定您这台设备,导致信息泄露。")
							.setNegativeButton("坚决解绑", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String url = "/bossMonitor/unbind.htm";
									String param = "deviceId=" + m_strDeviceId;
									// The server message is prompted whatever the outcome. Only on
									// success are the device list and player flags set, isUnBindOk
									// set, and the screen finished.
									requestTck(url, param, "正在提交数据....", new ResponseListener() {
										public void onSuccess(Json resultJson) {
											prompt(resultJson.getMessage());
											if (resultJson.getSuccess()) {
												TckDeviceListActivity.isRefreshData = true;
												TckWifiCamPlayActivity.is_finishPlayerActivity = true;
												isUnBindOk = true;

												finish();
											}
										}
									}, false, true, 0);

									// The dialog closes as soon as the request is sent, without
									// waiting for the response.
									dialog.dismiss();
								}
							}).setPositiveButton("还没想好", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					CustomDialog mdialog = customBuilder.create(R.layout.custom_dialog_layout);
					mdialog.show();
				} else {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
					customBuilder.setTitle("解除分享").setMessage("解除分享后，就不能看视频了。")
							.setNegativeButton("坚决解除", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									String url = "/bossMonitorMember/del.htm";
									// The share is removed by monitorId rather than deviceId. Here
									// the prompt comes after the finish call, and it is shown on
									// both success and failure.
									String param = "monitorId=" + m_monitorId;
									requestTck(url, param, "正在提交数据....", new ResponseListener() {
										public void onSuccess(Json resultJson) {
											if (resultJson.getSuccess()) {
												TckDeviceListActivity.isRefreshData = true;
												TckWifiCamPlayActivity.is_finishPlayerActivity = true;
												isUnBindOk = true;

												finish();
											}
											prompt(resultJson.getMessage());
										}
									}, false, true, 0);

									dialog.dismiss();
								}
							}).setPositiveButton("还没想好", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					CustomDialog mdialog = customBuilder.create(R.layout.custom_dialog_layout);
					mdialog.show();
				}

			}
		}
	}

	// 上传图片之后
	@Override
	protected void uploadImageAfter(Object object) {
		// The uploaded object's text becomes the new m_pic and is sent with monitorId. The
		// response handler does not check the success flag: it flags the device list for refresh
		// and reloads the cover at its reduced size.
		m_pic = object.toString();
		String params = web.getParams(new String[] { "monitorId", "pic" }, new Object[] { m_monitorId, m_pic });
		requestTck("/bossMonitorMember/pic.htm", params, "正在提交数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				TckDeviceListActivity.isRefreshData = true;

				int img_w = DensityUtil.dip2px(TckWifiCamSetupActivity.this,
						getResources().getDimension(R.dimen.wificam_cover_width));
				int img_h = DensityUtil.dip2px(TckWifiCamSetupActivity.this,
						getResources().getDimension(R.dimen.wificam_cover_height));
				m_picUrl = DatabaseService.get().getImgReduceUrl(m_pic, img_w, img_h);
				loadImage(m_picUrl, m_ivCover, CouponService.get().getRandomBitmap());
			}
		}, true, true, 0);
	}
}
