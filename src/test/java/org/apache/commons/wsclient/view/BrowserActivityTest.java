/*
 * Drives BrowserActivity under Robolectric. A bare Validate screen calls showBrowser, and the
 * intent it starts for a result is used to build the browser, so the extras are exactly those the
 * app passes. The first test feeds a title through the WebChromeClient, then clicks each of the
 * four right-menu entries and checks the intent, clipboard text or toast each one gives. The
 * second feeds app: links to the WebViewClient and answers a geolocation prompt through its
 * dialog.
 */
package org.apache.commons.wsclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalrorex.gaea.common.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	@Test
	public void showBrowserLoadsTheUrlShowsTheTitleAndItsMenuWorks() throws Exception {
		String url = "http://127.0.0.1:18089/page.htm";
		ValidateTest.Screen screen = Robolectric.setupActivity(ValidateTest.Screen.class);
		screen.showBrowser(url, false);
		// The browser is built from the exact intent showBrowser started, so the url extra reaches
		// onCreate as it does in the app.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		ShadowWebView web = shadowOf(browser.webview);
		assertEquals(url, web.getLastLoadedUrl());
		// The title view is filled only from the page's title callback, so it is invoked by hand
		// here.
		web.getWebChromeClient().onReceivedTitle(browser.webview, "本周活动");
		assertEquals("本周活动", browser.getText(browser.tvBrowserTitle));

		assertEquals(View.VISIBLE, browser.ivBrowserMenu.getVisibility());
		browser.ivBrowserMenu.performClick();
		assertTrue(browser.rightMenu.isShowing());
		ListView menu = (ListView) browser.rightMenu.getContentView();
		assertEquals(4, menu.getCount());
		// 分享：应用的分享页面，带标题和链接
		menu.performItemClick(null, 0, 0);
		Intent share = shadowOf(browser).getNextStartedActivity();
		assertEquals("分享", menu.getItemAtPosition(0));
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("本周活动", share.getStringExtra("title"));
		assertEquals(url, share.getStringExtra("url"));
		// 用浏览器打开
		menu.performItemClick(null, 1, 1);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals("用浏览器打开", menu.getItemAtPosition(1));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		// 复制链接
		menu.performItemClick(null, 2, 2);
		assertEquals("复制链接", menu.getItemAtPosition(2));
		assertEquals(url, ((ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("已经复制到剪切板", ShadowToast.getTextOfLatestToast());
		// 刷新：重新加载当前页
		menu.performItemClick(null, 3, 3);
		assertEquals("刷新", menu.getItemAtPosition(3));
		// Refresh reloads the same url, so the last loaded url stays unchanged while the toast
		// confirms.
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(url, web.getLastLoadedUrl());
	}

	@Test
	public void aPageLinkRunsOnlyThePagesOwnMethodsOnceATapAndAsksBeforeLocating() throws Exception {
		ValidateTest.Screen screen = Robolectric.setupActivity(ValidateTest.Screen.class);
		screen.showBrowser("http://127.0.0.1:18089/page.htm", false);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		WebView web = browser.webview;
		// 系统类的方法 (Activity.finish) 不转发
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:finish()");
		assertFalse(browser.isFinishing());
		assertEquals("无效的url：finish()", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 隔一会儿, 同一链接连点两下只拨一次
		Thread.sleep(400);
		// Drops any earlier intents so the dial intent is the first one read.
		shadowOf(browser).clearNextStartedActivities();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:showCallPhone(13800138000)");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:showCallPhone(13800138000)");
		assertEquals("tel:13800138000", shadowOf(browser).getNextStartedActivity().getDataString());
		assertNull(shadowOf(browser).getNextStartedActivity());
		// 网站要定位: 先问用户, 不允许就不给
		Boolean[] allowed = { null };
		// The callback records the answer; it stays null until the dialog is answered, so the site
		// gets nothing before the user is asked.
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:18089", (origin, allow, retain) -> allowed[0] = allow);
		assertNull(allowed[0]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button's answer reaches the callback only once the main looper runs, giving
		// false.
		ShadowLooper.idleMainLooper();
		assertEquals(Boolean.FALSE, allowed[0]);
	}
}
