/*
 * Lists sales near the device's current position, built on the paged list behaviour of SalesAct.
 * onCreate reads the position first. Only when a city id is known does it wire the refresh view
 * and start the first request. getParam then sends that position with each page request.
 */
package com.dalrorex.gaea.activity.found;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.service.SaleService;
import com.dalrorex.gaea.view.PullToRefresh;

import org.apache.commons.wsclient.util.PointUtil;

/**
 * 附近特卖
 */
public class NearbySaleAcitivity extends SalesAct {
	private double[] point;

	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_nearbysale);
		point = PointUtil.get().getPoint();
		// With no city id, only the prompt is shown: no list or refresh view is bound and nothing
		// is requested.
		if (RegionService.point_city_id <= 0) {
			prompt("定位失败");
		} else {
			gressLayout = findView(R.id.lltGress);
			refresh = findView(R.id.refresh);
			refresh.setUpdateHandle(this);
			initListView(R.id.listview, true);
			setListAdapter();
		}
	}

	@Override
	public String getParam() {
		// Asks for the page after the last one loaded. For example, once page 2 is in pageBean,
		// this sends page 3 with the same page size.
		return web.getParams(new String[] { "longitude", "latitude", "page",
				"pageSize" }, new Object[] { point[0], point[1],
				pageBean.getPage() + 1L, pageBean.getPageSize() });
	}

	@Override
	public String getListUrl() {
		return getString(R.string.bossActivity_scope_url);
	}

	@Override
	public int getTitleId() {
		return R.string.sale;
	}

	@Override
	protected SimpleAdapter getAdapter() {
		return SaleService.get().getAdapter(listItem, this,
				R.layout.item_nearbysale);
	}
}
