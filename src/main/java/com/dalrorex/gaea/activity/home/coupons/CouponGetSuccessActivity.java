/*
 * Confirmation screen shown after a coupon is claimed, with four actions: share the coupon, go to
 * the home screen, close this screen, or open the user's own coupon list. The share text and link
 * are built from the "id", "title" and "amount" extras the launching screen passed in.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.my.MineCouponsActivity;
import com.dalrorex.gaea.common.AbstractActivity;

public class CouponGetSuccessActivity extends AbstractActivity {

	private LinearLayout llMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_get_success);
		initView();
	}

	private void initView() {
		findView(R.id.tvShare).setOnClickListener(this);
		findView(R.id.tvReceiveCoupon).setOnClickListener(this);
		findView(R.id.tvShowCoupon).setOnClickListener(this);
		findView(R.id.tvGoHome).setOnClickListener(this);

		llMain = findView(R.id.llMain);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShare:
			share();
			break;
		case R.id.tvGoHome:
			// The static flag is set before startActivity, so it is already in place when Main is
			// created.
			Main.isHome = true;
			startActivity(new Intent(this, Main.class));
			break;
		case R.id.tvReceiveCoupon:
			finish();
			break;
		case R.id.tvShowCoupon:
			// The coupon list opens only when isLogin returns true; this screen is then finished,
			// so pressing back from the list skips it.
			if (isLogin("领取成功")) {
				Intent intent = new Intent(this, MineCouponsActivity.class);
				intent.putExtra("from", "现金券详情");
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	private void share() {
		String title = "【好物集市】" + getIntent().getStringExtra("title");
		// A missing "id" extra puts the text "null" into the URL, because Java string
		// concatenation renders a null that way.
		String url = "http://m.shop.example/coupon/detail.htm?id=" + getIntent().getStringExtra("id");
		String content = "你的小伙伴刚刚获得" + getIntent().getStringExtra("amount") + "元现金券，戳这里寻找真相帝…【好物集市】" + url;
		
		// Hands the assembled title, text and link, together with llMain, to the inherited
		// four-argument share.
		share(title, content, url, llMain);
	}

}
