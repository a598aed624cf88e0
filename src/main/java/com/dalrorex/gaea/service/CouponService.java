/*
 * Supplies coupon display helpers from one shared instance: style codes map to color resource ids,
 * raw coupon JSON becomes a map of display strings, a pool of solid-color bitmaps and their
 * rounded 60dp copies is built for random picks, a view can be saved as a PNG, and a scanned code
 * is checked with the server before the verification screen opens. setBitmaps must run before
 * either random-bitmap getter, since both pick from the lists it fills. turn builds its colors
 * through getCouponColor and getCouponTextColor, so an expired coupon is recolored by switching it
 * to style 9.
 */
package com.dalrorex.gaea.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.activity.my.VerificationActivity;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ImageUtil;
import org.json.JSONObject;

public final class CouponService {
	/**
	 * Created eagerly; the private constructor keeps this the only instance, so the bitmap lists
	 * below are shared by every caller.
	 */
	private static CouponService bean = new CouponService();

	private CouponService() {}

	public static CouponService get() {
		return bean;
	}

	private ImageUtil util = ImageUtil.get();

	/**
	 * Both lists are filled by setBitmaps in the same order, so index i in each comes from the
	 * same background color.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<Bitmap> roundedBitmaps_60 = new ArrayList<Bitmap>();

	/**
	 * Returns an R.color resource id, not a resolved color value; styles 10 and 11 reuse style 9's
	 * id, and any other value returns 0. Example: style 4 gives R.color.coupon_4, style 12 gives
	 * 0.
	 */
	public int getCouponColor(int viewStyle) {
		int color = 0;
		switch (viewStyle) {
		case 1:
			color = R.color.coupon_1;
			break;
		case 2:
			color = R.color.coupon_2;
			break;
		case 3:
			color = R.color.coupon_3;
			break;
		case 4:
			color = R.color.coupon_4;
			break;
		case 5:
			color = R.color.coupon_5;
			break;
		case 6:
			color = R.color.coupon_6;
			break;
		case 7:
			color = R.color.coupon_7;
			break;
		case 8:
			color = R.color.coupon_8;
			break;
		case 9:
			color = R.color.coupon_9;
			break;
		case 10:
			color = R.color.coupon_9;
			break;
		case 11:
			color = R.color.coupon_9;
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Same mapping rule as getCouponColor, but for the text color ids; 10 and 11 again share 9,
	 * and unknown styles give 0.
	 */
	public int getCouponTextColor(int viewStyle) {
		int color = 0;
		switch (viewStyle) {
		case 1:
			color = R.color.coupon_text_1;
			break;
		case 2:
			color = R.color.coupon_text_2;
			break;
		case 3:
			color = R.color.coupon_text_3;
			break;
		case 4:
			color = R.color.coupon_text_4;
			break;
		case 5:
			color = R.color.coupon_text_5;
			break;
		case 6:
			color = R.color.coupon_text_6;
			break;
		case 7:
			color = R.color.coupon_text_7;
			break;
		case 8:
			color = R.color.coupon_text_8;
			break;
		case 9:
			color = R.color.coupon_text_9;
			break;
		case 10:
			color = R.color.coupon_text_9;
			break;
		case 11:
			color = R.color.coupon_text_9;
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * 券的底色：与 getCouponColor 同一规则
	 */
	public int getCouponBg(int viewStyle) {
		// Because this delegates, the "bg" and "color" entries built in turn always hold the same
		// id.
		int coupon_bg = getCouponColor(viewStyle);
		return coupon_bg;
	}

	public void toDetail(AbstractActivity activity, String id, String from) {
		// Opens the coupon details screen, passing the coupon id under the extra key "id" and
		// forwarding from unchanged.
		activity.jump(CouponDetailsActivity.class, from, new String[] { "id" }, new Object[] { id }, null);
	}

	private Bitmap getRandomTopBitmap(Bitmap sourceBitmap, int color) {
		int outWidth = (ComplexRes.context.win_size[0] - DensityUtil.dip2px(ComplexRes.context.validate, 30)) / 2;
		int outHeight = ComplexRes.context.win_size[0];
		int roundPx = DensityUtil.dip2px(ComplexRes.context.validate, 10);
		// 生成一个指定大小的空白位图
		Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		Rect inRect = new Rect(0, 0, outWidth, outHeight);
		RectF outRect = new RectF(0, 0, outWidth, outHeight + roundPx);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color); // 设置背景颜色

		canvas.drawRoundRect(outRect, roundPx, roundPx, paint); // 绘制圆角背景矩形
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, inRect, inRect, paint);
		return result;
	}

	public Bitmap getRandomBitmap() {
		// Picks uniformly from the pool; if setBitmaps has not run the list is empty and
		// Random.nextInt(0) throws IllegalArgumentException.
		return bitmaps.get(new Random().nextInt(bitmaps.size()));
	}

	public Bitmap getRoundedBitmap_60() {
		return roundedBitmaps_60.get(new Random().nextInt(roundedBitmaps_60.size()));
	}

	public void setBitmaps() {
		// Clearing first keeps repeated calls from growing the lists; afterwards each holds
		// exactly one entry per color in bgColor.
		bitmaps.clear();
		roundedBitmaps_60.clear();
		int[] bgColor = new int[] { -3747119, -3684654, -2963769, -5850936, -3627327 };
		// Full screen width; each plain bitmap is this wide and half as tall, e.g. 1080 px gives
		// 1080×540.
		int roundedSide = ComplexRes.context.win_size[0];
		// 60dp converted to pixels, the side length the rounded copies are reduced to.
		int roundedPx = DensityUtil.dip2px(ComplexRes.context.validate, 60);
		for (int i = 0; i < bgColor.length; i++) {
			// 生成纯色背景图片
			Bitmap bitmap = Bitmap.createBitmap(roundedSide, roundedSide / 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(bgColor[i]);
			bitmaps.add(bitmap);

			// 把图片变圆角
			bitmap = util.reduce(bitmap, roundedPx, roundedPx, false);
			bitmap = util.getRounded(bitmap);
			roundedBitmaps_60.add(bitmap);
		}
	}

	/** 把 view 截成图片文件, 返回其路径 (截图失败为 null) */
	public String getCapture(View dialogView) {
		try {
			// Uses the view's size at call time; before layout a zero width or height makes
			// createBitmap throw, which the catch turns into a null return.
			Bitmap bitmap = Bitmap.createBitmap(dialogView.getWidth(), dialogView.getHeight(), Bitmap.Config.ARGB_8888);
			dialogView.draw(new Canvas(bitmap));
			// The path is fetched before saving so the same string can be returned to the caller.
			String path = FileUtil.get().getImgPath();
			FileUtil.get().saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
			return path;
		} catch (Exception e) {
			DensityUtil.e("getCapture");
			return null;
		}
	}

	/** 将查询回来的优惠券数据进行解析 */
	public Map<String, Object> turn(JSONObject json, int length, AbstractActivity activity) throws Exception {
		// Starts from every field of the JSON, then overwrites or adds the display keys below.
		Map<String, Object> result = EntityUtil.get().jsonToMap(json);
		int viewStyle = json.getInt("style");
		// A missing endDate or text that does not match the date-time format throws out of turn to
		// the caller.
		Date endDate = DateUtil.get().formatDateTime().parse(json.getString("endDate"));
		// Expired coupons take style 9, so they share colors with styles 10 and 11.
		if (endDate.before(new Date()))
			viewStyle = 9;
		result.put("color", getCouponColor(viewStyle));
		result.put("bg", getCouponBg(viewStyle));
		result.put("amount", json.getString("amount"));
		// Three Φ-separated parts: the text, the background color id and the text color id; e.g.
		// amount "5" with style 2 gives "再返现5元Φ" + coupon_2 id + "Φ" + coupon_text_2 id.
		result.put("fullBack", "再返现" + json.getString("amount") + "元Φ"
				+ getCouponColor(viewStyle) + "Φ" + getCouponTextColor(viewStyle));
		result.put("fullName", json.getString("name") + "Φ" + getCouponColor(viewStyle));
		// Keeps only the text before the first space of endDate, the date part of a date-time
		// string.
		String endTime = "有效期:" + json.getString("endDate").split(" ")[0];
		result.put("fullEnd", endTime);
		// Joins the coupon id and the caller's length with Φ.
		result.put("hasFavorite", json.getString("id") + "Φ" + length);
		return result;
	}

	/** 扫描回来的数据 */
	public void checkVerification(long sn, final AbstractActivity activity) {
		// With no logged-in member no request is sent; only the alert is shown.
		if (Member.loginer == null)
			activity.alert(null, "您未登录，扫描无效", null);
		else {
			String uri = activity.getString(R.string.couponMember_detail_url);
			// The scanned number is sent as the cmid query parameter.
			activity.requestTck(uri, "cmid=" + sn, "正在加载数据....",
					new ResponseListener() {
						@Override
						public void onSuccess(Json info) {
							// When the server flags failure its message is shown and no screen
							// opens.
							if (!info.getSuccess()) {
								activity.alert(null, info.getMessage(), null);
							} else {
								try {
									Intent intent = new Intent(activity, VerificationActivity.class);
									// Only the "result" entry is serialized and passed as the
									// "result" extra; a serialization error is only logged, so
									// nothing opens.
									intent.putExtra("result", EntityUtil.get().toJson(info.getKeyData("result")));
									activity.startActivity(intent);
								} catch (Exception e) {
									DensityUtil.e(CouponService.class.getName() + ".checkVerification");
								}
							}
						}
					}, false, false, 0l);
		}
	}
}
