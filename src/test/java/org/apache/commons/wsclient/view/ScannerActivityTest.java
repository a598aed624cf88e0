/*
 * Tests ScannerActivity and what the app does with a scan result. The first test builds a camera
 * preview frame holding a QR code of a vCard and lets the activity decode and return it. It then
 * sends that and other results to Validate.scannerResult, which picks a card view, the in-app
 * browser or an alert by content. The other two tests start the scanner from the device list and
 * from a web page, and check that each shows its own manual-entry button and where that leads. The
 * static logged-in member is cleared after each test.
 */
package org.apache.commons.wsclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract.Intents.Insert;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.found.PosterGiftActivity;
import com.dalrorex.gaea.activity.found.PosterGiftActivityTest;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.activity.tck.merchant.TckMerchantManualInputActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest;
import com.dalrorex.gaea.activity.tck.wificamrea.myscan.TckWifiCamManualAddActivity;

import java.util.Arrays;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.CodeUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
	@After
	public void logout() {
		Member.loginer = null;
	}

	/**
	 * Reads the message of the newest dialog, which scannerResult shows for results that open no
	 * screen.
	 */
	private static String alerted() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void aPreviewFrameIsDecodedAndValidateSortsTheResult() throws Exception {
		String card = "BEGIN:VCARD\nVERSION:3.0\nFN:张三\nTEL;TYPE=CELL:13800138000\nORG:示例公司;市场部\nEND:VCARD";
		ScannerActivity scanner = Robolectric.setupActivity(ScannerActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric's fake holder creates no surface by itself; calling every registered
		// callback lets the activity run its surface-created setup before a frame arrives.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// 640x480 的 NV21 预览帧：白底上是二维码的亮度，后面的色度取中间值
		Bitmap code = CodeUtil.get().createCode(card, 300);
		// NV21 is a full luminance plane followed by interleaved chroma, 640*480 + 640*480/2 =
		// 460800 bytes. Luminance 255 is white and chroma 128 is neutral.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Each code pixel's red channel becomes a luminance byte; for a 300-pixel code the
				// offsets centre it, (640-300)/2 = 170 columns and (480-300)/2 = 90 rows.
				frame[(y + 90) * 640 + x + 170] = (byte) Color.red(code.getPixel(x, y));
			}
		}
		shadowOf(scanner.camera).invokePreviewCallback(frame);
		// The decode finishes off the main thread and reports through the main-thread handler, so
		// the looper is pumped until the activity is finishing.
		ValidateTest.idleUntil(scanner::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent data = shadowOf(scanner).getResultIntent();
		assertEquals(card, data.getStringExtra("result"));

		// 名片：打开 ScannerCardActivity，可以保存到通讯录
		ValidateTest.Screen screen = Robolectric.setupActivity(ValidateTest.Screen.class);
		// scannerResult reads the result extra; a vCard opens ScannerCardActivity, which shows
		// name and mobile and joins the organisation's parts with a space.
		screen.scannerResult(data);
		ScannerCardActivity cardView = Robolectric.buildActivity(ScannerCardActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("姓名：张三\n手机：13800138000\n公司：示例公司 市场部", ((TextView) cardView.findViewById(R.id.lblContent)).getText().toString());
		// saveCard asks first; only the positive button, after the looper runs, starts the
		// contacts insert intent carrying name and phone.
		cardView.saveCard(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent insert = shadowOf(cardView).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("张三", insert.getStringExtra(Insert.NAME));
		assertEquals("13800138000", insert.getStringExtra(Insert.PHONE));
		// 网址：内置浏览器
		screen.scannerResult(new Intent().putExtra("result", "http://127.0.0.1:18089/a.htm"));
		Intent browser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/a.htm", browser.getStringExtra("url"));
		// 文字照原样提示；纯数字是扫得太远；乱码换成 CodeUtil 的说明
		screen.scannerResult(new Intent().putExtra("result", "会员卡 No.8"));
		assertEquals("会员卡 No.8", alerted());
		screen.scannerResult(new Intent().putExtra("result", "6901234"));
		assertEquals("距离太远，扫描出错啦，近一点再扫吧", alerted());
		screen.scannerResult(new Intent().putExtra("result", "Ã¤Â¼Å¡"));
		assertEquals(CodeUtil.get().scanErrChar(screen), alerted());
	}

	@Test
	public void addingACameraOffersManualInput() throws Exception {
		TckDeviceListActivity list = TckDeviceListActivityTest.open(1003, "c47d1e95a0b34f2e8d6c3b7a9e0f5d12");
		list.findViewById(R.id.lltAdd).performClick();
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Opened from the device list, the scanner offers manual add. Tapping it finishes the
		// scanner, and the next screen is read from the application's shadow after the looper
		// runs.
		Screens.tap(scanner, "手动添加");
		assertTrue(scanner.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TckWifiCamManualAddActivity.class.getName(), add.getComponent().getClassName());
	}

	@Test
	public void aPagesOrderScannerTakesAShopIdByHand() throws Exception {
		TckMainActivity main = Screens.main();
		// pageRuns has a web page run the order-scanner link, which starts the scanner from that
		// page.
		PosterGiftActivity page = PosterGiftActivityTest.pageRuns(main, "app:webShowOrderScanner()");
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// Opened this way, the scanner has no manual add button and offers shop number entry
		// instead.
		assertEquals(null, Screens.find(scanner.getWindow().getDecorView(), "手动添加"));
		Screens.tap(scanner, "输入商户编号");
		shadowOf(Looper.getMainLooper()).idle();
		Intent manual = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TckMerchantManualInputActivity.class.getName(), manual.getComponent().getClassName());
		TckMerchantManualInputActivity input = Robolectric.buildActivity(TckMerchantManualInputActivity.class, manual).setup().get();
		// 空的不收；输入的商户编号打开它的页面
		input.findViewById(R.id.tvShopOk).performClick();
		assertEquals("输入内容为空!", ShadowToast.getTextOfLatestToast());
		((TextView) input.findViewById(R.id.edtWifiPwd)).setText("1024 5678");
		input.findViewById(R.id.tvShopOk).performClick();
		assertEquals("http://card.shop.example/buy/10245678.htm", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}
}
