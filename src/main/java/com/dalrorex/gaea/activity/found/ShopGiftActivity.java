/*
 * Shop list for a gift campaign, with a right-hand sliding menu that filters by district. onStart
 * calls onUpdate. For a logged-in member, that first fetches the member's current claim (takeId,
 * joinId, takeStatus) and then reloads the list, so binderTake can label each row's button from
 * that claim. A button press dispatches on its current label to take, changeShop or confirm. Each
 * success queues afterTake or afterConfirm through afterMethod and reloads, so the result dialog
 * appears after the refreshed list. Choosing a district clears the distance filter and vice versa.
 */
package com.dalrorex.gaea.activity.found;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.PointUtil;
import org.apache.commons.wsclient.view.v4.SlidingMenu;
import org.json.JSONObject;

public class ShopGiftActivity extends ShopAct implements AdapterView.OnItemClickListener {
	private SlidingMenu menu;
	/**
	 * 0 means all districts, matching the id of the "all" entry in regions.
	 */
	private long district = 0;
	/**
	 * 0 means no distance filter; nearbyClick sets it to 10.
	 */
	private long distance = 0;
	private long cityId = 0;
	private Json operateJson;
	private ListView lvRegions; // 区县
	private List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
	/**
	 * takeId, joinId and takeStatus are filled by getTakeInfo; takeId 0 means the member has no
	 * claim.
	 */
	private long takeId = 0;
	private long joinId = 0;
	private String takeStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_gift);
		point = PointUtil.get().getPoint();
		cityId = Long.valueOf(JdbcUtil.get().getSetting("selectCity"));
		// Must be set before any load, because getParam sends it with every request.
		pageSize = 30;
		if (RegionService.point_city_id <= 0)
			prompt("定位失败");
		else {
			initView();
			initSlidingMenu();
			// getRegion only fills the district menu; the list itself is loaded by onStart through
			// onUpdate.
			getRegion();
		}
	}

	private void getTakeInfo() {
		requestTck(getString(R.string.appActivity_info_url), null, null,
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONObject obj = ((JSONObject) json
									.getKeyData("result"));
							takeId = obj.getLong("id");
							joinId = obj.getLong("activityJoinId");
							// takeStatus is read only when takeId > 0, and a parse failure keeps
							// the previous values.
							takeStatus = takeId > 0 ? obj.getString("status")
									: "";
						} catch (Exception ex) {
						}
						// Reloads even when parsing failed, so the list still appears.
						reloadListAdapter();
					}
				}, true, true, 0);
	}

	private void initSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(2);
		menu.setBehindWidth(DensityUtil.dip2px(this, 139));
		menu.setFadeDegree(0.35f);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.attachToActivity(this, 1);
		menu.setMenu(R.layout.menu_right);
	}

	private void getRegion() {
		try {
			lvRegions = findView(R.id.lvRegions);
			lvRegions.setVisibility(View.VISIBLE);
			lvRegions.setOnItemClickListener(this);
			List<RegionService.Region> regionList = RegionService.get().getChilds(cityId);
			// The "all" entry sits at index 0, and each real region gets i = position + 1, so i
			// always equals its index in regions.
			Map<String, Object> all = toolUtil.createMap(new String[] { "id",
					"name", "i" },
					new Object[] { 0, getString(R.string.all), 0 });
			regions.add(all);
			for (int i = 0; i < regionList.size(); i++) {
				Map<String, Object> map1 = EntityUtil.get().beanToMap(
						regionList.get(i));
				map1.put("i", (i + 1));
				regions.add(map1);
			}
		} catch (Exception ex) {
			DensityUtil.e("getRegion");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		onUpdate();
	}

	@Override
	public String getParam() {
		return web.getParams(new String[] { "cityId", "district", "distance",
				"longitude", "latitude", "page", "pageSize" }, new Object[] {
				cityId, district, distance, point[0], point[1],
				pageBean.getPage() + 1, pageSize });
	}

	@Override
	public String getListUrl() {
		return getString(R.string.appActivity_list_url);
	}

	@Override
	public int getItemLayout() {
		return R.layout.item_shop_gift;
	}

	@Override
	protected void binderTake(Button button, int pos) {
		// The tag carries the row index that takeClick reads back.
		button.setTag(pos);
		button.setOnClickListener(this);
		button.setEnabled(true);
		Map<String, Object> mp = listItem.get(pos);
		int totalCount = Integer.parseInt(mp.get("totalCount").toString());
		int takeCount = Integer.parseInt(mp.get("takeCount").toString());
		// Gifts left; for example, total 50 and taken 48 gives 2, shown as the remaining count.
		int cha = totalCount - takeCount;
		// The member holds a claim with status 1 or higher. On the claimed row, 1 offers
		// confirmation and 2 shows success and disables the button; any other status keeps the
		// text the recycled view already had. All other rows are disabled and show what is left.
		if (takeId > 0 && Integer.parseInt(takeStatus) >= 1) {// 已领取
			if (Long.parseLong(mp.get("joinId").toString()) == joinId) {
				if (Integer.parseInt(takeStatus) == 1) {
					button.setText(getString(R.string.confirmReceive));
				} else if (Integer.parseInt(takeStatus) == 2) {
					button.setEnabled(false);
					button.setText(getString(R.string.receiveSuccess));
				}
			} else {
				button.setEnabled(false);
				button.setText(cha > 0 ? ("剩余" + cha + "个") : "已领完");
			}
		} else if (takeId > 0
				&& Long.parseLong(mp.get("joinId").toString()) == joinId) {// 未领取
			button.setText(getString(R.string.changeShop));
		} else {
			if (cha > 0)
				button.setText(getString(R.string.receiveGifts));
			else {
				button.setEnabled(false);
				button.setText("已领完");
			}
		}
	}

	@Override
	protected void takeClick(Button button) {
		// The button's visible label doubles as its state, so it must match the strings that
		// binderTake sets.
		if (isLogin(getString(R.string.receiveOutlets))) {
			int i = Integer.parseInt(button.getTag().toString());
			Map<String, Object> item = listItem.get(i);
			if (getString(R.string.receiveGifts).equals(
					button.getText().toString())) {
				take(item);
			} else if (getString(R.string.changeShop).equals(
					button.getText().toString())) {
				changeShop(i);
			} else if (getString(R.string.confirmReceive).equals(
					button.getText().toString())) {
				confirm(button, i, item);
			}
		}
	}

	private void take(Map<String, Object> item) {
		String url = getString(R.string.appActivity_take_url);
		requestTck(url, "joinId=" + item.get("joinId"), "正在提交数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						operateJson = json;
						// The dialog is deferred until the reload succeeds, and operateJson keeps
						// the response message for it.
						afterMethod = "afterTake";
						onUpdate();
					}
				}, false, true, 0);
	}

	public void afterTake() {
		DialogUtil.showSuccess(operateJson.getMessage(), this);
	}

	private void confirm(Button button, int i, Map<String, Object> item) {
		String url = getString(R.string.appActivity_confirm_url);
		requestTck(url, null, "正在提交数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				operateJson = json;
				afterMethod = "afterConfirm";
				onUpdate();
			}
		}, false, true, 0);
	}

	public void afterConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(operateJson.getMessage());
		builder.setPositiveButton("立即分享",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String shareUrl = getString(R.string.root_url)
								+ getString(R.string.mobile_appActivity_url);
						share("送礼品活动开始啦", "送礼品活动开始啦", shareUrl, listView);
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private void changeShop(int i) {
		requestTck(getString(R.string.appActivity_del_url), null, "正在提交数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						onUpdate();
					}
				}, false, true, 0);
	}

	public void regionClick(View view) {
		// Both are null when locating failed, because initSlidingMenu and getRegion were never
		// called.
		if (menu == null || lvRegions == null)
			return;
		// 区县滑动
		SimpleAdapter adapter = new SimpleAdapter(this, regions,
				R.layout.item_menu, new String[] { "i" },
				new int[] { R.id.tvItem });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				switch (view.getId()) {
				case R.id.tvItem:
					Map<String, Object> item = regions.get(Integer.parseInt(data.toString()));
					((TextView) view).setText(item.get("name").toString()); 
					((TextView) view).setTextColor(getResources()
							.getColor(Long.parseLong(item.get("id").toString()) == district ? R.color.red
									: R.color.black_red));
					return true;
				}
				return false;
			}
		});
		lvRegions.setAdapter(adapter);
		menu.showMenu();
	}

	public void nearbyClick(View view) {
		if (listView == null)
			return;
		// Clears the district filter and switches to the distance filter.
		district = 0;
		distance = 10;
		reloadListAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		menu.toggle();
		distance = 0;
		// The position indexes regions directly, because "all" occupies index 0.
		Map<String, Object> item = regions.get(position);
		district = Long.parseLong(item.get("id").toString());
		reloadListAdapter();
	}

	@Override
	public void onUpdate() {
		// Does nothing when locating failed, which also covers the call from onStart.
		if (RegionService.point_city_id > 0) {
			if (Member.loginer != null)
				getTakeInfo();
			else
				reloadListAdapter();
		}
	}
}
