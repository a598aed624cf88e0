/*
 * Shows one swipeable page per camera of the member's own, built from the JSON array that
 * TckDeviceListActivity stores under KEY_DEVICE_MAIN_LIST. Each page is a TckDeviceShareFragment
 * given its position in that array, and the selected page number is kept in index.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.mydevice;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.fragment.tck.TckDeviceShareFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.wsclient.adapter.AbstractFragment;
import org.apache.commons.wsclient.adapter.ViewPagerAdapter;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;

public class TckShareListActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {

	/**
	 * TckWificamShareManager.onStart reads and clears this flag; this class never sets it.
	 */
	public static boolean isRefreshData = false;

	public List<AbstractFragment> fragmenList;
	public FragmentManager manager;
	public ViewPager viewPager;
	public int index = 0;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.tck_activity_share_list);
		this.setTopTitle("分享管理", false, null);
		gressLayout = this.findView(R.id.lltGress);

		this.viewPager = this.findView(R.id.viewPager);
		this.manager = this.getSupportFragmentManager();
		this.fragmenList = new ArrayList<AbstractFragment>();

		try {
			// If the stored text is not a JSON array, the exception is swallowed and the pager
			// gets no adapter. An empty array gives an adapter with no pages.
			JSONArray jsona = new JSONArray(JdbcUtil.get().getSetting(TckDeviceListActivity.KEY_DEVICE_MAIN_LIST));
			for (int i = 0; i < jsona.length(); i++) {
				// Each fragment receives only its position in the stored array.
				this.fragmenList.add(new TckDeviceShareFragment(i));
			}
			this.viewPager.setAdapter(new ViewPagerAdapter(this.manager, this.fragmenList, this.manager));
			// The listener is attached so onPageSelected can keep index in step with the visible
			// page.
			this.viewPager.setOnPageChangeListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// index starts at 0 and then holds the last page selected by the user.
		this.index = arg0;
	}
}
