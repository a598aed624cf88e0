package com.dalrorex.gaea.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dalrorex.gaea.view.PullToRefresh;

/**
 * <p>
 * Title: 我的收藏 页签父类
 * </p>
 * <p>
 * Description: MyFavoritesActivity 翻页里的各个收藏列表 (案例、活动、现金券、每日免单) 共用的下拉刷新和编辑状态
 * </p>
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class MyFavoritesFragment extends Fragment {

	/** 下拉刷新视图, 由子类在布局里找到后赋值. */
	protected PullToRefresh refresh;

	/** 数据加载完后结束下拉刷新. */
	protected Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (refresh != null) {
				refresh.endUpdate();
			}
		}
	};

	/**
	 * 进入或退出编辑状态 (MyFavoritesActivity 的编辑/完成按钮).
	 */
	public abstract void edit();
}
