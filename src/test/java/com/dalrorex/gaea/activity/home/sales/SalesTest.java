package com.dalrorex.gaea.activity.home.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.found.NearbySaleAcitivity;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.common.ShareActivity;
import com.dalrorex.gaea.service.RegionService;

import java.util.Map;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.PointUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** Activities: lists by city, district, category and nearby; details; sign-up with pay on delivery or online; refusals. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

	@After
	public void logout() {
		Member.loginer = null;
		RegionService.point_city_id = 0;
	}

	/** The titles of the list's rows, each followed by "|". */
	public static String titles(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Map) s.append(((Map<?, ?>) lv.getItemAtPosition(i)).get("title")).append('|');
		return s.toString();
	}

	/** Taps the row of a pop's list whose name is given. */
	public static void pick(View pop, int list, String name) throws Exception {
		ListView lv = pop.findViewById(list);
		Screens.until(() -> lv.getCount() > 1);
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Map && name.equals(((Map<?, ?>) lv.getItemAtPosition(i)).get("name")))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
	}

	@Test
	public void listsTheCitysActivitiesByDistrictCategoryAndNearbyInPages() throws Exception {
		Screens.main();
		JdbcUtil.get().write("selectCity", "383");
		SalesActivity l = Robolectric.buildActivity(SalesActivity.class).setup().get();
		ListView lv = l.findViewById(R.id.ltvList);
		// 杭州 17 个活动, 每页 15 个 (另有头尾两行); 南京的不在
		Screens.until(() -> lv.getCount() == 17);
		String t = Screens.waitFor(l, "西湖家装节");
		assertTrue(t, t.contains("西湖家装节|2024-05-01(") && t.contains("围观(") && !titles(lv).contains("南京"));
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(lv, "mOnScrollListener");
		s.onScroll(lv, 2, 15, 17);
		s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.until(() -> lv.getCount() == 19);
		assertTrue(titles(lv), titles(lv).endsWith("杭州家居活动10号|杭州家居活动11号|"));
		// 地区: 西湖区; 再加类目: 家具 (沙发、床)
		l.findViewById(R.id.llRegion).performClick();
		pick(shadowOf(l.getApplication()).getLatestPopupWindow().getContentView(), R.id.lvRegions, "西湖区");
		Screens.until(() -> titles(lv).equals("西湖家装节|欧派橱柜品牌日|夏季空调节|杭州家居活动2号|杭州家居活动5号|杭州家居活动8号|杭州家居活动11号|"));
		assertEquals("西湖区", ((android.widget.TextView) l.findViewById(R.id.tvRegion)).getText().toString());
		l.findViewById(R.id.llCategory).performClick();
		View cats = shadowOf(l.getApplication()).getLatestPopupWindow().getContentView();
		pick(cats, R.id.lvMenu, "家具");
		pick(cats, R.id.lvCategory, "沙发");
		Screens.until(() -> titles(lv).equals("西湖家装节|杭州家居活动11号|"));
		assertEquals("西湖家装节|杭州家居活动11号|", titles(lv));

		// 附近: 近的在前, 带距离
		RegionService.point_city_id = 383;
		Location here = new Location("gps");
		here.setLongitude(120.13);
		here.setLatitude(30.28);
		PointUtil.get().onLocationChanged(here);
		NearbySaleAcitivity n = Robolectric.buildActivity(NearbySaleAcitivity.class).setup().get();
		ListView nv = n.findViewById(R.id.listview);
		Screens.until(() -> nv.getCount() == 17);
		assertTrue(titles(nv), titles(nv).startsWith("西湖家装节|欧派橱柜品牌日|"));
		assertTrue(Screens.texts(nv).contains("西湖家装节|"));
	}
}
