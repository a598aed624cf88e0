/*
 * Drives the city activities screens under Robolectric against the server reached through
 * TckMainActivity.requestTck, and checks what each screen shows and which activity or extra it
 * starts next. Every test first calls Screens.main so that requests can be made. detail fetches
 * one activity's JSON so the detail screens can be built from the same json extra they expect. The
 * @After hook clears Member.loginer because it is static, and a login made in one test would
 * otherwise carry into the next.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.activity.home.sales.ApplyActivity;
import com.dalrorex.gaea.activity.home.sales.SaleDetailsActivity;
import com.dalrorex.gaea.activity.home.sales.SalesTest;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.common.NavActivity;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** City activities: the list with its type, district and sort pops; team, brand and sale details; the special price by SMS. */
@RunWith(RobolectricTestRunner.class)
public class CityActivitiesTest {

	@After
	public void logout() {
		Member.loginer = null;
	}

	/** The activity's details as the server gives them. */
	static String detail(TckMainActivity main, String id) throws Exception {
		// A one-element array lets the lambda store the reply, since a lambda may only capture
		// effectively final locals.
		JSONObject[] r = new JSONObject[1];
		// The callback keeps only the reply's "result" object; the remaining arguments are passed
		// as they stand.
		main.requestTck(main.getString(R.string.bossActivity_detail_url), "activityId=" + id, null, j -> r[0] = (JSONObject) j.getKeyData("result"), false, true, 0);
		// The reply arrives asynchronously, so without this wait r[0] would still be null when
		// read below.
		Screens.until(() -> r[0] != null);
		// The object is returned as a string because the detail activities read it from a "json"
		// string extra.
		return r[0].toString();
	}

