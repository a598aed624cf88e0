/*
 * Hosts four bottom tabs, each backed by a fragment that is created the first time its tab is
 * selected and then kept so later switches reuse it. Tab clicks, onCreate and onStart all go
 * through select, which passes showTab whether the fragment is new. setWelcome is a static helper
 * that shows a welcome view for two seconds before revealing the page.
 */
package com.dalrorex.gaea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.fragment.DiscoverFragment;
import com.dalrorex.gaea.fragment.HomeFragment;
import com.dalrorex.gaea.fragment.MessageFragment;
import com.dalrorex.gaea.fragment.MineFragment;

/**
 * 旧版主页：底部四个栏目（首页、发现、消息、我的）
 */
public class Main extends AbstractActivity {

	/** 启动前置为true时，Main启动后回到首页 */
	public static boolean isHome = false;

	/**
	 * Indexed like tabs and the ids array in onCreate: 0 home, 1 discover, 2 message, 3 mine. A
	 * null slot means that tab's fragment has not been created yet.
	 */
	private Fragment[] fragments = new Fragment[4];
	private TextView[] tabs = new TextView[4];

	/**
	 * 显示欢迎图，2秒后隐藏并显示页面
	 */
	public static void setWelcome(Activity activity, final View welcome, final RelativeLayout root) {
		welcome.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the page laid out during the wait, so it appears at
		// full size when revealed.
		root.setVisibility(View.INVISIBLE);
		welcome.postDelayed(new Runnable() {
			@Override
			public void run() {
				welcome.setVisibility(View.GONE);
				root.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		int[] ids = { R.id.tvHome, R.id.tvDiscover, R.id.tvMessage, R.id.tvMine };
		for (int i = 0; i < ids.length; i++) {
			tabs[i] = findView(ids[i]);
			tabs[i].setOnClickListener(this);
		}
		select(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isHome is a static flag other screens set before coming back here. It is cleared first,
		// so the jump to tab 0 happens only once.
		if (isHome) {
			isHome = false;
			select(0);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				select(i);
			}
		}
	}

	/**
	 * 切换底部栏目
	 */
	void select(int index) {
		// An index outside 0..3 throws ArrayIndexOutOfBoundsException. Index 3 gets MineFragment
		// from the final branch of the chain.
		boolean created = fragments[index] == null;
		if (created) {
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new DiscoverFragment() : index == 2 ? new MessageFragment() : new MineFragment();
		}
		showTab(fragments, tabs, index, created);
	}
}
