/*
 * Tests Validate, the base activity screens extend, through an empty subclass. inputRules calls
 * each field check with values that pass and values that fail, and reads the message popped up for
 * each failure. The second test starts a local HTTP server and points the cache at a temporary
 * database. It follows requestTck through concurrent calls, success, failure handling, the
 * frequency cache and lost connectivity, waiting for answers that arrive through the main-thread
 * handler.
 */
package org.apache.commons.wsclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalrorex.gaea.service.DatabaseService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest {
	/** 一个最简单的界面 */
	public static class Screen extends Validate {
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Screen screen;

	private TextView field;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh screen whose only content is the TextView handed to every check
		// as its field.
		screen = Robolectric.setupActivity(Screen.class);
		field = new TextView(screen);
		screen.setContentView(field);
	}

	/** 让后台线程的结果经主线程 Handler 送到，最多等 10 秒 */
	static void idleUntil(BooleanSupplier done) throws Exception {
		// The loop stops early once done holds; the final assert fails the test if it never did.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private String popped() {
		// Reads the text of the latest popup window, shown for a failed check with a TextView as
		// content.
		return ((TextView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
	}

	@Test
	public void inputRules() {
		assertTrue(screen.mustNo("0123", "数量", true, field));
		assertFalse(screen.mustNo("12a", "数量", true, field));
		assertEquals("数量必须是数字组成", popped());
		// A tab passes but two spaces fail.
		assertTrue(screen.notNull("\t", "姓名", true, field));
		assertFalse(screen.notNull("  ", "姓名", true, field));
		assertEquals("姓名不能为空", popped());
		// With the required flag false, an empty value passes. Length is checked before prefix: 10
		// digits give the length message, a 12 prefix the prefix message.
		assertTrue(screen.isMobile("13812345678", true, true, field) && screen.isMobile("", false, true, field));
		assertFalse(screen.isMobile("1381234567", true, true, field));
		assertEquals("手机号码必须是11位数字", popped());
		assertFalse(screen.isMobile("12812345678", true, true, field));
		assertEquals("手机号码必须是13,14,15,17,18开头", popped());
		assertTrue(screen.isEmail("a.b-c@mail.example.com", true, true, field) && screen.isEmail(null, false, true, field));
		assertFalse(screen.isEmail("a@b", true, true, field));
		// Accepted forms are area-number-extension and number-extension. A 6-digit number gives
		// the format message, a 1-digit area the area message.
		assertTrue(screen.isTelephone("010-12345678", true, true, "电话", field) && screen.isTelephone("0571-1234567-123", true, true, "电话", field));
		assertTrue(screen.isTelephone("12345678-12", true, true, "电话", field) && screen.isTelephone("", false, true, "电话", field));
		assertFalse(screen.isTelephone("010-123456", true, true, "电话", field));
		assertEquals("电话的格式:区号-号码-分机号", popped());
		assertFalse(screen.isTelephone("1-1234567", true, true, "电话", field));
		assertEquals("电话的区号必须是2-4位数字", popped());
		// Names may be Chinese, English, or both joined by a slash; a digit in either part fails.
		assertTrue(screen.isRealName("张三", true, true, field) && screen.isRealName("Tom", true, true, field) && screen.isRealName("张三/zhang", true, true, field));
		assertFalse(screen.isRealName("张3", true, true, field) || screen.isRealName("a/1", true, true, field));
		assertFalse(screen.isRealName("", true, true, field));
		assertEquals("姓名不能为空且必须是中文,英文组成", popped());
		assertTrue(screen.isChinese("中文", "地址", true, field));
		assertFalse(screen.isChinese("中a", "地址", true, field));
		assertEquals("地址必须是中文", popped());
		assertTrue(screen.isDouble("1.5", "价格", true, field) && screen.isDouble("-2", "价格", true, field));
		assertFalse(screen.isDouble("1.5元", "价格", true, field));
		// An empty value fails here even with the flag false, and still pops the message.
		assertFalse(screen.isDouble("", "价格", false, field));
		assertEquals("价格必须是数字", popped());
	}

	@Test
	public void requestTckAnswersFromTheServerOrTheCache() throws Exception {
		StandInServer.start();
		ComplexRes.context.db_path = new File(dir.getRoot(), "tck.db").getPath();
		DatabaseService.get().check();
		// got collects every Json delivered, so its size counts deliveries to the listener.
		final List<Json> got = new ArrayList<Json>();
		ResponseListener listener = got::add;
		String url = "/login/login.htm", ok = "name=13800138000&pwd=123456";

		// 同一 url 的两个请求同时在途：各自的应答到各自的 listener
		final List<Json> first = new ArrayList<Json>(), second = new ArrayList<Json>();
		// Both calls hit the same url at once; each listener must get exactly one reply.
		screen.requestTck(url, ok, null, first::add, true, true, 0);
		screen.requestTck(url, ok, null, second::add, true, true, 0);
		// Gives both background requests time to finish before the looper is pumped.
		Thread.sleep(1000);
		idleUntil(() -> first.size() == 1 && second.size() == 1);
		// 登录成功：应答到达 listener（isBackup：缓存下来）
		screen.requestTck(url, ok, null, listener, true, true, 0);
		idleUntil(() -> got.size() == 1);
		assertEquals("13800138000", ((JSONObject) got.get(0).getKeyData("result")).getString("mobilePhone"));
		// 密码错误：isSolveFail 时只提示，不到 listener
		screen.requestTck(url, "name=13800138000&pwd=bad", null, listener, true, true, 0);
		// The wait is on the toast, since a failed reply never reaches the listener.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, got.size());
		// frequency（秒）未过：不发请求，当即给缓存
		screen.requestTck(url, ok, null, listener, true, true, 3600);
		assertEquals(2, got.size());
		assertTrue(got.get(1).getSuccess());
		// 没有网络：有缓存给缓存，没有缓存提示
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the cached login still answers synchronously, while the uncached
		// bad-password request only shows a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.requestTck(url, ok, null, listener, true, true, 0);
		assertEquals(3, got.size());
		assertTrue(got.get(2).getSuccess());
		screen.requestTck(url, "name=13800138000&pwd=bad", null, listener, true, true, 0);
		assertEquals("找不到可用的网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(3, got.size());
	}
}
