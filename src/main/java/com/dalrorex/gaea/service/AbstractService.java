/*
 * Base for services that back a ListView. It holds the list, its rows, a PageBean and a scroll
 * listener that flags when the last row is visible and more pages remain. When scrolling stops on
 * that flag, the page listener loads more, and reloadListAdapter restarts from a fresh PageBean.
 * Subclasses must set listView and pageListener before scrolling or reloading, because both are
 * dereferenced without null checks.
 */
package com.dalrorex.gaea.service;

import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.PageBean;

public abstract class AbstractService {
	
	public static interface PageListener {
		public void setListAdapter();
		public void fullListAdapter();
	}
	
	public ListView listView = null;
	public PageBean<Map<String, Object>> pageBean = new PageBean<Map<String, Object>>(1, 30, 0, null);
	public List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	public PageListener pageListener;
	public int firstShowIndex = 0;
	public int visibleCount = 0;
	public boolean isLastRow = false;
	public boolean isFirstRow = false;
	
	public AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			firstShowIndex = listView.getFirstVisiblePosition();
			// State 0 is the idle scroll state, so loading waits until the fling ends.
			if (isLastRow && scrollState == 0) {
				pageListener.setListAdapter();
			}
			if (isFirstRow) {
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			visibleCount = visibleItemCount;
			// Example: 10 rows visible from index 20 of 30, on page 1 of 3, gives 20+10 == 30, so
			// isLastRow becomes true; on page 3 of 3 it stays false.
			if (visibleItemCount > 0 && totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && pageBean.getPage() < pageBean.getPages()) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}
			// isFirstRow is only ever set here; resetPageIndex is the only place that clears it.
			if (firstVisibleItem == 0 && pageBean.getPage() > 1) {
				isFirstRow = true;
			}
		}
	};
	
	/**
	 * 重新加载数据
	 */
	public void reloadListAdapter() {
		// Rows are cleared before the listener runs so that it refills from the first page.
		pageBean = new PageBean<Map<String, Object>>(1, 30, 0, null);
		listItem.clear();
		pageListener.setListAdapter();
	}
	
	public void resetPageIndex() {
		listView.setSelection(firstShowIndex);
		isLastRow = false;
		isFirstRow = false;
	}

}
