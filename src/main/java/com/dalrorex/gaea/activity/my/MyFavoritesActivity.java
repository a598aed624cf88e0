/*
 * Hosts four favorites pages (cases, sales, coupons and daily free) in a ViewPager, under a tab
 * row with a sliding underline and an edit toggle. onCreate must call initView before initData and
 * setListener, because both use the views initView finds. Tab taps and page swipes both go through
 * select, which moves the slider, marks the tab, sets currentFragment and moves the pager, so
 * either path ends in the same state. edit() flips the edit label and forwards the toggle to the
 * fragment at currentFragment. While editing, select only offers to leave edit mode and does not
 * switch tabs.
 */
package com.dalrorex.gaea.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.sales.SaleDetailsActivity;
import com.dalrorex.gaea.common.WebViewImpl;
import com.dalrorex.gaea.fragment.CaseFragment;
import com.dalrorex.gaea.fragment.CouponFragment;
import com.dalrorex.gaea.fragment.FreeFragment;
import com.dalrorex.gaea.fragment.MyFavoritesFragment;
import com.dalrorex.gaea.fragment.SaleFragment;
import com.dalrorex.gaea.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 我的收藏
 */
public class MyFavoritesActivity extends WebViewImpl implements ViewPager.OnPageChangeListener {

	private TextView tvEdit;
	private TextView tvCases;
	private TextView tvSales;
	private TextView tvCoupon;
	private TextView tvDailyFree;
	private View slider;
	/**
	 * Left x of the last selected tab, used as the starting point of the next slider animation.
	 */
	private int start;
	private View listLine;
	private FragmentManager fm;// Fragment管理者和PageAdapter
	private PagerAdapter adapter;
	private MyViewPager vp;// 可设置是否设置滑动的ViewPager
	// Fragments
	private ArrayList<MyFavoritesFragment> fragments;
	/**
	 * These indexes match the order fragments are added in initData: coupon is 2 and daily free is
	 * 3.
	 */
	public final static int CASES = 0;
	public final static int SALES = 1;
	public final static int DAILYFREE = 3;
	public final static int COUPON = 2;

