/*
 * Abstract base for paged lists of activities, where subclasses supply only the request URL and
 * its parameters. setListAdapter fetches one page and rebuilds pageBean from its page, pageSize
 * and totalItems. It then appends each entry of params.result, converted by SaleService, to
 * listItem before refreshing the view.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.view.View;
import android.widget.SimpleAdapter;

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
 * @category 列表界面
 * 
 */
public abstract  class ListActivity extends ListViewActivity {
	@Override
	protected SimpleAdapter getAdapter() {
		return SaleService.get().getCityAdapter(this, listItem, null);
	}

	@Override
	public void setListAdapter() {
		requestTck(getListUrl(), getParam(), "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json json) {
				try {
					// The response must hold a pageBean object carrying the paging numbers and a
					// params.result array.
					JSONObject jsonObject = (JSONObject) json
							.getKeyData("pageBean");
					pageBean = new PageBean<>(
							jsonObject.getLong("page"), jsonObject
									.getLong("pageSize"), jsonObject
									.getLong("totalItems"), null);
					JSONArray array = jsonObject.getJSONObject(
							"params").getJSONArray("result");
					// Rows are appended, so pages add up; the current listItem size is passed as
					// each new row's index.
					for (int i = 0; i < array.length(); i++) {
						listItem.add(SaleService.get().cityTurn(
								array.getJSONObject(i), listItem.size(),ListActivity.this));
					}
				} catch (Exception e) {
					// A parse failure is only logged, and the UI updates below still run so the
					// loading state ends.
					DensityUtil.e("setListAdapter");
				}
				setNoResult();
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessage(1);
			}
		}, true, true, 0L);
	}

	public abstract String getParam() ;
	
	public abstract String getListUrl() ;

	@Override
	public void listItemClick(Map<String, Object> item, View v, int position) {
		SaleService.get().itemClick(item, this, null);
	}

	@Override
	public void onUpdate() {
		// Pull-to-refresh reloads the list through the superclass.
		super.reloadListAdapter();
	}

}
