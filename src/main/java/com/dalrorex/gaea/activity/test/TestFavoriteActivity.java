/*
 * Shows four favorite lists in swipeable pages, one per tab, and loads each list page by page from
 * the server. Each tab i owns slot i of the parallel arrays: a PullToRefresh, a list view, a list
 * of row maps, a PageBean and a SimpleAdapter. The field index selects the tab that every callback
 * acts on. Switching pages through the GlideView calls changed(), which loads the first batch for
 * an empty tab. Scrolling to the bottom and pulling to refresh also go through setListAdapter,
 * whose response appends rows and then stops the refresh indicator via refreshHandler. Item clicks
 * remember the row so that onActivityResult can patch it.
 */
package com.dalrorex.gaea.activity.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.SaleService;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.GlideChangedListener;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.view.GlideView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐藏界面 -- 测试 -- 列表
 * 
 */
@SuppressLint("HandlerLeak")
public class TestFavoriteActivity extends AbstractActivity {

	// 0 案例 1 活动 2优惠券
	private int index = 0;
	// 设定单页条数
	private int pageSize = 12;
	/**
	 * count sizes every per-tab array and bounds the setup and title loops, so it must match the
	 * four views looked up in onCreate and the four entries of listUrl.
	 */
	private int count = 4;
	/**
	 * Row index of the last clicked item in the current tab, already adjusted for the header view;
	 * onActivityResult range-checks it before use.
	 */
	private int click = 0;

	protected PullToRefresh[] refresh;
	private TextView[] titles;

	private GlideView gevIndex;
	private AbsListView[] listView;
	private List[] listItem = new List[count];
	/**
	 * One paging state per tab; setListAdapter replaces the current tab's bean with the one the
	 * server returns.
	 */
	private PageBean[] pageBean = { new PageBean(1l, pageSize, 0l),
			new PageBean(1l, pageSize, 0l),
			new PageBean(1l, pageSize, 0l),
			new PageBean(1l, pageSize, 0l) };
	private SimpleAdapter[] adapter = new SimpleAdapter[count];

	private int[] firstShowIndex = new int[count], visibleCount = new int[count];
	/**
	 * Per-tab scroll flags set in onScroll; isLastRow triggers the next page load once scrolling
	 * stops.
	 */
	private boolean[] isLastRow = new boolean[count], isFirstRow = new boolean[count];

