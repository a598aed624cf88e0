/*
 * Checks the bridge from a web page to the app. A link app:showUploadImg(...) handed to the
 * WebView's client makes PosterGiftActivity pick a photo and upload it, then call the page's
 * JavaScript back with the file name.
 */
package com.dalrorex.gaea.activity.found;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.TckMemberInfoTest;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosterGiftActivityTest {

	@Test
	public void aPageUploadsAPictureAndGetsItsName() throws Exception {
		// 网页调 app:showUploadImg(参数)，选图上传后把文件名交回网页
		PosterGiftActivity page = pageRuns(Screens.main(), "app:showUploadImg(" + URLEncoder.encode("{\"cut\":0,\"upload\":true}", "UTF-8") + ")");
		WebView web = page.findViewById(R.id.wbBrowser);
		TckMemberInfoTest.pickPhoto(page);
		Screens.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		// The callback must match upload/ followed by digits and .png, for example
		// javascript:uploadImageAfter('upload/17.png').
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("javascript:uploadImageAfter\\('upload/\\d+\\.png'\\)"));
	}

	/** A page the main screen opens, which runs an app method as its link "app:method(param)" does. */
	public static PosterGiftActivity pageRuns(TckMainActivity main, String link) {
		main.showBrowser("http://127.0.0.1:18089/tm/page.htm", false);
		PosterGiftActivity page = Screens.next(main, PosterGiftActivity.class);
		WebView web = page.findViewById(R.id.wbBrowser);
		// Calling the client directly takes the place of the page following the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		return page;
	}
}