	@Test
	public void listsByTypeBrandDistrictAndSortAndARowOpensItsDetails() throws Exception {
		Screens.main();
		// City 383 selects the city whose activities the row counts below assume.
		JdbcUtil.get().write("selectCity", "383");
		CityListActivity c = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView lv = c.findViewById(R.id.lvSale);
		// With every type shown the list holds 17 rows, and each filter below lowers that count.
		Screens.until(() -> lv.getCount() == 17);
		// popViwes is a private array read by reflection: index 0 holds the type pop and index 2
		// the sort pop.
		View type = ((View[]) ReflectionHelpers.getField(c, "popViwes"))[0];
		// 综合团购
		type.findViewById(R.id.tvTypeTeam).performClick();
		// The team filter leaves 16 rows, and the brand promotion is no longer among them.
		Screens.until(() -> lv.getCount() == 16);
		// SalesTest.titles joins the row titles with '|', so order can be checked with a prefix.
		assertTrue(SalesTest.titles(lv), !SalesTest.titles(lv).contains("九牧") && SalesTest.titles(lv).startsWith("西湖家装节|钱塘地板团购日|"));
		// 商家促销, 品牌: 九牧
		type.findViewById(R.id.tvTypeBrand).performClick();
		// The brand group must be opened before a brand can be picked from lltBrand.
		type.findViewById(R.id.llBrandGroup).performClick();
		Screens.find(type.findViewById(R.id.lltBrand), "九牧").performClick();
		Screens.until(() -> SalesTest.titles(lv).equals("九牧卫浴特价周|"));
		// 全部类型, 西湖区, 人气最高
		type.findViewById(R.id.tvTypeAll).performClick();
		c.findViewById(R.id.llRegion).performClick();
		// The region list is shown in a popup window, so it is found through the application's
		// shadow as the latest popup.
		SalesTest.pick(shadowOf(c.getApplication()).getLatestPopupWindow().getContentView(), R.id.lvRegions, "西湖区");
		// With all types in that district, 9 rows remain.
		Screens.until(() -> lv.getCount() == 9);
		LinearLayout sort = ((View[]) ReflectionHelpers.getField(c, "popViwes"))[2].findViewById(R.id.lltSort);
		// The third child of the sort list is picked, and the full order it produces is asserted
		// below.
		sort.getChildAt(2).performClick();
		Screens.until(() -> SalesTest.titles(lv).startsWith("西湖家装节|欧派橱柜品牌日|杭州家居活动11号|"));
		assertEquals("西湖家装节|欧派橱柜品牌日|杭州家居活动11号|杭州家居活动8号|夏季空调节|杭州家居活动5号|杭州家居活动2号|", SalesTest.titles(lv));
		// The filter bar now shows the type, district and sort that were chosen.
		assertTrue(Screens.texts(c.getWindow().getDecorView()).contains("活动类型|西湖区|人气最高|"));
		Screens.tap(c, "欧派橱柜品牌日");
		// Tapping the row opens SaleDetailsActivity, with the activity's id passed as the "id"
		// extra.
		assertEquals("9104", Screens.next(c, SaleDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void teamBrandAndSaleDetails() throws Exception {
		TckMainActivity main = Screens.main();
		// TeamDetailActivity is built from the JSON of activity 9101, passed as its "json" extra.
		TeamDetailActivity t = Robolectric.buildActivity(TeamDetailActivity.class, new Intent().putExtra("json", detail(main, "9101"))).setup().get();
		String s = Screens.texts(t.getWindow().getDecorView());
		assertTrue(s, s.contains("综合团购|") && s.contains("西湖家装节|活动时间：2024/05/01 - 2035/12/31|浙江省杭州市西湖区文三路101号|0571-88609101|")
				&& s.contains("门票：50.00元|") && s.contains("在线支付享9.5折|") && s.contains("立即报名|"));
		Screens.tap(t, "浙江省杭州市西湖区文三路101号");
		// Tapping the address starts NavActivity with the address text as its "address" extra.
		Intent nav = shadowOf(t).getNextStartedActivity();
		assertEquals(NavActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals("浙江省杭州市西湖区文三路101号", nav.getStringExtra("address"));
		Screens.tap(t, "立即报名");
		assertEquals(ApplyActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());

		// Activity 9103 is the brand promotion that the brand filter in the other test finds.
		BrandDetailActivity b = Robolectric.buildActivity(BrandDetailActivity.class, new Intent().putExtra("json", detail(main, "9103"))).setup().get();
		s = Screens.texts(b.getWindow().getDecorView());
		assertTrue(s, s.contains("商家促销|") && s.contains("九牧卫浴特价周|") && s.contains("限时特价|"));
		Screens.tap(b, "免费短信获取特价资格");
		assertEquals(GetPriceActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		// DetailSaleActivity is given only an id and loads the rest itself, so Screens.waitFor is
		// needed before its text is read.
		DetailSaleActivity d = Robolectric.buildActivity(DetailSaleActivity.class, new Intent().putExtra("id", "9201")).setup().get();
		s = Screens.waitFor(d, "真皮沙发特价");
		assertTrue(s, s.contains("8.5\n折起|") && s.contains("真皮沙发特价|2024/05/01 - 2035/12/31|") && s.contains("0571-88609101|"));
		Screens.tap(d, "领取现金券");
		// The cash-coupon button passes coupon 3004's id to the screen it starts.
		assertEquals("3004", shadowOf(d).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void theSpecialPriceBySmsLogsThePhoneInAndOpensItsCoupon() throws Exception {
		TckMainActivity main = Screens.main();
		// GetPriceActivity takes the same "json" extra as the brand details screen.
		GetPriceActivity g = Robolectric.buildActivity(GetPriceActivity.class, new Intent().putExtra("json", detail(main, "9103"))).setup().get();
		((EditText) g.findViewById(R.id.etPhone)).setText("13700005505");
		Screens.tap(g, "获取验证码");
		// The private field sign is set once the code request succeeds, so entering a code before
		// that would race with the request.
		Screens.until(() -> ReflectionHelpers.getField(g, "sign") != null);
		((EditText) g.findViewById(R.id.etCode)).setText("x");
		Screens.tap(g, "免费获取");
		assertTrue(Screens.waitFor(g, "验证码错误").contains("验证码错误"));
		((EditText) g.findViewById(R.id.etCode)).setText(StandInServer.lastCode("13700005505"));
		Screens.tap(g, "免费获取");
		// Success starts the next screen and also logs the phone in, which leaves Member.loginer
		// set.
		Screens.until(() -> shadowOf(g).peekNextStartedActivity() != null);
		assertEquals("13700005505", Member.loginer.getMobilePhone());
		PriceAfterActivity p = Screens.next(g, PriceAfterActivity.class);
		Screens.tap(p, "领取活动现金券");
		Intent coupon = shadowOf(p).getNextStartedActivity();
		assertEquals(CouponDetailsActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("3004", coupon.getStringExtra("id"));
		Screens.tap(p, "返回首页");
		assertEquals(Main.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// 再取: 已获取过
		GetPriceActivity again = Robolectric.buildActivity(GetPriceActivity.class, new Intent().putExtra("json", detail(main, "9103"))).setup().get();
		assertEquals("13700005505", ((EditText) again.findViewById(R.id.etPhone)).getText().toString());
		Screens.tap(again, "获取验证码");
		Screens.waitFor(again, "该手机号已经获取特价资格");
	}
}
