/*
 * Callback through which the owner is asked to load the next batch of data.
 */
package com.dalrorex.gaea.view.grid;

/**
 * 滚动到底部后  再次加载数据
 */
public interface OnLoadNextListener {
	
	void onLoadNext();
}
