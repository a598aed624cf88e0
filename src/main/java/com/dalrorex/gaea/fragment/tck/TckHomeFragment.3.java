package com.dalrorex.gaea.fragment.tck;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.util.TckUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Map;
import org.apache.commons.wsclient.adapter.AbstractFragment;

/**
 * 主页
 * 
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class TckHomeFragment extends AbstractFragment {

	/**
	 * 当前Activity
	 */
	private TckMainActivity mHomeActivity;



	// Vertical box holding the menu row and its divider. It is rebuilt on every tckMenuAdd call.
	LinearLayout m_llMainMenuParent;// 菜单位置
 
	/**
	 * 手动创建主要结构
	 */
	private LinearLayout m_llManualMainView;
	/**
	 * 主要位置菜单
	 */
	private LinearLayout m_llMainMenu;
	// Left-most entry. It opens the device list, but only after login.
	private LinearLayout m_llLookHome;
	private LinearLayout m_llSpecial; // 品牌特卖
	private LinearLayout m_llCoupon; // 优惠活动
	private LinearLayout m_llAllowance; // 装修补贴

	/**
	 * 手动 生成右边布局的位置
	 */
	int tckViewAddIndex = 0;

	/**
	 * 菜單增加高度
	 */
	int mTckMenuHeight = 0;
	/**
	 * 菜單增加图片高度
	 */
	int mTckMenuImageHeight = 0;
 

 

	/**
	 * 
	 * 手动生成菜单
	 */
	void tckMenuAdd() {
		// 最大布局
		m_llMainMenuParent = new LinearLayout(mHomeActivity);
		// mTckMenuHeight must be set first; at its default of 0, the row is empty and only the
		// divider's 2 pixels show.
		LinearLayout.LayoutParams mLayoutMainMenuParentParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				this.mTckMenuHeight + 2);
		m_llMainMenuParent.setOrientation(LinearLayout.VERTICAL);
		mLayoutMainMenuParentParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainMenuParent.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		// The menu goes in at tckViewAddIndex, which is then incremented so the next section built
		// by hand lands below it. Each call adds another menu and replaces these field references.
		m_llManualMainView.addView(m_llMainMenuParent, tckViewAddIndex,
				mLayoutMainMenuParentParams);
		// 自动增长
		tckViewAddIndex++;

		// 横向布局
		m_llMainMenu = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutMainMenuParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				this.mTckMenuHeight);
		m_llMainMenu.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutMainMenuParams.gravity = Gravity.CENTER_VERTICAL;
		m_llMainMenu.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		m_llMainMenuParent.addView(m_llMainMenu, 0, mLayoutMainMenuParams);

		// 左边

		m_llLookHome = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llLookHome.setOrientation(LinearLayout.VERTICAL);
		mLayoutLookHomeParams.gravity = Gravity.CENTER_VERTICAL;
		// getDimension returns pixels as a float; the cast drops any fraction.
		mLayoutLookHomeParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		// Every entry has weight 1 with wrapped width, so leftover row width is split equally
		// among the four entries.
		mLayoutLookHomeParams.weight = 1.00f;
		m_llLookHome.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		m_llLookHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						TckHomeFragment.this.getActivity(), "houseKeeping");
				// Navigation happens only when isLogin returns true. Otherwise the click records
				// the event and does nothing more.
				if (TckUtil.getMain().isLogin("主页")) {
					TckUtil.getMain().jump(TckDeviceListActivity.class, null,
							null, null, null);
				}

			}
		});
		// Entries are inserted at indices 0 to 3 in this order. addView with an index larger than
		// the current child count throws, so the additions must keep ascending order.
		m_llMainMenu.addView(m_llLookHome, 0, mLayoutLookHomeParams);

		ImageView ivLookHome = new ImageView(mHomeActivity);
		// The icon is a square whose side is mTckMenuImageHeight. It stays zero-sized unless that
		// field is set before this method runs.
		LinearLayout.LayoutParams mLayoutLookHomeImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivLookHome.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutLookHomeImageParams.gravity = Gravity.CENTER;
		ivLookHome.setBackgroundResource(R.drawable.nav_button_camera);
		m_llLookHome.addView(ivLookHome, 0, mLayoutLookHomeImageParams);

		TextView tvLookHome = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutLookHomeTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutLookHomeTextParams.gravity = Gravity.CENTER;
		tvLookHome.setText("看家神器");
		m_llLookHome.addView(tvLookHome, 1, mLayoutLookHomeTextParams);

		// 品牌特卖
		m_llSpecial = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llSpecial.setOrientation(LinearLayout.VERTICAL);
		mLayoutSpecialParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutSpecialParams.weight = 1.00f;
		mLayoutSpecialParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		m_llSpecial.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		m_llSpecial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						TckHomeFragment.this.getActivity(), "houseKeeping");
				TckUtil.getMain().showBrowser(
						"http://m.decor-market.example/tm/brand.htm", false);
			}
		});
		m_llMainMenu.addView(m_llSpecial, 1, mLayoutSpecialParams);
		ImageView ivSpecial = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivSpecial.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutSpecialImageParams.gravity = Gravity.CENTER;
		ivSpecial.setBackgroundResource(R.drawable.nav_button_shopping);
		m_llSpecial.addView(ivSpecial, 0, mLayoutSpecialImageParams);

		TextView tvSpecial = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutSpecialTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutSpecialTextParams.gravity = Gravity.CENTER;
		String m_tvSpecialText = "品牌特卖";
		tvSpecial.setText(m_tvSpecialText);
		m_llSpecial.addView(tvSpecial, 1, mLayoutSpecialTextParams);
		// 优惠活动
		m_llCoupon = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llCoupon.setOrientation(LinearLayout.VERTICAL);
		mLayoutCouponParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutCouponParams.weight = 1.00f;
		mLayoutCouponParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		m_llCoupon.setBackgroundColor(mHomeActivity.getResources().getColor(
				R.color.white_bk));
		// This entry records no analytics event and requires no login.
		m_llCoupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TckUtil.getMain().showBrowser(
						"http://m.decor-market.example/activity/activity/index.htm",
						false);
			}
		});
		m_llMainMenu.addView(m_llCoupon, 2, mLayoutCouponParams);
		ImageView ivCoupon = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivCoupon.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutCouponImageParams.gravity = Gravity.CENTER;
		ivCoupon.setBackgroundResource(R.drawable.nav_button_activity);
		m_llCoupon.addView(ivCoupon, 0, mLayoutCouponImageParams);
		TextView tvCoupon = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutCouponTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutCouponTextParams.gravity = Gravity.CENTER;
		String m_tvCouponText = "优惠活动";
		tvCoupon.setText(m_tvCouponText);
		m_llCoupon.addView(tvCoupon, 1, mLayoutCouponTextParams);

		m_llAllowance = new LinearLayout(mHomeActivity);
		LinearLayout.LayoutParams mLayoutAllowanceParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		m_llAllowance.setOrientation(LinearLayout.VERTICAL);
		mLayoutAllowanceParams.gravity = Gravity.CENTER_VERTICAL;
		mLayoutAllowanceParams.weight = 1.00f;
		mLayoutAllowanceParams.topMargin = (int) this.mHomeActivity
				.getResources().getDimension(
						R.dimen.tck_main_main_menu_margintop);
		m_llAllowance.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.white_bk));
		m_llAllowance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						TckHomeFragment.this.getActivity(), "houseKeeping");
				// Same login gate as the first entry. The page host is built from "card" followed
				// by ConstantNew.COOKIEDOMAIN.
				if (TckUtil.getMain().isLogin("主页")) {
					TckUtil.getMain().showBrowser(
							"http://card" + ConstantNew.COOKIEDOMAIN
									+ "/brand/main.htm", false);
				}
			}
		});
		m_llMainMenu.addView(m_llAllowance, 3, mLayoutAllowanceParams);
		ImageView ivAllowance = new ImageView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutAllowanceImageParams = new LinearLayout.LayoutParams(
				this.mTckMenuImageHeight, this.mTckMenuImageHeight);
		ivSpecial.setScaleType(ScaleType.CENTER_INSIDE);
		mLayoutAllowanceImageParams.gravity = Gravity.CENTER;
		ivAllowance.setBackgroundResource(R.drawable.nav_button_subsidies);
		m_llAllowance.addView(ivAllowance, 0, mLayoutAllowanceImageParams);

		TextView tvAllowance = new TextView(mHomeActivity);
		LinearLayout.LayoutParams mLayoutAllowanceTextParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutAllowanceTextParams.gravity = Gravity.CENTER;
		tvAllowance.setText("装修补贴");
		m_llAllowance.addView(tvAllowance, 1, mLayoutAllowanceTextParams);

		// 底部分隔线
		View m_llMainMenuDevEnd = new View(mHomeActivity);
		LinearLayout.LayoutParams mMainMenuDevEndLayoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
		m_llMainMenuDevEnd.setBackgroundColor(mHomeActivity.getResources()
				.getColor(R.color.gray_cccccc));
		// Index 1 places the divider under the row, which sits at index 0 of the vertical box.
		m_llMainMenuParent.addView(m_llMainMenuDevEnd, 1,
				mMainMenuDevEndLayoutParams);

	}

	/**
	 * 检查这个SORT 存在
	 * 
	 * @return 对应菜单的下标，不存在时为 -1
	 */
	int tckMenuSearchSort(int tckMenuSort) {
		// Returns the index of the first entry whose sort matches. A null or empty list gives -1.
		if (mTckMenuDataList != null) {
			int len = mTckMenuDataList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// The "sort" value is unboxed by cast, so every entry must hold an Integer
					// there. A missing value throws NullPointerException and another type throws
					// ClassCastException.
					if ((int) mTckMenuDataList.get(i).get("sort") == tckMenuSort) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 主页菜单
	 */
	private ArrayList<Map<String, Object>> mTckMenuDataList;
 

}
