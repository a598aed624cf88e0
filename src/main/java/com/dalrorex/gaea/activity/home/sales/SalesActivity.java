/*
 * Shows a paged list of sales for the stored city, which region and category popups can narrow.
 * The list URL, request parameters and adapter come from the overrides below; selecting a popup
 * item stores its id and calls reloadListAdapter, so the next getParam call carries the new
 * filter. initData must run before setListener, because setListener registers listeners on the
 * popups that initData creates.
 */
package com.dalrorex.gaea.activity.home.sales;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.found.SalesAct;
import com.dalrorex.gaea.service.SaleService;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.popup.CategoriesPop;
import com.dalrorex.gaea.view.popup.RegionsPop;

import org.apache.commons.wsclient.util.JdbcUtil;

public class SalesActivity extends SalesAct implements PopupWindow.OnDismissListener {
	private LinearLayout llCategory;
	private LinearLayout llRegion;
	private TextView tvCategory;
	private TextView tvRegion;
	private RegionsPop popupRegions;
	private CategoriesPop popupCategories;
	/**
	 * All three filter ids start at 0, the same value the popups report when their placeholder
	 * label is shown.
	 */
	private long cityId = 0;
	private long districtId = 0;
	private long categoryId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		refresh.setUpdateHandle(this);
		llCategory.setOnClickListener(this);
		llRegion.setOnClickListener(this);
		popupRegions.setOnDismissListener(this);
		popupCategories.setOnDismissListener(this);
		popupRegions.setOnItemClickListener(new RegionsPop.OnItemClickListener() {
			@Override
			public void OnItemClick(long id, String name) {
				districtId = id;
				// An id of 0 restores the placeholder label instead of showing the item's name.
				tvRegion.setText(0 == id ? "地区" : name);
				reloadListAdapter();
			}
		});
		popupCategories.setOnItemClickListener(new CategoriesPop.OnItemClickListener() {
			@Override
			public void OnItemClick(long id, String name) {
				categoryId = id;
				tvCategory.setText(0 == id ? "类目" : name);
				reloadListAdapter();
			}
		});
	}

	private void initData() {
		// Long.valueOf throws NumberFormatException if the setting is missing or not numeric.
		cityId = Long.valueOf(JdbcUtil.get().getSetting("selectCity"));
		setListAdapter();
		popupRegions = new RegionsPop(this, cityId);
		popupCategories = new CategoriesPop(this);
	}

	private void initView() {
		refresh = findView(R.id.refresh);
		initListView(R.id.ltvList, true);
		gressLayout = findView(R.id.lltGress);
		llCategory = findView(R.id.llCategory);
		tvCategory = findView(R.id.tvCategory);
		llRegion = findView(R.id.llRegion);
		tvRegion = findView(R.id.tvRegion);
	}

	@Override
	public String getListUrl() {
		return getString(R.string.bossActivity_list_url);
	}

	@Override
	public String getParam() {
		// Requests the page after the current one, so a pageBean page of 0 sends page 1.
		return web.getParams(new String[] { "cityId", "districtId", "categoryId", "page", "pageSize" }, new Object[] { cityId, districtId, categoryId, pageBean.getPage() + 1L, pageBean.getPageSize() });
	}

	@Override
	public int getTitleId() {
		return R.string.sales;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llRegion:
			llRegion.setSelected(true);
			// The x and y offsets of 0 and 1 drop the popup one pixel below the tapped row.
			popupRegions.showAsDropDown(view, 0, 1);
			break;
		case R.id.llCategory:
			llCategory.setSelected(true);
			popupCategories.showAsDropDown(view, 0, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected SimpleAdapter getAdapter() {
		return SaleService.get().getAdapter(listItem, this, R.layout.item_sales);
	}

	@Override
	public void onDismiss() {
		llRegion.setSelected(false);
		llCategory.setSelected(false);
	}
}
