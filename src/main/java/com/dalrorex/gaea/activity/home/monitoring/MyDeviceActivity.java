/*
 * Shows the user's cameras in a list loaded from the server, with an edit mode that reveals a
 * delete button on each row and a button that opens a scanner to add a device. setListAdapter
 * fetches the list into listItem, and getAdapter's view binder wires each row's delete view to
 * delete(). delete() asks for confirmation, sends the delete request and reloads the list. Tapping
 * a row opens the play screen with that row serialized to JSON. The scanner result comes back
 * through onActivityResult under request code 1.
 */
package com.dalrorex.gaea.activity.home.monitoring;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.util.TckUtil;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.view.ScannerActivity;
import org.json.JSONArray;

/**
 * <p>
 * <strong>设备列表</strong>
 * </p>
 */
public class MyDeviceActivity extends ListViewActivity {
	/**
	 * Edit-mode flag, read by the view binder each time rows are bound and flipped by the
	 * top-right button.
	 */
	private boolean showDel;
	private final static String ITEM_ID = "monitorId";
	private TextView txtTopRight;
	private RelativeLayout rlnodrv;
	private TextView tvAddDrvbtn;
	private LinearLayout gressLayout;
	/**
	 * Static handle to the live instance, set in onCreate; onDestroy clears it only if it still
	 * points here, so an older instance being destroyed does not clear a newer one.
	 */
	public static MyDeviceActivity bean;
	DisplayMetrics dmWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = this;
		setContentView(R.layout.activity_device);
		setTopTitle(getString(R.string.tck_my_cam), false,
				getString(R.string.edit));
		// Screen size is captured once and later sizes the loading dialog in setListAdapter and
		// delete.
		dmWin = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmWin);
		isSecond = false;
		txtTopRight = findView(R.id.txtTopRight);
		txtTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				showDel = !showDel;
				txtTopRight.setText(showDel ? getString(R.string.complete)
						: getString(R.string.edit));
				// Rebinding rows makes the binder read showDel again, so the delete views appear
				// or disappear.
				reloadSecondListAdapter();
			}
		});
		rlnodrv = findView(R.id.rlnodrv);
		gressLayout = findView(R.id.lltGress);
		tvAddDrvbtn = findView(R.id.tvAddDrvbtn);
		tvAddDrvbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scanner opens only when isLogin returns true; its request code 1 is the one
				// onActivityResult checks.
				if (TckUtil.getMain().isLogin(
						getString(R.string.tck_lookhome))) {
					jump(ScannerActivity.class, null, null,
							null, 1);
				}
			}
		});
		// Loading runs last because its callback uses dmWin and the views looked up above.
		initListView(R.id.lvDevice, true);
		setListAdapter();
	}

	@Override
	protected void onDestroy() {
		if(bean == this) {
			bean = null;
		}
		super.onDestroy();
	}

	@Override
	protected SimpleAdapter getAdapter() {
		// Each row binds "name" to the name text and the ITEM_ID value to the delete view.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.item_device, new String[] { "name", ITEM_ID },
				new int[] { R.id.tvDeviceName, R.id.llDel });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, final Object data,
					String textRepresentation) {
				boolean bind = false;
				// Only the delete view is handled here; returning false for any other view lets
				// SimpleAdapter bind it in its default way.
				switch (view.getId()) {
				case R.id.llDel:// 删除
					view.setVisibility(showDel ? View.VISIBLE : View.GONE);
					// data is this row's monitorId value, which the click listener captures and
					// passes to delete.
					view.setTag(data);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delete(data);
						}
					});
					bind = true;
					break;
				default:
					break;
				}
				return bind;
			}
		});
		return adapter;
	}

	private void delete(final Object data) {
		confirm(getString(R.string.tck_is_del_cam), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The monitorId is sent under the same ITEM_ID key the adapter reads rows
						// by.
						String params1 = web.getParams(
								new String[] { ITEM_ID }, new Object[] { data });
						DialogUtil.showLoading(MyDeviceActivity.this,
								"读取数据中...", dmWin.widthPixels,
								dmWin.heightPixels);
						requestTck("/bossMonitorMember/del.htm", params1, null,
								new ResponseListener() {
									@Override
									public void onSuccess(Json resultJson) {
										prompt(getString(R.string.tck_del_cam_ok));
										// The size is read before reloading, so a value of at most
										// 1 means the row just deleted was the last one, and the
										// edit button is hidden.
										if (listItem.size() <= 1) {
											txtTopRight
													.setVisibility(View.GONE);
										}
										reloadListAdapter();
										DialogUtil.closeLoading();
									}
								}, false, true, 0);
					}
				}, null);
	}

	@Override
	public void setListAdapter() {
		DialogUtil.showLoading(MyDeviceActivity.this, "读取数据中...",
				dmWin.widthPixels, dmWin.heightPixels);
		requestTck("/bossMonitorMember/list.htm", null, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json resultJson) {
						DialogUtil.closeLoading();
						try {
							JSONArray result = (JSONArray) resultJson.getKeyData("result"); 
							// An empty result shows the no-device layout and hides the list
							// container; otherwise the reverse.
							if (result.length() > 0) {
								rlnodrv.setVisibility(View.GONE);
								gressLayout.setVisibility(View.VISIBLE);
							} else {
								rlnodrv.setVisibility(View.VISIBLE);
								gressLayout.setVisibility(View.GONE);
							}
							for (int i = 0; i < result.length(); i++) {
								Map<String, Object> data = EntityUtil.get()
										.jsonToMap(result.getJSONObject(i));
								listItem.add(data);
							}
						} catch (Exception e) {
							// A parse failure is only logged; the adapter is still refreshed
							// below, so rows added before the failure stay visible.
							DensityUtil.e(getClass().getName() + ".setListAdapter", e);
						}
						setNoResult();
						adapter.notifyDataSetChanged();
						refreshHandler.sendEmptyMessage(1);
					}
				}, true, true, 0);
	}

	@Override
	public void listItemClick(Map<String, Object> data, View view, int position) {
		try {
			// The row map is sent to the play screen as a JSON string under the key "data".
			jump(WifiCamreaPlayActivity.class, null,
					new String[] { "data" },
					new Object[] { EntityUtil.get().toJson(data) }, null);
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".listItemClick", e);
		}
	}

	/**
	 * 结果监听
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only scanner results (request code 1) that carry data are handled; all other results are
		// ignored.
		if (1 == requestCode && data != null) {
			scannerResult(data);
		}
	}

}
