/*
 * Starts the older QR code, message and profile screens directly, each with the intent extras or
 * login it needs. `read` decodes the code a QR screen draws, back into its JSON text.
 * AwardFreeScanTest also uses `read`. The profile tests check each change on the screen, on the
 * logged-in member and in the server's member row 1001, and the avatar test puts the old avatar
 * back on the server when it ends.
 */
package com.dalrorex.gaea.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.message.ContextMessageActivity;
import com.dalrorex.gaea.service.BroadcastService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.apache.commons.wsclient.entity.Member;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older version's QR code, message and profile screens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void qrScreensShowTheCouponAndTheFreeJoinAsCodes() throws Exception {
		// Each QR code is JSON holding a "codeType" and the id that was passed in.
		Intent coupon = new Intent().putExtra("cmid", "77");
		JSONObject c = new JSONObject(read(Robolectric.buildActivity(QRCodeActivity.class, coupon).setup().get()));
		assertEquals("verificationCoupon|77", c.getString("codeType") + "|" + c.getString("cmid"));
		Intent free = new Intent().putExtra("joinId", "15");
		JSONObject f = new JSONObject(read(Robolectric.buildActivity(FreeQRCodeActivity.class, free).setup().get()));
		assertEquals("awardDailyFree|15", f.getString("codeType") + "|" + f.getString("joinId"));
	}

	@Test
	public void openingABroadcastShowsItAndMarksItRead() throws Exception {
		Screens.main();
		// The broadcast must already be stored for the message screen to mark it read.
		BroadcastService.Broadcast b = new BroadcastService.Broadcast();
		b.setId(9001L);
		b.setTitle("周末特卖");
		BroadcastService.get().add(b);
		Intent i = new Intent().putExtra("id", 9001L).putExtra("msgType", 1).putExtra("sendTime", "2016-05-01").putExtra("content", "全场八折");
		Activity a = Robolectric.buildActivity(ContextMessageActivity.class, i).setup().get();
		// Only the send time and the content are shown, each followed by "|". The title view is
		// gone.
		assertEquals("2016-05-01|全场八折|", Screens.texts(a.findViewById(android.R.id.content)));
		assertEquals(View.GONE, a.findViewById(R.id.tvTitle).getVisibility());
		// Opening the message sets its read flag to 1.
		assertEquals(1, (int) BroadcastService.get().getById(9001L).getRead());
	}

	@Test
	public void profileUploadsTheCroppedPhotoAsTheAvatar() throws Exception {
		Screens.login(Screens.main(), "13800138000", "123456");
		// Kept to detect the change and to restore the avatar afterwards.
		String old = Member.loginer.getAvatar();
		InformationActivity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// 拍照, 剪切后返回照片
		a.findViewById(R.id.rlMineIco).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.openPhones).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload is asynchronous. The logged-in member's avatar changes once the server has
		// answered.
		Screens.until(() -> !old.equals(Member.loginer.getAvatar()));
		assertTrue(Member.loginer.getAvatar().startsWith("upload/"));
		assertEquals(Member.loginer.getAvatar(), Screens.row("members", 1001).getString("avatar"));
		// Puts the old avatar back on the server through a direct request, then waits for the row
		// to show it again.
		a.requestTck(a.getString(R.string.member_avatar_url), "avatar=" + old, null, j -> {}, false, true, 0);
		Screens.until(() -> old.equals(Screens.row("members", 1001).getString("avatar")));
	}

	@Test
	public void profileChangesTheGenderOnTheServerAndLogsOut() throws Exception {
		Screens.login(Screens.main(), "13800138000", "123456");
		InformationActivity a = Robolectric.buildActivity(InformationActivity.class).setup().get();
		assertEquals("138****8000", ((TextView) a.findViewById(R.id.tvPhone)).getText().toString());
		for (String g : new String[] { "女", "男" }) {
			a.findViewById(R.id.rlSex).performClick();
			// The gender dialog reuses the photo dialog's ids: `openCamera` picks 女 and
			// `openPhones` picks 男.
			ShadowDialog.getLatestDialog().findViewById(g.equals("女") ? R.id.openCamera : R.id.openPhones).performClick();
			Screens.until(() -> g.contentEquals(((TextView) a.findViewById(R.id.tvSex)).getText()));
			assertEquals(g, Screens.row("members", 1001).getString("gender"));
			assertEquals(g, ((TextView) a.findViewById(R.id.tvSex)).getText().toString());
			assertEquals(g, Member.loginer.getGender());
		}
		// The cancel button logs out, which leaves `Member.loginer` null.
		a.findViewById(R.id.cancelbtn).performClick();
		assertEquals(null, Member.loginer);
	}

	/** The text of the QR code the screen shows. */
	static String read(Activity a) throws Exception {
		// Casting to BitmapDrawable assumes the screen set a bitmap.
		Bitmap bm = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivQR)).getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// The ARGB pixels feed a luminance source, which HybridBinarizer turns into black and
		// white for the QR reader. `decode` throws if no code is found.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
	}
}
