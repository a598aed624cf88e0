/*
 * Plain nearby-shop list. It loads the first page only when a city was located; otherwise it just
 * shows a failure prompt and never builds the list.
 */
package com.dalrorex.gaea.activity.found;

import android.os.Bundle;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.RegionService;

import org.apache.commons.wsclient.util.PointUtil;

public class ShopActivity extends ShopAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		point = PointUtil.get().getPoint();
		if (RegionService.point_city_id <= 0)
			prompt("定位失败");
		else {
			initView();
			setListAdapter();
		}
	}

	@Override
	public String getParam() {
		// Requests the page after the one stored in pageBean.
		return web.getParams(new String[] { "longitude", "latitude", "page",
				"pageSize" }, new Object[] { point[0], point[1],
				pageBean.getPage() + 1, pageSize });
	}

	@Override
	public String getListUrl() {
		return getString(R.string.shop_scope_url);
	}

	@Override
	public int getItemLayout() {
		return R.layout.item_shop;
	}
}
