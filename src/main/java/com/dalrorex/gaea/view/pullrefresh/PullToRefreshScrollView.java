package com.dalrorex.gaea.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView；开启滑动加载且底部没有其他内容时，滑到底部自动加载更多
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	private boolean mainBottom;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (scrollLoadEnabled && !mainBottom && hasMoreData() && !isRefreshing() && !canScrollVertically(1)) {
					startLoading();
				}
			}
		};
	}

	/** 为 true 时底部还有内容，只在上拉（pullLoadEnabled）时加载 */
	public void setMainBottom(boolean mainBottom) {
		this.mainBottom = mainBottom;
	}
}
