/*
 * Success screen shown after a claim, reading couponId from the activity JSON passed on by
 * GetPriceActivity. The coupon row appears only when that id is nonzero. Its buttons share the
 * activity, return to the main screen, or open the coupon.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.common.WebViewImpl;
import com.dalrorex.gaea.service.SaleService;

import org.json.JSONObject;

/**
 * @category 获取成功
 * 
 */
public class PriceAfterActivity extends WebViewImpl {
	private JSONObject json;
	private int couponId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// On a missing extra or key the exception is ignored, couponId stays 0 and the coupon row
		// is hidden.
		try {
			json = new JSONObject(getIntent().getStringExtra("json"));
			couponId = json.getInt("couponId");
		} catch (Exception e) {
		}
		setContentView(R.layout.activity_price_after);
		setTopTitle("获取成功", false, null);
		setListener();
	}

	private void setListener() {
		TextView tvGetSuccess = findView(R.id.tvGetSuccess);
		tvGetSuccess.setText("已成功获取");
		RelativeLayout rlGetCoupon = findView(R.id.rlGetCoupon);
		rlGetCoupon.setVisibility(couponId == 0 ? View.GONE : View.VISIBLE);
		findView(R.id.tvShare).setOnClickListener(this);
		findView(R.id.tvGoHome).setOnClickListener(this);
		rlGetCoupon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShare:
			try {
				// Any exception while sharing is swallowed, and the screen stays as it is.
				SaleService.get().share(this,json);
			} catch (Exception e) {
			}
			break;
		case R.id.tvGoHome:
			// Main.isHome is set before the jump to Main.
			Main.isHome = true;
			jump(Main.class, null, null, null, null);
			break;
		case R.id.rlGetCoupon:
			// The coupon id is passed on as a string.
			showCoupon(String.valueOf(couponId));
			break;
		}
	}
}
