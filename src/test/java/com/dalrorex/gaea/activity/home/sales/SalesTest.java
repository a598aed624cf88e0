/*
 * Exercises the sales (activity) screens against StandInServer. It covers the city list with
 * paging, the region and category filters, the nearby list ordered by distance, the details screen
 * with like, favourite and share, and sign-up with pay on delivery or online payment, plus the
 * refusals. `titles` and `pick` read and tap the list and pop-up rows. `details`, `apply` and
 * `confirm` chain together: the details screen, then sign-up, then the code request, then
 * confirmation. Every wait goes through `Screens.until`, because the server replies arrive
 * asynchronously.
 */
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
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.view.popup.CategoriesPop;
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
		// Clears the static login and the nearby city, both of which the tests set, so the next
		// test starts clean.
		Member.loginer = null;
		RegionService.point_city_id = 0;
	}

	/** The titles of the list's rows, each followed by "|". */
	public static String titles(ListView lv) {
		// Header and footer rows are not Maps, so they are skipped. For example, a count of 17
		// made of 15 activities plus 2 extra rows yields 15 titles.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Map) s.append(((Map<?, ?>) lv.getItemAtPosition(i)).get("title")).append('|');
		return s.toString();
	}

	/** Taps the row of a pop's list whose name is given. */
	public static void pick(View pop, int list, String name) throws Exception {
		// Waits for more than one row, so that the real rows have arrived before the list is
		// searched.
		ListView lv = pop.findViewById(list);
		Screens.until(() -> lv.getCount() > 1);
		// Clicks every row whose "name" matches, not only the first one. Each row's view comes
		// from the adapter, as a real tap would supply it.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Map && name.equals(((Map<?, ?>) lv.getItemAtPosition(i)).get("name")))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
	}

	@Test
	public void listsTheCitysActivitiesByDistrictCategoryAndNearbyInPages() throws Exception {
		Screens.main();
		// Stores city 383 as the selected city, which the list screen then loads (the 杭州
		// activities).
		JdbcUtil.get().write("selectCity", "383");
		SalesActivity l = Robolectric.buildActivity(SalesActivity.class).setup().get();
		ListView lv = l.findViewById(R.id.ltvList);
		// 杭州 17 个活动, 每页 15 个 (另有头尾两行); 南京的不在. 类目弹窗取到类目时选中"全部", 列表再加载一次
		ListView menus = ((CategoriesPop) ReflectionHelpers.getField(l, "popupCategories")).getContentView().findViewById(R.id.lvMenu);
		// Both conditions are needed. Once the categories arrive, the list loads again, so a count
		// of 17 alone could be seen before that reload.
		Screens.until(() -> menus.getCount() > 0 && lv.getCount() == 17);
		String t = Screens.waitFor(l, "西湖家装节");
		// Each entry in the screen's texts ends with "|". A title is followed by its date, and the
		// 南京 activity must be missing.
		assertTrue(t, t.contains("西湖家装节|2024-05-01(") && t.contains("围观(") && !titles(lv).contains("南京"));
		// The scroll listener is private. Calling it reports the rows 2 + 15 = 17 of 17 as
		// visible, and then the idle state, which leads the list to fetch the next page.
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(lv, "mOnScrollListener");
		s.onScroll(lv, 2, 15, 17);
		s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The two remaining activities join the 15: 17 activities plus the 2 extra rows gives 19.
		Screens.until(() -> lv.getCount() == 19);
		assertTrue(titles(lv), titles(lv).endsWith("杭州家居活动10号|杭州家居活动11号|"));
		// 地区: 西湖区; 再加类目: 家具 (沙发、床)
		l.findViewById(R.id.llRegion).performClick();
		// The region list opens in the most recently shown pop-up window of the application.
		pick(shadowOf(l.getApplication()).getLatestPopupWindow().getContentView(), R.id.lvRegions, "西湖区");
		Screens.until(() -> titles(lv).equals("西湖家装节|欧派橱柜品牌日|夏季空调节|杭州家居活动2号|杭州家居活动5号|杭州家居活动8号|杭州家居活动11号|"));
		assertEquals("西湖区", ((android.widget.TextView) l.findViewById(R.id.tvRegion)).getText().toString());
		l.findViewById(R.id.llCategory).performClick();
		View cats = shadowOf(l.getApplication()).getLatestPopupWindow().getContentView();
		pick(cats, R.id.lvMenu, "家具");
		pick(cats, R.id.lvCategory, "沙发");
		// Adding the category 沙发 on top of 西湖区 narrows the seven district rows down to two.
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
		// The nearest rows come first, and they are the same two activities that led the district
		// list.
		assertTrue(titles(nv), titles(nv).startsWith("西湖家装节|欧派橱柜品牌日|"));
		assertTrue(Screens.texts(nv).contains("西湖家装节|"));
	}

	/** The activity's details (by id, as SaleService.itemClick opens them), its data arrived. */
	static SaleDetailsActivity details(String id) throws Exception {
		SaleDetailsActivity d = Robolectric.buildActivity(SaleDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		// `saleDetails` is null until the server's reply has been applied, so this wait means the
		// details are on screen.
		Screens.until(() -> ReflectionHelpers.getField(d, "saleDetails") != null);
		return d;
	}

	/** 我要报名 on the details, then the name, the phone and 获取验证码 on the sign-up. */
	static ApplyActivity apply(String id, String phone) throws Exception {
		SaleDetailsActivity d = details(id);
		d.findViewById(R.id.btnApply).performClick();
		ApplyActivity a = Screens.next(d, ApplyActivity.class);
		((EditText) a.findViewById(R.id.etName)).setText("李明");
		((EditText) a.findViewById(R.id.etTel)).setText(phone);
		((EditText) a.findViewById(R.id.etAddress)).setText("文三路9号");
		// Resetting the toasts lets the wait below tell a new refusal toast apart from any older
		// one.
		ShadowToast.reset();
		Screens.tap(a, "获取验证码");
		// Stops at whichever comes first: the returned sign (the code was sent) or a toast (the
		// request was refused). This lets the refusal case return too.
		Screens.until(() -> ReflectionHelpers.getField(a, "sign") != null || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	static void confirm(ApplyActivity a, String code) {
		((EditText) a.findViewById(R.id.etCode)).setText(code);
		// Cleared so that the callers' toast waits only see what the confirmation raises.
		ShadowToast.reset();
		Screens.tap(a, "确定报名");
	}

	@Test
	public void aListRowOpensItsDetailsWithLikeFavouriteAndShare() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "13566667777", "wf666888");
		JdbcUtil.get().write("selectCity", "383");
		SalesActivity l = Robolectric.buildActivity(SalesActivity.class).setup().get();
		Screens.waitFor(l, "钱塘地板团购日");
		Screens.tap(l, "钱塘地板团购日");
		SaleDetailsActivity d = Screens.next(l, SaleDetailsActivity.class);
		TextView like = d.findViewById(R.id.tvLike);
		// The like count starts at 5. One tap makes it 6 and selects the like.
		Screens.until(() -> "5".equals(like.getText().toString()));
		assertEquals("淘好货", ((TextView) d.findViewById(R.id.btnBack)).getText().toString());
		assertFalse(like.isSelected());
		like.performClick();
		Screens.until(() -> "6".equals(like.getText().toString()));
		assertTrue(like.isSelected());
		d.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> d.findViewById(R.id.ivCollect).isSelected());
		// 再打开: 服务器记着喜欢和收藏
		SaleDetailsActivity again = details("9102");
		assertTrue(again.findViewById(R.id.tvLike).isSelected() && again.findViewById(R.id.ivCollect).isSelected());
		assertEquals("6", ((TextView) again.findViewById(R.id.tvLike)).getText().toString());
		d.findViewById(R.id.ivShare).performClick();
		// Share starts ShareActivity, and the activity's title appears in the content passed to
		// it.
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("content").contains("钱塘地板团购日"));
	}

	@Test
	public void signsUpToPayOnDeliveryThenOpensTheCouponAndGoesHome() throws Exception {
		Screens.main();
		// Pay on delivery is selected by default, so the online-payment choices stay hidden.
		ApplyActivity a = apply("9101", "13700005501");
		String t = Screens.texts(a.getWindow().getDecorView());
		assertTrue(t, t.contains("50.00元|") && t.contains("货到付款|在线支付(快递送票)|"));
		assertTrue(a.findViewById(R.id.tvPayOnDelivery).isSelected());
		assertFalse(a.findViewById(R.id.llThirdParty).isShown());
		// `lastCode` returns the verification code the server sent to this phone.
		confirm(a, StandInServer.lastCode("13700005501"));
		Screens.until(a::isFinishing);
		ApplySuccessActivity s = Screens.next(a, ApplySuccessActivity.class);
		Screens.tap(s, "领取活动现金券");
		Intent coupon = shadowOf(s).getNextStartedActivity();
		assertEquals(CouponDetailsActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("3004", coupon.getStringExtra("id"));
		Screens.tap(s, "返回首页");
		assertEquals(Main.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// `Main.isHome` is a static flag that 返回首页 sets.
		assertTrue(Main.isHome);
	}

	@Test
	public void onlinePayByAlipayOrWeChatStaysUnpaid() throws Exception {
		Screens.main();
		// Each payment way uses its own phone number, because a phone that has already signed up
		// is refused a code.
		String[][] ways = { { "13700005502", "支付宝" }, { "13700005503", "微信支付" } };
		for (String[] w : ways) {
			ApplyActivity a = apply("9101", w[0]);
			Screens.tap(a, "在线支付(快递送票)");
			assertTrue(a.findViewById(R.id.llThirdParty).isShown() && a.findViewById(R.id.llAddress).isShown());
			Screens.tap(a, w[1]);
			confirm(a, StandInServer.lastCode(w[0]));
			// Both online payments end with the 支付失败 toast, and the sign-up screen stays open.
			Screens.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void refusesAWrongCodeAPhoneSignedUpAndAnEndedActivity() throws Exception {
		Screens.main();
		ApplyActivity a = apply("9101", "13700005504");
		// Chooses a code that differs from the one the server sent, so it is always wrong.
		confirm(a, "000000".equals(StandInServer.lastCode("13700005504")) ? "111111" : "000000");
		Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// 13700005500 已报名: 不发验证码
		a = apply("9101", "13700005500");
		assertEquals("该手机号已经报名", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ReflectionHelpers.getField(a, "sign"));
		// 已结束的活动不能报名
		assertFalse(details("9106").findViewById(R.id.btnApply).isEnabled());
	}
}
