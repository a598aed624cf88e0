/*
 * Lists activities near the device, using the point from PointUtil. When no city was located, only
 * a prompt is shown and the list is never set up or requested. Each request sends point[0] as
 * longitude, point[1] as latitude and the next page number.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.view.PullToRefresh;

import org.apache.commons.wsclient.util.PointUtil;

/**
 * @category 定位列表
 * 
 */
public class NearbyListActivity extends ListActivity {
	private double[] point;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_nearby_sale);
		setTopTitle("周边活动", false, null);
		point = PointUtil.get().getPoint();
		// A city id of zero or below counts as a failed location.
		if (RegionService.point_city_id <= 0L) {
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
		// Asks for the page after the current one, so a pageBean at page 2 requests page 3.
		String param = web.getParams(
				new String[] { "longitude", "latitude", "page", "pageSize" },
				new Object[] { point[0], point[1], pageBean.getPage() + 1L,
						pageBean.getPageSize() });
		return param;
	}

	@Override
	public String getListUrl() {
		return "/bossActivity/scope.htm";
	}
}
