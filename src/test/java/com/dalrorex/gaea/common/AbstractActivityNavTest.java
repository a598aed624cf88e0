/*
 * Drives the navigation flow from a screen that has showNav. The started intent must target
 * NavActivity and carry the address and the caller's label. NavActivity, built from that intent,
 * must load a map page that searches the URL-encoded address, and must label its back button with
 * the caller. The other-maps dialog's Baidu row must then start an activity whose URI queries the
 * same encoded address.
 */
package com.dalrorex.gaea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.tck.TckAboutUsActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AbstractActivityNavTest {
	@Test
	public void showNavOpensTheMapOfTheAddress() throws Exception {
		String address = "浙江省杭州市西湖区文三路1号";
		TckAboutUsActivity screen = Robolectric.setupActivity(TckAboutUsActivity.class);
		screen.showNav(address, "现金券详情");
		Intent itn = shadowOf(screen).getNextStartedActivity();
		assertEquals(NavActivity.class.getName(), itn.getComponent().getClassName());
		assertEquals(address, itn.getStringExtra("address"));
		assertEquals("现金券详情", itn.getStringExtra("from"));

		NavActivity nav = Robolectric.buildActivity(NavActivity.class, itn).setup().get();
		// Both URL checks compare against the UTF-8 URL-encoded address, because the Chinese text
		// appears encoded in the query.
		String query = URLEncoder.encode(address, "UTF-8");
		// The search term must be followed by "&", so a term that merely begins with the address
		// does not pass.
		assertTrue(shadowOf((WebView) nav.findViewById(R.id.wbNav)).getLastLoadedUrl().contains("wd=" + query + "&"));
		assertEquals("现金券详情", ((Button) nav.findViewById(R.id.btnBack)).getText().toString());
		// 其他地图：百度地图一行打开百度地图应用查这个地址
		nav.findViewById(R.id.tvOther).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llBaiduMap).performClick();
		assertTrue(shadowOf(nav).getNextStartedActivity().toUri(0).contains("query=" + query));
	}
}
