/*
 * Base for paged sale lists. Subclasses supply the request URL, the parameters and the title; this
 * class fetches a page and appends its rows. listItemClick records the tapped row, so that
 * onActivityResult can write the returned like count and love flag back into that row. After a
 * login result, it refreshes the same fields from the server for the sale held by SaleService.
 */
package com.dalrorex.gaea.activity.found;

import android.content.Intent;
import android.view.View;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.SaleService;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特卖列表
 */
public abstract class SalesAct extends ListViewActivity {
	/**
	 * Index of the last tapped row, read by onActivityResult. It stays 0 until a row is tapped.
	 */
	protected int click = 0;

	@Override
	public void setListAdapter() {
		requestTck(getListUrl(), getParam(), "正在加载数据....",
				new ResponseListener() {
					@SuppressWarnings("unchecked")
					public void onSuccess(Json json) {
						// The response's pageBean replaces the current paging state. Rows from
						// params.result are appended, not swapped in, and each is built with its
						// index in listItem.
						try {
							JSONObject obj = (JSONObject) json
									.getKeyData("pageBean");
							pageBean = new PageBean<Map<String, Object>>(obj
									.getLong("page"), obj.getLong("pageSize"),
									obj.getLong("totalItems"));
							JSONArray jsonArr = obj.getJSONObject("params")
									.getJSONArray("result");
							for (int i = 0; i < jsonArr.length(); i++) {
								listItem
										.add(SaleService
												.get()
												.turn(jsonArr.getJSONObject(i),
														listItem.size()));
							}
						} catch (Exception e) {
							// A parse failure is only logged. The lines below still run, so the
							// empty-state view, the adapter and the refresh state reflect whatever
							// rows were added.
							DensityUtil.e("setListAdapter");
						}
						setNoResult();
						adapter.notifyDataSetChanged();
						refreshHandler.sendEmptyMessage(1);
					}
				}, true, true, 0L);
	}

	public abstract String getListUrl();

	public abstract String getParam();

	public abstract int getTitleId();

	public void listItemClick(Map<String, Object> map, View v, int position) {
		click = position;
		SaleService.get().itemClick(listItem.get(position),
				SalesAct.this, getString(getTitleId()));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login, the detail for SaleService's clickLoveMap is fetched again and
		// its likeCount and love are copied into that map before the list is redrawn.
		if (LOGIN_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			final Map<String, Object> map = SaleService.get().clickLoveMap;
			String param = web.getParams(new String[] { "activityId" },
					new Object[] { map.get("id") });
			requestTck(getString(R.string.bossActivity_detail_url), param,
					null, new ResponseListener() {
						@Override
						public void onSuccess(Json json) {
							try {
								JSONObject object = (JSONObject) json
										.getKeyData("result");
								map.put("likeCount", object.get("likeCount"));
								map.put("love", object.get("love"));
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					}, false, true, 0L);
		}
		// This runs independently of the login branch. Any result carrying a "sale" JSON extra
		// updates the row at index click.
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data.getStringExtra("sale"));
				listItem.get(click).put("likeCount", json.get("likeCount"));
				listItem.get(click).put("love", json.get("love"));
			} catch (Exception e) {
				DensityUtil.e("onActivityResult");
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onUpdate() {
		super.reloadListAdapter();
	}
}