	/**
	 * Request URL resource for each tab, in the same order as titles, refresh and listView.
	 */
	private int[] listUrl = new int[] { R.string.bossCase_favorite_url,
			R.string.bossActivity_favorite_url,
			R.string.couponMember_favorite_url,
			R.string.freeJoin_favorite_url };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_favorites);

		gressLayout = findView(R.id.lltGress);
		gevIndex = findView(R.id.gevIndex);
		gevIndex.setOnViewChangedListener(glideListener);

		titles = new TextView[] { (TextView) findView(R.id.tvCases),
				(TextView) findView(R.id.tvSales),
				(TextView) findView(R.id.tvCoupon),
				(TextView) findView(R.id.tvDailyFree) };
		refresh = new PullToRefresh[] {
				(PullToRefresh) findView(R.id.refresh0),
				(PullToRefresh) findView(R.id.refresh1),
				(PullToRefresh) findView(R.id.refresh2),
				(PullToRefresh) findView(R.id.refresh3) };
		listView = new AbsListView[] {
				(AbsListView) findView(R.id.listview0),
				(AbsListView) findView(R.id.listview1),
				(AbsListView) findView(R.id.listview2),
				(AbsListView) findView(R.id.listview3) };

		for (int i = 0; i < count; ++i) {
			listItem[i] = new ArrayList<Map<String, Object>>();
			// The tag carries the tab number on each refresh view and list view.
			refresh[i].setTag(i);
			refresh[i].setUpdateHandle(this);
			listView[i].setTag(i);
			listView[i].setOnScrollListener(listPageScroll);
			// Tab 0 is a StaggeredGridView and the others are ListViews, so the cast has to follow
			// the tab. The empty header and footer views shift adapter positions by one, which is
			// why item clicks subtract one.
			if (i == 0) {
				((StaggeredGridView) listView[i]).addHeaderView(new View(this));
				((StaggeredGridView) listView[i]).addFooterView(new View(this));
			} else {
				((ListView) listView[i]).addHeaderView(new View(this));
				((ListView) listView[i]).addFooterView(new View(this));
			}
			listView[i].setOnItemClickListener(itemClickListener);
			// getMethod only finds public methods, so getAdapter0 to getAdapter3 must stay public.
			// If one is missing or throws, that tab's adapter stays null.
			try {
				adapter[i] = (SimpleAdapter) getClass()
						.getMethod("getAdapter" + i).invoke(this);
				listView[i].setAdapter(adapter[i]);
			} catch (Exception e) {
			}
		}
		// Highlights tab 0 and loads its first batch, since index starts at 0.
		changed();
	}

	/**
	 * Resets all titles to the plain background and gives the selected one the rounded drawable.
	 * Data is fetched only when the selected tab has no rows yet, so returning to a filled tab
	 * keeps its rows without a new request.
	 */
	private void changed() {
		for (int i = 0; i < count; ++i)
			titles[i].setBackgroundColor(getResources().getColor(
					R.color.Cffffff));
		titles[index].setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_eb4343_corners));
		if (listItem[index].size() == 0)
			setListAdapter();
	}

	/**
	 * SimpleAdapter binds by position: the n-th key fills the n-th view id, so keys and ids must
	 * stay in the same order and have the same length.
	 */
	public SimpleAdapter getAdapter0() {
		String[] keys = { "pic1", "title", "likeCount", "pv", "panoramicUrl",
				"id" };
		SimpleAdapter adapter = new SimpleAdapter(this, listItem[0],
				R.layout.item_case, keys, new int[] { R.id.ivCase,
						R.id.tvCaseName, R.id.tvLike, R.id.tvRead, R.id.iv3d,
						R.id.ivDelete });
		return adapter;
	}

	public SimpleAdapter getAdapter1() {
		return SaleService.get().getAdapter(listItem[1], this,
				R.layout.item_sales);
	}

	/**
	 * Tabs 2 and 3 share the item_coupon layout and the same key set.
	 */
	public SimpleAdapter getAdapter2() {
		String[] keys = { "amount", "name", "views", "haveGetCount" };
		SimpleAdapter adapter = new SimpleAdapter(this, listItem[2],
				R.layout.item_coupon, keys, new int[] { R.id.tvAmount,
						R.id.tvName, R.id.tvViews, R.id.tvGet });
		return adapter;
	}

	public SimpleAdapter getAdapter3() {
		String[] keys = { "amount", "name", "views", "haveGetCount" };
		SimpleAdapter adapter = new SimpleAdapter(this, listItem[3],
				R.layout.item_coupon, keys, new int[] { R.id.tvAmount,
						R.id.tvName, R.id.tvViews, R.id.tvGet });
		return adapter;
	}

	public void setListAdapter() {
		// Requested image width is half of the screen width after subtracting
		// DensityUtil.dip2px(this, 30). For example, a win_size[0] of 1080 with 90 returned gives
		// (1080 - 90) / 2 = 495.
		int width = (ComplexRes.context.win_size[0] - DensityUtil.dip2px(this,
				30)) / 2;
		// Asks for the page after the one held in pageBean[index]; after each response, that bean
		// holds the page the server reported.
		String param = web.getParams(new String[] { "page", "pageSize", "width" },
				new Object[] { (pageBean[index].getPage() + 1), pageSize, width });
		requestTck(getString(listUrl[index]), param, "正在加载数据....",
				new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONObject obj = (JSONObject) json
									.getKeyData("pageBean");
							// The server's page, pageSize and totalItems replace the local bean.
							// onScroll compares getPage() with getPages() from this bean to decide
							// whether more pages exist.
							pageBean[index] = new PageBean(obj.getLong("page"),
									obj.getLong("pageSize"), obj
											.getLong("totalItems"));
							JSONArray jsonArr = obj.getJSONObject("params")
									.getJSONArray("result");
							// New rows are appended, not replaced, so earlier pages stay in the
							// list.
							for (int i = 0; i < jsonArr.length(); ++i) {
								listItem[index].add(turn(jsonArr
										.getJSONObject(i)));
							}
							adapter[index].notifyDataSetChanged();
							// Sent on both success and failure so the pull-to-refresh indicator
							// ends either way.
							refreshHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							DensityUtil.e("setListAdapter");
							refreshHandler.sendEmptyMessage(1);
						}
					}
				}, true, true, 0L);
	}

	@Override
	public void onUpdate() {
		try {
			// Pull to refresh starts the tab over: paging state and rows are cleared and a fresh
			// adapter is attached, so the old rows are gone before the new request is sent.
			pageBean[index] = new PageBean(1l, pageSize, 0l, null);
			listItem[index].clear();
			firstShowIndex[index] = 0;
			adapter[index] = (SimpleAdapter) getClass().getMethod(
					"getAdapter" + index).invoke(this);
			listView[index].setAdapter(adapter[index]);
			setListAdapter();
		} catch (Exception e) {
			DensityUtil.e("onUpdate");
		}
	}

	private Map<String, Object> turn(JSONObject json) throws Exception {
		Map<String, Object> map = null;
		// Only tab 1 uses its own converter, which also receives the current row count, the index
		// the new row will take. The other tabs use the generic JSON-to-map conversion, and an
		// index outside 0..3 yields null.
		switch (index) {
		case 0:// 案例
			map = EntityUtil.get().jsonToMap(json);
			break;
		case 1:// 活动
			map = SaleService.get().turn(json, listItem[index].size());
			break;
		case 2:// 优惠券
			map = EntityUtil.get().jsonToMap(json);
			break;
		case 3:
			map = EntityUtil.get().jsonToMap(json);
			break;
		}
		return map;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position includes the header view at 0, so position - 1 indexes listItem.
			click = (int) position - 1;
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) listItem[index]
					.get((int) position - 1);
			switch (index) {
			case 0:// 案例
				break;
			// Only tab 1 reacts to clicks, handing the row to SaleService.
			case 1:// 活动
				SaleService.get().itemClick(map, TestFavoriteActivity.this,
						"我的收藏");
				break;
			case 2:// 优惠券
				break;
			case 3:
				break;
			}
		}
	};

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// click is checked against the current tab's list because the tab or the list may have
		// changed since the click; without a valid row, nothing is patched.
		Map<String, Object> map = click >= 0 && click < listItem[index].size()
				? (Map<String, Object>) listItem[index].get(click) : null;
		if (data != null && map != null) {
			try {
				switch (index) {
				case 0:// 案例
					break;
				// Tab 1 expects a JSON string extra named sale and copies its likeCount and love
				// into the clicked row. A missing or malformed extra is caught and logged.
				case 1:// 活动
					JSONObject json = new JSONObject(
							data.getStringExtra("sale"));
					map.put("likeCount", json.get("likeCount"));
					map.put("love", json.get("love"));
					break;
				case 2:// 优惠券
					break;
				case 3:
					break;
				}
			} catch (Exception e) {
				DensityUtil.e("onActivityResult");
			}
		}
		// Runs even when nothing was patched, redrawing the current tab.
		adapter[index].notifyDataSetChanged();
	}

	/**
	 * 拖动 切换item状态 监听
	 */
	private AbsListView.OnScrollListener listPageScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			firstShowIndex[index] = listView[index].getFirstVisiblePosition();
			// A load happens only after scrolling stops with the last row in view and more pages
			// available. Clearing the flag keeps the next idle event from loading again until
			// onScroll sets it anew.
			if (isLastRow[index] && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				setListAdapter();
				isLastRow[index] = false;
			}
			if (isFirstRow[index]) {

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visibleCount[index] = visibleItemCount;// 每屏幕最大可展示数量
			// Example: with 20 items and 8 visible from position 12, 12 + 8 == 20, so the bottom
			// is reached; the flag is then set only if the current page is below the page count.
			if (visibleItemCount > 0 // 列表有数据
					&& totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount) == totalItemCount // 滚动到最后一行
					&& pageBean[index].getPage() < pageBean[index].getPages()) // 当前加载页小于总页（下页有数据）
				isLastRow[index] = true;
			else
				isLastRow[index] = false;
			if (firstVisibleItem == 0// 滚动到第一行
					&& pageBean[index].getPage() > 1)// 当前加载页大于1（上页有数据）
				isFirstRow[index] = true;
		}
	};

	protected Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what value, ends the update on the tab that is current
			// when the message is handled.
			refresh[index].endUpdate();
		}
	};

	private GlideChangedListener glideListener = new GlideChangedListener() {
		@Override
		public void onViewChanged(int _index) {
			// Page swipes set the current tab before changed() runs, because changed() and every
			// listener read index.
			index = _index;
			changed();
		}
	};
}
