/*
 * Covers the favourites screen for member 1014 against StandInServer. Favourites are added either
 * by tapping the collect button on each kind of details screen (`collect`) or by calling the
 * server's add URLs directly (`favourite`). The tests then check the four tabs, that a row opens
 * the right details screen, and removal in edit mode. The helpers reach into the screen through
 * reflection: `tab` reads its fragments list and `remove` reads a fragment's `listItem`. `delete`
 * finds a row's delete mark by its title. Edit mode has to be entered before a row's delete mark
 * is visible.
 */
package com.dalrorex.gaea.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.home.cases.CaseDetailsActivity;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.activity.home.free.FreeDetailsActivity;
import com.dalrorex.gaea.activity.home.sales.SaleDetailsActivity;
import com.dalrorex.gaea.activity.tck.TckLoginActivity;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Member;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My favourites (started by name, as MineFragment starts it): member 1014 favourites on the details screens, finds them in the four tabs and removes them in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

	@Test
	public void favouritesShowInTheirTabsAndARowOpensItsScreen() throws Exception {
		TckMainActivity main = Screens.main();
		// Logs in as member 1014, whose favourites all the later steps add and remove.
		Screens.login(main, "13714141414", "zq141414");
		// 在详情里收藏: 一个案例, 一个活动, 一张现金券, 一期免单
		collect(Robolectric.buildActivity(CaseDetailsActivity.class, new Intent().putExtra("case",
				new JSONObject().put("id", "803").put("title", "欧式一室803号").put("panoramicUrl", "").toString())).setup().get(), "欧式一室803号");
		// Waits for text that only appears once the sale's details have arrived.
		collect(Robolectric.buildActivity(SaleDetailsActivity.class, new Intent().putExtra("id", "9104")).setup().get(), "人已浏览");
		collect(Robolectric.buildActivity(CouponDetailsActivity.class, new Intent().putExtra("id", "3004")).setup().get(), "地板现金券4号");
		collect(Robolectric.buildActivity(FreeDetailsActivity.class, new Intent().putExtra("id", "502")).setup().get(), "智能马桶免单");

		MyFavoritesActivity f = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		Screens.waitFor(f, "欧式一室803号");
		Screens.tap(f, "欧式一室803号");
		// The cases tab is shown first, so its row can be tapped without switching tabs.
		Intent c = shadowOf(f).getNextStartedActivity();
		assertEquals(CaseDetailsActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("803", new JSONObject(c.getStringExtra("case")).getString("id"));
		Screens.tap(f, "活动");
		Screens.waitFor(f, "欧派橱柜品牌日");
		Screens.tap(f, "欧派橱柜品牌日");
		assertEquals("9104", next(f, SaleDetailsActivity.class).getStringExtra("id"));
		Screens.tap(f, "现金券");
		Screens.waitFor(f, "地板现金券4号");
		Screens.tap(f, "地板现金券4号");
		assertEquals("3004", next(f, CouponDetailsActivity.class).getStringExtra("id"));
		Screens.tap(f, "每日免单");
		Screens.waitFor(f, "智能马桶免单");
		Screens.tap(f, "智能马桶免单");
		Intent free = next(f, FreeDetailsActivity.class);
		assertEquals("502", free.getStringExtra("id"));
		// 在详情里取消收藏, 回到列表时这一行不在了
		Activity d = Robolectric.buildActivity(FreeDetailsActivity.class, free).setup().get();
		Screens.waitFor(d, "智能马桶免单");
		Screens.until(() -> d.findViewById(R.id.ivCollect).isSelected());
		d.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> shadowOf(d).getResultIntent() != null);
		// Hands the details screen's result back to the list, as if returning to it, which makes
		// the list drop the removed row.
		shadowOf(f).receiveResult(free, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		Screens.until(() -> !Screens.texts(tab(f, MyFavoritesActivity.DAILYFREE)).contains("智能马桶免单"));
		assertFalse(Screens.texts(tab(f, MyFavoritesActivity.DAILYFREE)).contains("智能马桶免单"));
	}

	@Test
	public void editModeRemovesTheCheckedOnesFromTheServersFavourites() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "13714141414", "zq141414");
		// Adds two favourites of each kind, so each tab keeps one after `remove` takes the other
		// away.
		favourite(main, R.string.bossCase_addFavorite_url, "caseId=801", "caseId=805");
		favourite(main, R.string.bossActivity_addFavorite_url, "activityId=9105", "activityId=9107");
		favourite(main, R.string.couponMember_addFavorite_url, "couponId=3001", "couponId=3005");
		favourite(main, R.string.freeJoin_addFavorite_url, "freeId=501", "freeId=503");
		MyFavoritesActivity f = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		// 每个页签: 编辑, 勾掉一个, 完成 (从服务器重新载入): 勾掉的不在了, 另一个还在
		remove(f, MyFavoritesActivity.CASES, "现代简约一室801号", "805");
		Screens.tap(f, "活动");
		remove(f, MyFavoritesActivity.SALES, "老板电器促销", "9107");
		Screens.tap(f, "现金券");
		remove(f, MyFavoritesActivity.COUPON, "沙发现金券1号", "3005");
		Screens.tap(f, "每日免单");
		remove(f, MyFavoritesActivity.DAILYFREE, "全屋定制衣柜免单", "503");
	}

	@Test
	public void whileEditingATabAsksToLeaveEditingAndADeleteWithoutLoginOpensTheLogin() throws Exception {
		TckMainActivity main = Screens.main();
		Screens.login(main, "13714141414", "zq141414");
		favourite(main, R.string.couponMember_addFavorite_url, "couponId=3006");
		MyFavoritesActivity f = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		Screens.tap(f, "现金券");
		View coupons = tab(f, MyFavoritesActivity.COUPON);
		Screens.waitFor(coupons, "沙发现金券6号");
		Screens.tap(f, "编辑");
		// 编辑中点别的页签: 问是否退出编辑, 页签不变; 确定后退出编辑
		Screens.tap(f, "案例");
		// Tapping another tab while editing only opens this dialog. The tab and edit mode stay as
		// they were until the dialog is answered.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(MyFavoritesActivity.COUPON, f.getCurrentFragment());
		assertTrue(f.isEdit());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(f, "编辑");
		assertFalse(f.isEdit());
		// 已退出登录时勾掉: 去登录, 收藏还在
		Screens.tap(f, "编辑");
		// Logs out on the client only. The delete below should then open the login screen instead
		// of calling the server.
		Member.loginer = null;
		delete(coupons, "沙发现金券6号");
		assertEquals(TckLoginActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Screens.texts(coupons).contains("沙发现金券6号"));
	}

	/** Toggles favourites as the details screens do. */
	static void favourite(TckMainActivity main, int url, String... params) throws Exception {
		for (String p : params) {
			// A one-element array, so the lambda can set the flag that the wait reads.
			boolean[] done = { false };
			main.requestTck(main.getString(url), p, null, j -> done[0] = true, false, true, 0);
			Screens.until(() -> done[0]);
		}
	}

	/** The tab's own view. */
	static View tab(MyFavoritesActivity f, int index) {
		// Indexes the fragments list by the tab constants such as `MyFavoritesActivity.COUPON`.
		// The view is null until that fragment has been created.
		List<Fragment> l = ReflectionHelpers.getField(f, "fragments");
		return l.get(index).getView();
	}

	/** Edits the tab: checks off the row showing the title, leaves editing; the reload from the server shows the one kept and not the one removed. */
	static void remove(MyFavoritesActivity f, int index, String title, String kept) throws Exception {
		View v = tab(f, index);
		// The fragment's backing rows, which are read to check the ids after the reload.
		List<Map<String, Object>> items = ReflectionHelpers.getField(((List<?>) ReflectionHelpers.getField(f, "fragments")).get(index), "listItem");
		Screens.waitFor(v, title);
		Screens.tap(f, "编辑");
		delete(v, title);
		Screens.until(() -> !Screens.texts(v).contains(title));
		Screens.tap(f, "完成");
		// Leaving editing reloads the list from the server, so the wait is for the kept id to come
		// back.
		Screens.until(() -> ids(items).contains(kept));
		assertFalse(f.isEdit());
		assertFalse(Screens.texts(v).contains(title));
		// The kept id appears exactly once, so the reload did not add a second copy.
		assertEquals(1, Collections.frequency(ids(items), kept));
	}

	static List<String> ids(List<Map<String, Object>> items) {
		List<String> l = new ArrayList<>();
		// Iterates over a copy, so the loop does not walk the live list that a reload replaces.
		for (Map<String, Object> m : new ArrayList<>(items)) l.add(String.valueOf(m.get("id")));
		return l;
	}

	/** Taps the delete mark of the row showing the title, once edit mode shows it. */
	static void delete(View tab, String title) throws Exception {
		// 进入编辑时列表可能正在重新加载: 等这一行回来
		Screens.waitFor(tab, title);
		View p = Screens.find(tab, title);
		while (p.findViewById(R.id.ivDelete) == null) p = (View) p.getParent();
		View d = p.findViewById(R.id.ivDelete);
		// The delete mark only becomes visible once edit mode is on.
		Screens.until(() -> d.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, d.getVisibility());
		d.performClick();
	}

	/** Taps the details screen's favourite once its details (the title) have come, and waits for the server's reply. */
	static void collect(Activity d, String title) throws Exception {
		// The collect button is only tapped after the title shows, so the details it favourites
		// have arrived.
		Screens.waitFor(d, title);
		d.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> d.findViewById(R.id.ivCollect).isSelected());
		assertTrue(d.findViewById(R.id.ivCollect).isSelected());
	}

	static Intent next(Activity from, Class<?> type) {
		// Takes the next started intent off the queue and checks its target class before returning
		// it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
