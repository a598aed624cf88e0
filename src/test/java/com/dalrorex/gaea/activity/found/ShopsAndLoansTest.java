/*
 * Checks the nearby-shop list, the shop gift screen and the loan form against StandInServer's
 * data. Each test starts located in city 383 at a point given to PointUtil, and @After clears the
 * login and the city id so that later tests start unlocated. Screens are compared as the
 * "|"-joined texts from Screens, so the order of the fields and of the shops is part of what is
 * checked.
 */
package com.dalrorex.gaea.activity.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.location.Location;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.home.loan.HZLoanActivity;
import com.dalrorex.gaea.service.RegionService;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.PointUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShopsAndLoansTest {

	/** 已定位: 杭州, 就在西湖家居馆 */
	@Before
	public void located() {
		// The city id and the point are shared state; they are set before the test builds any
		// screen, so screens read them when they are created.
		RegionService.point_city_id = 383;
		Location here = new Location("gps");
		here.setLongitude(120.13);
		here.setLatitude(30.28);
		PointUtil.get().onLocationChanged(here);
	}

	@After
	public void logout() {
		Member.loginer = null;
		RegionService.point_city_id = 0;
	}

	@Test
	public void nearbyShopsNearestFirstWithPlaceAndDistance() throws Exception {
		Screens.main();
		ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
		String s = Screens.waitFor(a, "钱江建材城");
		assertTrue(s, s.contains("西湖家居馆|13800000601|0571-88000601|浙江省杭州市西湖区文三路100号|0m|"));
		// A smaller index means shown first, so the shop at 0m must come before the one 1.5km
		// away.
		assertTrue(s, s.indexOf("西湖家居馆") < s.indexOf("钱江建材城") && s.contains("天目山路8号|1.5km|"));
	}

	@Test
	public void giftIsTakenAtAnOutletChangedAndConfirmed() throws Exception {
		Screens.login(Screens.main(), "13800138000", "123456");
		JdbcUtil.get().write("selectCity", "383");
		ShopGiftActivity a = Robolectric.buildActivity(ShopGiftActivity.class).setup().get();
		String s = Screens.waitFor(a, "领取礼品");
		assertTrue(s, s.contains("西湖家居馆|") && s.endsWith("钱江建材城|13800000602|0571-88000602|浙江省杭州市西湖区天目山路8号|1.5km|已领完|"));
		Screens.tap(a, "领取礼品");
		Screens.waitFor(a, "更换门店");
		// Taking the gift adds the server's take row 2 for activity join 801; changing the outlet
		// removes that row again.
		assertEquals(801, Screens.row("takes", 2).getInt("activityJoinId"));
		Screens.tap(a, "更换门店");
		Screens.waitFor(a, "领取礼品");
		assertEquals(null, Screens.row("takes", 2));
		// 门店已交付的礼品: 确认收到
		Member.loginer = null;
		// This second member's gift has already been handed over by the outlet, so the screen
		// offers a confirm button instead.
		Screens.login(a, "13566667777", "wf666888");
		a = Robolectric.buildActivity(ShopGiftActivity.class).setup().get();
		Screens.waitFor(a, "确认领取");
		Screens.tap(a, "确认领取");
		String t = Screens.waitFor(a, "已领取");
		assertTrue(t, t.contains("文三路100号|0m|已领取|"));
		// Confirming sets the server's take row 1 to status 2.
		assertEquals(2, Screens.row("takes", 1).getInt("status"));
	}

	@Test
	public void withoutAFixTheGiftScreenOnlySaysSo() throws Exception {
		Screens.main();
		JdbcUtil.get().write("selectCity", "383");
		// A city id of zero means there is no fix, so the screen must only toast, and it must stay
		// open when the tabs are tapped.
		RegionService.point_city_id = 0;
		ShopGiftActivity a = Robolectric.buildActivity(ShopGiftActivity.class).setup().get();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		Screens.tap(a, "全部");
		Screens.tap(a, "附近");
		assertFalse(a.isFinishing());
	}

	@Test
	public void loanApplicationIsCheckedThenStored() throws Exception {
		Screens.main();
		JdbcUtil.get().write("selectCity", "383");
		HZLoanActivity a = Robolectric.buildActivity(HZLoanActivity.class).setup().get();
		assertEquals("杭州市", a.txtCity.getText().toString());
		assertEquals("先生", a.txtCall.getText().toString());
		a.findViewById(R.id.btnSubmit).performClick();
		assertEquals("姓名必须是中文或英文组成", a.txtError.getText().toString());
		a.txtName.setText("李娜");
		a.txtMobile.setText("17012345678");
		a.findViewById(R.id.btnSubmit).performClick();
		assertEquals("出生日期不能为空", a.txtError.getText().toString());
		// 服务器只收 13,15,18 开头的号码: 不保存, 表单不清空
		a.txtBirthday.setText("1985-06-01");
		submit(a);
		// The server's refusal arrives as a toast, so the test waits for that text before checking
		// that nothing was stored.
		Screens.until(() -> "手机号码必须是13,15,18开头的11位数字".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("手机号码必须是13,15,18开头的11位数字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StandInServer.rows("loans").length());
		assertEquals("李娜", a.txtName.getText().toString());
		a.txtMobile.setText("13912345678");
		a.txtAmount.setText("200000");
		submit(a);
		Screens.until(() -> StandInServer.rows("loans").length() > 0);
		// The whole stored row is compared, including cityId from selectCity, sex 男 from the
		// default 先生 and an empty address.
		assertEquals("{\"id\":1,\"cityId\":\"383\",\"name\":\"李娜\",\"mobile\":\"13912345678\",\"sex\":\"男\",\"birth\":\"1985-06-01\",\"amount\":\"200000\",\"address\":\"\"}",
				Screens.row("loans", 1).toString());
		// The form is cleared only after the reply, hence the wait on the name field.
		Screens.until(() -> a.txtName.length() == 0);
		assertEquals("", a.txtMobile.getText().toString());
	}

	/** 提交并在资料确认框中点"继续提交" */
	private static void submit(HZLoanActivity a) throws Exception {
		a.findViewById(R.id.btnSubmit).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation dialog must repeat the mobile number just typed before its positive
		// button is pressed.
		assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("手机号码：" + a.txtMobile.getText()));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
