/*
 * Shows the member's own and shared cameras, loaded from the server, and opens the player, the QR
 * scanner, a share page or a demo video. setListAdapter requests the list and turns each JSON row
 * into a map for the SimpleAdapter. That map includes a reduced picture URL, the row's position
 * and a label. Rows with isMain 1 are also saved as JSON under KEY_DEVICE_MAIN_LIST, and
 * TckShareListActivity reads that entry. The static isRefreshData flag, set here before scanning
 * and by TckWificamShareManager, makes onStart reload the list one second later.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.mydevice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.TckUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.json.JSONArray;

public class TckDeviceListActivity extends ListViewActivity {

	/**
	 * This is the JdbcUtil storage key for the JSON array of the member's own cameras. It is
	 * rewritten on every successful list load, even when the list is empty.
	 */
	public static final String KEY_DEVICE_MAIN_LIST = "mainDeviceList";
	/**
	 * p2pip and p2pport are filled as strings by getP2pinfo from the "ip" and "port" keys of the
	 * response; they stay empty until that request succeeds.
	 */
	public static String p2pip = "";
	public static String p2pport = "";
	/**
	 * This flag is shared across screens. onStart clears it and schedules one reload, so setting
	 * it true asks for a refresh the next time this screen starts.
	 */
	public static boolean isRefreshData = false;

	private TextView tvShowTotalDecs;
	/**
	 * When true, row taps are ignored, toBack routes to the top-right button, and the row binder
	 * sets the right margin to zero.
	 */
	private boolean isShowDel = false;
	private List<Object> selectIds = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.tck_activity_device_list);
		this.setTopTitle("爱看家摄像头", false, "");
		this.findView(R.id.txtDelete).setOnClickListener(this);
		this.findView(R.id.llDemoPlayer).setOnClickListener(this);
		this.findView(R.id.lltShare).setOnClickListener(this);
		this.findView(R.id.lltAdd).setOnClickListener(this);

		this.tvShowTotalDecs = this.findView(R.id.tvShowTotalDevs);
		this.gressLayout = findView(R.id.lltGress);
		this.header = findView(R.id.lltNoResult);

		this.initListView(R.id.listview, false);
		this.setListAdapter();
	}

	@Override
	protected SimpleAdapter getAdapter() {
		// Keys and view ids pair up in order: pic1 to imgPic, ismaintxt to txtIsMain, name to
		// txtName, and i to rltDeviceItem. viewBinder binds all four itself.
		String[] formString = new String[] { "pic1", "ismaintxt", "name", "i" };
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItem, R.layout.tck_item_device, formString,
				new int[] { R.id.imgPic, R.id.txtIsMain, R.id.txtName, R.id.rltDeviceItem });
		simpleAdapter.setViewBinder(viewBinder);
		return simpleAdapter;
	}

	protected void getP2pinfo() {
		this.requestTck("/bossMonitor/p2pInfo.htm", "", null, new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				TckDeviceListActivity.p2pip = resultJson.getKeyData("ip").toString();
				TckDeviceListActivity.p2pport = resultJson.getKeyData("port").toString();
			}
		}, false, true, 0);
	}

	@Override
	public void setListAdapter() {
		this.requestTck("/bossMonitorMember/list.htm", "isShares=true", "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				try {
					List<Map<String, Object>> mainList = new ArrayList<Map<String, Object>>();
					// Clearing first makes a reload replace the rows instead of appending to them.
					listItem.clear();
					JSONArray jsons = (JSONArray) json.getKeyData("result");
					String totalDevicesNum = json.getKeyData("totalDevicesNum").toString();
					// The count label changes only for a positive number; otherwise it keeps its
					// previous text. A non-numeric count throws NumberFormatException, which the
					// catch below logs after listItem has already been cleared.
					if (!ToolUtil.get().isBlank(totalDevicesNum) && Integer.parseInt(totalDevicesNum) > 0)
						tvShowTotalDecs.setText("正在使用(" + totalDevicesNum + "人)");

					// On an empty result the stored own-camera list is rewritten as empty.
					if (jsons == null || jsons.length() == 0) {
						JdbcUtil.get().write(KEY_DEVICE_MAIN_LIST, EntityUtil.get().toJson(mainList));
						setNoResult();
						return;
					}

					Map<String, Object> map;
					// The full screen width and a height of 180dp, converted to pixels, are sent
					// to getImgReduceUrl, which returns the picture URL stored under "pic1".
					int width = ComplexRes.context.win_size[0];
					int height = DensityUtil.dip2px(TckDeviceListActivity.this, 180);
					for (int i = 0; i < jsons.length(); i++) {
						map = EntityUtil.get().jsonToMap(jsons.getJSONObject(i));
						map.put("pic1", DatabaseService.get().getImgReduceUrl(map.get("pic"), width, height));
						// Because listItem was cleared, this equals the loop index. viewBinder
						// compares it with listItem.size()-1 to find the last row.
						map.put("i", listItem.size());
						// isMain is parsed from its string form. Only the value 1 counts as the
						// member's own camera and goes into mainList; any other value is labelled
						// as shared.
						if (Integer.valueOf(map.get("isMain").toString()) == 1) {
							mainList.add(map);
							map.put("ismaintxt", "【我的摄像头】");
						} else {
							map.put("ismaintxt", "【分享的摄像头】");
						}
						listItem.add(map);
					}
					// The stored list holds only own cameras, in server order;
					// TckShareListActivity builds one page per entry.
					JdbcUtil.get().write(KEY_DEVICE_MAIN_LIST, EntityUtil.get().toJson(mainList));
					setNoResult();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// Any parse or cast failure is only logged, and the adapter is not notified.
					DensityUtil.e(TckDeviceListActivity.class.getName() + ".setListAdapter");
				}
			}
		}, true, true, 0);
	}

	@Override
	public void listItemClick(Map<String, Object> map, View v, int position) {
		// The player opens only outside delete mode and when TckUtil.isCheckNetwork passes. It
		// receives the whole row map, serialized as JSON under "data".
		if (!this.isShowDel && TckUtil.isCheckNetwork(this)) {
			try {
				jump(TckWifiCamPlayActivity.class, null, new String[] { "data" }, new Object[] { EntityUtil.get().toJson(map) }, null);
			} catch (Exception e) {
				DensityUtil.e(getClass().getName() + ".listItemClick", e);
			}
		}
	}

	public void toBack(View view) {
		if (isShowDel)
			this.onClick(this.findView(R.id.txtTopRight));
		else
			super.toBack(view);
	}

	/**
	 * super.onClick is not called, so only the ids tested below react to clicks.
	 */
	public void onClick(final View view) {
		if (view.getId() == R.id.txtTopRight || view.getId() == R.id.txtDelete) {
			// these buttons have no action here
		} else if (view.getId() == R.id.lltShare) {
			TckUtil.getMain().showBrowser("http://m.vendor.example/tm/camera/cameraSel.htm", false);
		} else if (view.getId() == R.id.lltAdd || view.getId() == R.id.btnAdd) {
			// Setting the flag before scanning makes onStart reload the list when the user comes
			// back from the scanner.
			TckDeviceListActivity.isRefreshData = true;
			// The scan result returns through onActivityResult with Constant.REQUEST_CODE_SCANNER.
			jump(ScannerActivity.class, null, new String[] { "WifiCam" }, new Object[] { true },
					Constant.REQUEST_CODE_SCANNER);
		} else if (view.getId() == R.id.llDemoPlayer) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			String weblocation = "http://video.vendor.example/lh20150801.mp4";
			Uri uri = Uri.parse(weblocation);
			// With ACTION_VIEW and the video/mp4 type, the system picks an external player;
			// startActivity throws ActivityNotFoundException if none is installed.
			it.setDataAndType(uri, "video/mp4");
			startActivity(it);
		}
	}

	private SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View arg0, Object arg1, String arg2) {
			switch (arg0.getId()) {
			case R.id.rltDeviceItem:
				// The spacing is 2.5% of TckUtil.size[0], truncated by intValue; for example, 1080
				// gives 27.
				int defaultSize = TckUtil.size[0].multiply(BigDecimal.valueOf(0.025)).intValue();
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The value named left is passed as the right margin of setMargins(left, top,
				// right, bottom). With a spacing of 27 outside delete mode, a middle row gets
				// (27,27,27,0) and the last row gets (27,27,27,27).
				int left = defaultSize;
				if (isShowDel) {
					left = 0;
				}
				int bottom = 0;
				// For this view, arg1 is the row's "i" value set in setListAdapter.
				Integer index = Integer.valueOf(arg1.toString());
				if (index == listItem.size() - 1) {
					bottom = defaultSize;
				}
				linearParams.setMargins(defaultSize, defaultSize, left, bottom);
				arg0.setLayoutParams(linearParams);
				return true;
			case R.id.imgPic:
				loadImage(arg1.toString(), (ImageView) arg0, CouponService.get().getRandomBitmap());
				return true;
			case R.id.txtName:
				((TextView) arg0).setText(toolUtil.cutStrEl(arg1.toString(), 50));
				return true;
			case R.id.txtIsMain:
				((TextView) arg0).setText(arg1.toString());
				return true;
			default:
				// Returning false lets SimpleAdapter apply its default binding to any other view.
				return false;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (TckDeviceListActivity.isRefreshData) {
			// Clearing the flag before posting makes a second onStart schedule no extra reload.
			TckDeviceListActivity.isRefreshData = false;
			Handler handler = new Handler();
			// The Thread is never started. The Handler runs its run method on the main thread
			// after a 1000 ms delay.
			Runnable r = new Thread() {
				@Override
				public void run() {
					setListAdapter();
				}
			};
			handler.postDelayed(r, 1000);
		}
	}

	@Override
	public void setNoResult() {
		// With an empty list, the top-right button and the list are hidden and the no-result
		// header is shown; with rows, the reverse.
		this.findView(R.id.txtTopRight).setVisibility(listItem.size() <= 0 ? View.GONE : View.VISIBLE);
		this.listView.setVisibility(listItem.size() <= 0 ? View.GONE : View.VISIBLE);
		this.header.setVisibility(listItem.size() <= 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful scanner result that carries an intent is passed to scannerResult.
		if (resultCode == Activity.RESULT_OK && requestCode == Constant.REQUEST_CODE_SCANNER && null != intent) {
			this.scannerResult(intent);
		}
	}
}
