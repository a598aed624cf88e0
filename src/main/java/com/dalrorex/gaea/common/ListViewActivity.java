/*
 * Base activity for a paged list: subclasses supply the adapter and the page loader, and this
 * class wires the ListView's scroll, click and long-press listeners around the shared listItem
 * rows and pageBean paging state. initListView must run first, since every other method
 * dereferences listView. Reaching the bottom while more pages remain arms isLastRow, and the next
 * idle scroll state calls setListAdapter to load more; reloadListAdapter restarts from page 1. In
 * refresh mode a blank header shifts adapter positions by one, so those listeners subtract one
 * before indexing listItem.
 */
package com.dalrorex.gaea.common;

import android.annotation.SuppressLint;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalrorex.gaea.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.PageBean;

@SuppressLint("HandlerLeak")
public abstract class ListViewActivity extends AbstractActivity {

	// 内容显示列表
	protected ListView listView = null;

	// 无内容显示页面
	protected View header;

	protected SimpleAdapter adapter;

	protected List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

	protected int firstShowIndex = 0;

	protected int visibleCount = 0;

	protected int pageSize = 15;

	protected boolean isLastRow = false;

	protected boolean isFirstRow = false;

	protected Map<String, Object> contextMap = null;

	/**
	 * Built from pageSize during field initialization, so it relies on pageSize being declared
	 * above it; a later change to pageSize only takes effect when reloadListAdapter builds a new
	 * PageBean.
	 */
	protected PageBean pageBean = new PageBean(1L, pageSize, 0L);

	protected boolean isSecond = false;

	/**
	 * With isRefresh, a blank header and footer are added and the offset-correcting listeners are
	 * chosen; header is looked up only in that branch, so setNoResult does nothing otherwise.
	 */
	protected void initListView(int viewId, boolean isRefresh) {
		listView = findView(viewId);
		listView.setOnScrollListener(listPageScroll);
		if (isRefresh) {
			header = findView(R.id.lltNoResult);
			listView.addHeaderView(new View(this));
			listView.addFooterView(new View(this));
			listView.setOnItemClickListener(itemRefreshClickListener);
			listView.setOnCreateContextMenuListener(contextRefreshMenuListener);
		} else {
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnCreateContextMenuListener(contextMenuListener);
		}
		adapter = getAdapter();
		listView.setAdapter(adapter);
	}

	public void setNoResult() {
		if (header != null) {
			// Example: with zero rows the list is hidden and the no-result view is shown; with any
			// rows it is the other way round.
			listView.setVisibility(listItem.size() > 0 ? View.VISIBLE : View.GONE);
			header.setVisibility(listItem.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 当前页面发生变化
	 */
	@Override
	public void onUpdate() {
		reloadListAdapter();
	}

	protected void reloadListAdapter() {
		// Page, rows and scroll index are reset before setListAdapter runs, so the reload starts
		// again from page 1 with no rows kept from earlier pages.
		pageBean = new PageBean(1L, pageSize, 0L);
		listItem.clear();
		firstShowIndex = 0;
		adapter = this.getAdapter();
		listView.setAdapter(adapter);
		this.setListAdapter();
	}

	/**
	 * Unlike reloadListAdapter, pageBean and listItem are left as they are.
	 */
	protected void reloadSecondListAdapter() {
		adapter = this.getAdapter();
		listView.setAdapter(adapter);
		isSecond = true;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 得到adapter
	 */
	protected abstract SimpleAdapter getAdapter();

	/**
	 * 设置相关的显示页面
	 */
	public abstract void setListAdapter();

	public abstract void listItemClick(Map<String, Object> data, View view, int position);

	public void listItemContextClick(Map<String, Object> data) {

	}

	// 列表翻页滑动事件
	private AbsListView.OnScrollListener listPageScroll = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			firstShowIndex = listView.getFirstVisiblePosition();
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				setListAdapter();
				isLastRow = false;
			}

			if (isFirstRow) {
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			visibleCount = visibleItemCount;

			// Recomputed on every callback, so only the latest position counts. Example: first 10,
			// visible 5, total 15 on page 1 of 3 sets it; the same position on page 3 of 3 leaves
			// it false.
			isLastRow = false;
			if (visibleItemCount > 0 && totalItemCount > 0) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					if (pageBean.getPage() < pageBean.getPages()) {
						isLastRow = true;
					}

				}
			}
			if (firstVisibleItem == 0 && pageBean.getPage() > 1) {
				isFirstRow = true;
			}
		}
	};

	// 列表项点击事件处理
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listItemClick(listItem.get(position), view, position);
		}

	};

	// 列表项点击事件处理（带头部视图）
	private AdapterView.OnItemClickListener itemRefreshClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the blank header, so the first data row arrives as 1 and maps to
			// listItem index 0.
			listItemClick(listItem.get(position - 1), view, position - 1);
		}

	};

	// 长按菜单事件处理
	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			listItemContextClick(listItem.get(info.position));
		}
	};

	// 长按菜单事件处理（带头部视图）
	private View.OnCreateContextMenuListener contextRefreshMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			listItemContextClick(listItem.get(info.position - 1));
		}
	};

}
