/*
 * Checks the chosen city's coupon list with its paging, keyword search and voice search, the
 * grouped coupon home screen, and the member's coupons filtered by status. list prepares the
 * selected city and the cached categories that the list tests rely on. row flattens one my-coupons
 * row into the three fields the assertions compare.
 */
package com.dalrorex.gaea.activity.home.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.my.MineCouponsActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.service.DatabaseService;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The coupon list of the chosen city and the member's coupons (started directly). */
@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

	@Test
	public void listsTheCitysCouponsByPageAndTheMembersCoupons() throws Exception {
		TckMainActivity main = Screens.main();
		CouponListActivity l = list(main);
		ListView lv = l.findViewById(R.id.ltvList);
		// 杭州 17 张券, 每页 15 张 (列表另有头尾两行); 南京的券不在
		Screens.until(() -> lv.getCount() == 17);
		String t = Screens.waitFor(l, "沙发现金券1号");
		assertTrue(t, t.contains("50.00|沙发现金券1号|||有效期:2035-12-31||100.00|床现金券2号|"));
		assertFalse(t, t.contains("南京"));
		// ListView keeps its scroll listener private, so it is read by reflection to act out
		// reaching the end: first visible row 2, 15 visible of 17 in total, then idle, which loads
		// the next page.
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(lv, "mOnScrollListener");
		s.onScroll(lv, 2, 15, 17);
		s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds the remaining 2 coupons, which gives 19 rows.
		Screens.until(() -> lv.getCount() == 19);
		assertEquals(19, lv.getCount());

		// 搜索词: 只有名字含它的券
		CouponListActivity f = Robolectric.buildActivity(CouponListActivity.class, new Intent().putExtra("search", "瓷砖")).setup().get();
		ListView fv = f.findViewById(R.id.ltvList);
		Screens.until(() -> fv.getCount() == 5);
		t = Screens.waitFor(f, "瓷砖现金券13号");
		assertTrue(t, t.contains("瓷砖现金券3号|") && t.contains("瓷砖现金券8号|") && !t.contains("沙发"));

		Screens.login(main, "zhangwei", "123456");
		// 我的现金券: 行的背景是券的底色 (CouponService.getCouponBg)
		MineCouponsActivity m = Robolectric.buildActivity(MineCouponsActivity.class).setup().get();
		ListView mv = m.findViewById(R.id.listview);
		Screens.until(() -> mv.getCount() == 6);
		assertEquals("SN码：C20150812001|已使用|再返现100.00元", row(mv, 1));
		((RadioGroup) m.findViewById(R.id.rgStatus)).check(((RadioGroup) m.findViewById(R.id.rgStatus)).getChildAt(1).getId());
		Screens.until(() -> mv.getCount() == 4);
		assertEquals("SN码：C20160101003|未使用|再返现50.00元", row(mv, 1));
		assertEquals("SN码：C20150601004|已过期|再返现100.00元", row(mv, 2));
		// 点已使用 (点一下只通知一次监听)
		((RadioGroup) m.findViewById(R.id.rgStatus)).getChildAt(2).performClick();
		// The wait is on a row's status rather than the count, because both filters give 4 rows.
		Screens.until(() -> mv.getItemAtPosition(1) instanceof Map && "已使用".equals(((Map<?, ?>) mv.getItemAtPosition(1)).get("status1")));
		assertEquals(4, mv.getCount());
		assertEquals("SN码：C20150812001|已使用|再返现100.00元", row(mv, 1));
		assertEquals("SN码：C20150815002|已使用|再返现50.00元", row(mv, 2));
	}

	@Test
	public void voiceSearchFillsTheSearchAndFiltersTheList() throws Exception {
		CouponListActivity l = list(Screens.main());
		ListView lv = l.findViewById(R.id.ltvList);
		Screens.until(() -> lv.getCount() == 17);
		// setMicrophone sets the text that the recognizer returns on the mike tap, and it is reset
		// to null afterwards so later tests do not get it.
		RecognizerDialog.setMicrophone("瓷砖");
		l.findViewById(R.id.ivMike).performClick();
		Screens.until(() -> lv.getCount() == 5);
		RecognizerDialog.setMicrophone(null);
		assertEquals("瓷砖", ((TextView) l.findViewById(R.id.etSearch)).getText().toString());
		assertTrue(Screens.waitFor(l, "瓷砖现金券13号").contains("瓷砖现金券3号|"));
	}

	@Test
	public void aBlankKeywordIsNeitherKeptNorSearched() throws Exception {
		Screens.main();
		CouponSearchActivity s = Robolectric.buildActivity(CouponSearchActivity.class).setup().get();
		// The saved keyword count before the search is the baseline; a blank keyword must leave it
		// unchanged and start no screen.
		int kept = DatabaseService.get().getKeyword().size();
		TextView et = s.findViewById(R.id.etCoupon);
		et.setText("  ");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals(kept, DatabaseService.get().getKeyword().size());
	}

	@Test
	public void couponsShowByGroupInTheirStylesColour() throws Exception {
		Screens.main();
		JdbcUtil.get().write("selectCity", 383L);
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		String t = Screens.waitFor(a, "¥50.00");
		assertTrue(t, t.contains("家具|更多||¥50.00|沙发现金券1号|"));
		TextView amount = (TextView) Screens.find(a.getWindow().getDecorView(), "¥50.00");
		TextView reduction = ((View) amount.getParent()).findViewById(R.id.tvReduction);
		// The reduction text must use the same colour as the amount shown in its group.
		assertEquals(amount.getCurrentTextColor(), reduction.getCurrentTextColor());
	}

	/** The coupon list of 杭州, with the categories already cached (a day): CategoriesPop then asks nothing and does not reload the list while it loads. */
	private static CouponListActivity list(TckMainActivity main) throws Exception {
		// City 383 is selected, and the category list is cached for a day before the list screen
		// is built.
		JdbcUtil.get().write("selectCity", 383L);
		String c = main.getString(R.string.bossCategory_second_url);
		main.requestTck(c, null, null, j -> {}, true, true, 86400L);
		Screens.until(() -> JdbcUtil.get().getMap(ComplexRes.context.rootUrl + c, null) != null);
		return Robolectric.buildActivity(CouponListActivity.class).setup().get();
	}

	private static String row(ListView lv, int i) {
		// Rows are maps, and snCode1, status1 and fullBack are the keys the adapter data carries.
		Map<?, ?> r = (Map<?, ?>) lv.getItemAtPosition(i);
		return r.get("snCode1") + "|" + r.get("status1") + "|" + r.get("fullBack");
	}
}