	/**
	 * Index into fragments that edit() forwards to, kept in step with the pager by select.
	 */
	private int currentFragment = CASES;// 当前显示的Fragment
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorites);
		// 初始化界面布局
		initView();
		// 初始化数据
		initData();
		// 为控件设置监听器
		setListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tvCases.setSelected(true);
		fragments = new ArrayList<MyFavoritesFragment>();
		// 创建Fragments
		fragments.add(0, new CaseFragment());
		fragments.add(1, new SaleFragment());
		fragments.add(2, new CouponFragment());
		fragments.add(3, new FreeFragment());
		// 创建FragmentMannager
		fm = this.getSupportFragmentManager();
		adapter = new MyPagerAdapter(fm, fragments);
		vp.setAdapter(adapter);
	}

	/**
	 * 为界面上的控件设置监听器
	 */
	private void setListener() {
		tvCases.setOnClickListener(this);
		tvSales.setOnClickListener(this);
		tvCoupon.setOnClickListener(this);
		tvDailyFree.setOnClickListener(this);
		vp.setOnPageChangeListener(this);
		tvEdit.setOnClickListener(this);
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		tvCases = findView(R.id.tvCases);
		tvSales = findView(R.id.tvSales);
		tvCoupon  = findView(R.id.tvCoupon);
		tvDailyFree = findView(R.id.tvDailyFree);
		slider = findView(R.id.slider);
		tvEdit = findView(R.id.tvEdit);
		listLine = findView(R.id.listLine);
		vp = findView(R.id.vp);
		// The slider is a quarter of the screen width minus 20dp, less another 10dp, and is offset
		// 5dp; e.g. a 1080 px screen at 3x density gives (1080-60)/4-30 = 225 px with a 15 px
		// margin.
		int width = (ComplexRes.context.win_size[0] - DensityUtil.dip2px(MyFavoritesActivity.this, 20)) / 4
				- DensityUtil.dip2px(MyFavoritesActivity.this, 10);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.leftMargin = DensityUtil.dip2px(MyFavoritesActivity.this, 5);
		slider.setLayoutParams(lp);
	}

	public int getCurrentFragment() {
		return currentFragment;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * 打开活动详情 (活动页签的行)
	 */
	public void showActivity(String id) {
		jump(SaleDetailsActivity.class, getString(R.string.my_favorites), new String[] { "id" }, new Object[] { id }, null);
	}

	/**
	 * 控件的点击响应事件的控制方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvEdit:
			edit();
			break;
		case R.id.tvCases:
			select(tvCases);
			break;
		case R.id.tvSales:
			select(tvSales);
			break;
		case R.id.tvCoupon:
			select(tvCoupon);
			break;
		case R.id.tvDailyFree:
			select(tvDailyFree);
			break;
		}
	}

	/**
	 * Flips isEdit, switches the label between edit and finish, and tells the current page's
	 * fragment to toggle.
	 */
	private void edit() {
		isEdit = !isEdit;
		tvEdit.setText(getString(isEdit ? R.string.finish : R.string.edit));
		fragments.get(this.currentFragment).edit();
	}

	private void select(View item) {
		// Edit mode is detected from the label text, which edit() keeps in sync with isEdit;
		// confirming only leaves edit mode, so another tap is needed to switch tabs.
		if (getString(R.string.finish).equals(tvEdit.getText().toString())) {
			confirm("正在编辑状态,您确定要退出编辑吗?", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							edit();
						}
					}, null);
		} else {
			// Slides from the previous tab's left edge to the new one. fillAfter keeps the slider
			// at its end position, and start is updated so the next slide begins there.
			Animation animation = new TranslateAnimation(start, item.getLeft(), 0.0F,
					0.0F);
			start = item.getLeft();
			animation.setFillAfter(true);
			animation.setDuration(500);
			slider.setAnimation(animation);
			slider.startAnimation(animation);
			tvCases.setSelected(false);
			tvCoupon.setSelected(false);
			tvSales.setSelected(false);
			tvDailyFree.setSelected(false);
			item.setSelected(true);
			// The list line shows on every tab except daily free, which hides it below.
			listLine.setVisibility(View.VISIBLE);
			switch (item.getId()) {
			case R.id.tvCases:
				currentFragment = CASES;
				vp.setCurrentItem(0);
				break;
			case R.id.tvSales:
				currentFragment = SALES;
				vp.setCurrentItem(1);
				break;
			case R.id.tvCoupon:
				vp.setCurrentItem(2);
				currentFragment = COUPON;
				break;
			case R.id.tvDailyFree:
				listLine.setVisibility(View.GONE);
				currentFragment = DAILYFREE;
				vp.setCurrentItem(3);
				break;
			}
		}
	}

	/**
	 * Serves the shared fragments list by index. setFragments removes the old fragments through
	 * the activity's manager and runs that removal at once, then swaps in the new list and
	 * notifies the pager.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<MyFavoritesFragment> fragments = new ArrayList<MyFavoritesFragment>();

		public MyPagerAdapter(FragmentManager fragmentManager,
				ArrayList<MyFavoritesFragment> fragments) {
			super(fragmentManager);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public void setFragments(List<MyFavoritesFragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Maps a swiped-to page back to its tab, so swiping also moves the slider and updates
	 * currentFragment.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			select(tvCases);
			break;
		case 1:
			select(tvSales);
			break;
		case 2:
			select(tvCoupon);
			break;
		case 3:
			select(tvDailyFree);
			break;
		}
	}

	/**
	 * Enables or disables swiping on the custom pager.
	 */
	public void setCanScroll(boolean isCallScroll) {
		vp.setCanScroll(isCallScroll);
	}

}
