/*
 * PullToRefreshBase over a plain ListView that also listens to its scrolling. When scroll loading
 * is enabled, a LoadingLayout is added as a non-selectable list footer and replaces the container
 * footer through getFooterLayout. Reaching the last row while not dragging then starts a load.
 */
package com.dalrorex.gaea.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView；开启滑动加载时，滑到最后一项自动加载更多，提示显示在列表 footer
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private LoadingLayout mListFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new ListView(context);
		// This runs inside the base constructor, before this class's fields are set. mListFooter
		// is created only later, by setScrollLoadEnabled.
		lv.setOnScrollListener(this);
		return lv;
	}

	@Override
	public void setScrollLoadEnabled(boolean enabled) {
		super.setScrollLoadEnabled(enabled);
		// Adds the list footer at most once. Disabling later leaves it in the list, but
		// getFooterLayout falls back to the container footer.
		if (enabled && mListFooter == null) {
			mListFooter = new LoadingLayout(getContext(), false);
			mRefreshableView.addFooterView(mListFooter, null, false);
		}
	}

	@Override
	protected LoadingLayout getFooterLayout() {
		return scrollLoadEnabled && mListFooter != null ? mListFooter : mFooter;
	}

	/** 清空全部后，去掉“没有更多数据”的提示 */
	public void setClearAllMoreData(boolean clear) {
		if (clear) {
			setHasMoreData(true);
			// Leaves the footer in the NONE state, whose text is empty.
			getFooterLayout().setState(ILoadingLayout.State.NONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the list is idle or flinging rather than being dragged, and its last
		// position, including the footer, is visible.
		if (scrollLoadEnabled && hasMoreData() && !isRefreshing() && scrollState != SCROLL_STATE_TOUCH_SCROLL
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
