/*
 * Shows a paged list with an optional pull-to-refresh view, leaving row data, the adapter and row
 * clicks to subclasses. onActivityCreated registers for refresh callbacks, sets up the list
 * through initListView and then calls reloadListAdapter. reloadListAdapter resets paging and rows
 * and calls the subclass's setListAdapter to load. The scroll listener calls setListAdapter again
 * when the bottom is reached and more pages remain. The listeners, adapter, listItem and pageBean
 * are shared by these paths, and edit() turns paging, clicks and pulling off and on. findViewById
 * works only after onCreateView has stored the inflated view.
 */
package com.dalrorex.gaea.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.my.MyFavoritesActivity;
import com.dalrorex.gaea.view.PullToRefresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.util.WebUtil;

@SuppressLint("HandlerLeak") public abstract class ListViewFragment extends MyFavoritesFragment implements PullToRefresh.UpdateHandle {

	/** 主要的视图. */
	protected View view;

	/** 主Activity. */
	protected MyFavoritesActivity main;

	/** 加载图标布局. */
	protected LinearLayout lltGress;

	/** 列表对象. */
	protected ListView listView = null;

	/** 初始化类<code>WebUtil</code>对象. */
	protected WebUtil web = WebUtil.get();

	/** <code>ListItem</code>对象. */
	protected List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

	/** 显示列表分割字符串. */
	protected static final String SPLIT_STR = "Φ";

	/** 列表第一个显示index. */
	protected int firstShowIndex = 0;

	/** 当前页显示条目个数. */
	protected int visibleCount = 0;

	/** 页大小. */
	protected int pageSize = 15;

	/** 对象类<code>PageBean</code>对象，见{@link PageBean}. */
	protected PageBean<?> pageBean = new PageBean<Object>(1L, pageSize, 0L, null);

	/** 是否已经到最后一行. */
	protected boolean isLastRow = false;

	/** 是否已经到第一行. */
	protected boolean isFirstRow = false;

	/** 行选项点击参数. */
	protected Map<String, Object> contextMap = null;

	/** 列表分页滚动监听. */
	private AbsListView.OnScrollListener listPageScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Recorded on every scroll-state change; reloadListAdapter puts it back to 0.
			firstShowIndex = listView.getFirstVisiblePosition();
			// The next page is loaded only once scrolling comes to rest at the bottom, so a fling
			// past the end causes one setListAdapter call rather than one per onScroll. Clearing
			// the flag stops a repeat on the next state change.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				setListAdapter();
				isLastRow = false;
			}
			if (isFirstRow) {
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			visibleCount = visibleItemCount;
			// Recomputed on each callback, so moving away from the bottom cancels a pending load.
			isLastRow = false;
			if (visibleItemCount > 0 && totalItemCount > 0) {
				// totalItemCount includes the header and footer views when initListView added
				// them. Example: first 10, visible 7, total 17 reaches the end, and with page 1 of
				// 3 the flag is set.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (pageBean.getPage() < pageBean.getPages()) {
						isLastRow = true;
					}
				}
			}
			// Set when the top row is visible while a page after the first is held.
			if (firstVisibleItem == 0) {
				if (pageBean.getPage() > 1)
					isFirstRow = true;
			}
		}
	};

	/** 页点击监听. */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// No header in this mode, so the position indexes listItem directly.
			Map<String, Object> data = (Map<String, Object>) listItem.get(position);
			listItemClick(data, view, position);
		}
	};

	/** 带头部视图的列表项点击监听. */
	protected AdapterView.OnItemClickListener itemRefreshClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The empty header added in initListView takes position 0, so position 1 maps to
			// listItem[0].
			Map<String, Object> data = (Map<String, Object>) listItem.get(position - 1);
			listItemClick(data, view, position - 1);
		}
	};

	/** 列表适配器. */
	protected SimpleAdapter adapter;

	/**
	 * 列表项点击监听.
	 * 
	 * @param data
	 *            数据参数
	 * @param itemView
	 *            视图
	 * @param position
	 *            索引
	 */
	public abstract void listItemClick(Map<String, Object> data, View itemView, int position);

	/**
	 * 设置列表适配器.
	 */
	public abstract void setListAdapter();

	/** {@inheritDoc} */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored because findViewById in this class searches this view.
		view = inflater.inflate(R.layout.fragment_list, container, false);
		return view;
	}

	/** {@inheritDoc} */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cast assumes the host activity is a MyFavoritesActivity; another host throws
		// ClassCastException here.
		main = (MyFavoritesActivity) getActivity();
		refresh = (PullToRefresh) findViewById(R.id.refresh);
		// The layout may lack the refresh view, so registration is skipped when it is absent.
		if (refresh != null) {
			refresh.setUpdateHandle(this);
		}
		initListView(R.id.ltvList, true);
		reloadListAdapter();
	}

	/**
	 * 初始化列表视图.
	 * 
	 * @param viewId
	 *            列表视图Id
	 * @param isRefresh
	 *            是否添加头部和尾部视图
	 */
	protected void initListView(int viewId, boolean isRefresh) {
		lltGress = (LinearLayout) findViewById(R.id.lltGress);
		listView = (ListView) findViewById(viewId);
		listView.setOnScrollListener(listPageScroll);
		if (isRefresh) {
			// Empty header and footer views; the header shifts every row position by one, which is
			// why itemRefreshClickListener is used.
			listView.addHeaderView(new View(main));
			listView.addFooterView(new View(main));
			listView.setOnItemClickListener(itemRefreshClickListener);
		} else {
			listView.setOnItemClickListener(itemClickListener);
		}
		// Headers and footers are added before setAdapter, which older Android releases require.
		adapter = getAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 重新加载列表数据.
	 */
	protected void reloadListAdapter() {
		// Back to page 1 with zero total items and no rows, so the following setListAdapter starts
		// the list from scratch.
		this.pageBean = new PageBean<Object>(1L, pageSize, 0L, null);
		this.listItem.clear();
		this.firstShowIndex = 0;
		// A fresh adapter from the subclass replaces the old one before loading.
		adapter = getAdapter();
		listView.setAdapter(adapter);
		setListAdapter();
	}

	/**
	 * 获取列表适配器对象.
	 * 
	 * @return 列表适配器对象
	 */
	protected abstract SimpleAdapter getAdapter();

	/**
	 * 列表上下文项点击事件.
	 * 
	 * @param item
	 *            <code>Map<String, Object></code>对象
	 */
	public void listItemContextClick(Map<String, Object> item) {
	}

	/** {@inheritDoc} */
	@Override
	public void onUpdate() {
		// A pull-to-refresh gesture reloads from the first page.
		reloadListAdapter();
	}

	/**
	 * 根据Id获取视图对象.
	 * 
	 * @param id
	 *            视图Id
	 * @return 视图对象
	 */
	protected View findViewById(int id) {
		return view.findViewById(id);
	}

	/**
	 * Prompt.
	 * 
	 * @param msg
	 *            the msg
	 */
	public void prompt(String msg) {
		// Uses the application context held by ComplexRes, not the fragment's activity.
		Toast.makeText(ComplexRes.context.application, msg, Toast.LENGTH_LONG).show();
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public void edit() {
		// Every current row gets the activity's edit state under "isEdit" before the list is
		// redrawn or reloaded.
		for (Map<String,Object> map : listItem) {
			map.put("isEdit", main.isEdit());
		}
		if (main.isEdit()) {
			// In edit mode, activity scrolling, row clicks, paging and pulling are turned off and
			// only the current rows are redrawn.
			main.setCanScroll(false);
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			refresh.setCallPull(false);
			adapter.notifyDataSetChanged();
		} else {
			// Leaving edit mode restores the header-mode click listener and the paging, then
			// reloads from page 1.
			main.setCanScroll(true);
			listView.setOnScrollListener(listPageScroll);
			listView.setOnItemClickListener(itemRefreshClickListener);
			refresh.setCallPull(true);
			reloadListAdapter();
		}
	}

	/**
	 * 以当前索引更新各列表项的收藏标记.
	 */
	@SuppressWarnings("unchecked")
	/**
	 * Removes the row whose "hasFavorite" carries the same id (the part before SPLIT_STR) as tag,
	 * then renumbers the rest.
	 */
	protected void removeFavorite(String tag) {
		// Example: tag "42Φ3" gives id "42", which matches a row whose "hasFavorite" is "42Φ0".
		// Only the first match is removed.
		String id = tag.split(SPLIT_STR)[0];
		for (int i = 0; i < listItem.size(); i++) {
			if (id.equals(listItem.get(i).get("hasFavorite").toString().split(SPLIT_STR)[0])) {
				listItem.remove(i);
				break;
			}
		}
		refreshListItem();
	}

	/**
	 * Rewrites each row's "hasFavorite" as id, SPLIT_STR, current index, so the suffix follows the
	 * row's position. Example: rows "5Φ0", "7Φ1", "9Φ2" with the middle one removed become "5Φ0",
	 * "9Φ1".
	 */
	protected void refreshListItem() {
		for (int i = 0; i < listItem.size(); i++) {
			Map<String, Object> map = listItem.get(i);
			String hasFavorite = map.get("hasFavorite").toString();
			hasFavorite = hasFavorite.split(SPLIT_STR)[0] + SPLIT_STR + i;
			map.put("hasFavorite", hasFavorite);
			listItem.set(i, map);
		}
		// Redraws the list so the views pick up the renumbered values.
		adapter.notifyDataSetChanged();
	}
}
