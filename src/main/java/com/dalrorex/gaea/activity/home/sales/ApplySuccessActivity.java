/*
 * Thanks the user after a registration and offers three actions: share the activity, return to the
 * home screen, or open the linked coupon. It reads the "couponId", "title" and "id" extras passed
 * in by ApplyActivity, and shows the coupon row only when couponId is nonzero.
 */
package com.dalrorex.gaea.activity.home.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.activity.home.coupons.CouponDetailsActivity;
import com.dalrorex.gaea.common.AbstractActivity;

public class ApplySuccessActivity extends AbstractActivity{
	private RelativeLayout rlGetCoupon;//  优惠券
	private int couponId;//优惠券id
	private LinearLayout llMain;//主页面
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_success);
		initView();
	}

	private void initView() {
		rlGetCoupon = findView(R.id.rlGetCoupon);
		// A missing extra defaults to 0, which hides the coupon row.
		couponId = getIntent().getIntExtra("couponId", 0);
		rlGetCoupon.setVisibility(0 == couponId ? View.GONE : View.VISIBLE);

		findView(R.id.tvShare).setOnClickListener(this);
		findView(R.id.tvGoHome).setOnClickListener(this);
		rlGetCoupon.setOnClickListener(this);
		llMain = findView(R.id.llMain); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShare:
			share();
			break;
		case R.id.tvGoHome:
			// The static Main.isHome flag is set before Main is started.
			Main.isHome = true;
			startActivity(new Intent(this, Main.class));
			break;
		case R.id.rlGetCoupon:
			Intent intent = new Intent(this, CouponDetailsActivity.class);
			// The id is passed as a string, e.g. 12 becomes "12".
			intent.putExtra("id", ""+couponId);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * The activity id is added to the detail link, and the link goes into both the url argument
	 * and the end of the content text; llMain is passed to the inherited share method.
	 */
	private void share() {
		String title = "【优家商城】" + getIntent().getStringExtra("title");
		String url = "http://m.shop.example/activity/detail.htm?id=" + getIntent().getStringExtra("id");
		String content = "你的小伙伴刚刚报名参与了“" + getIntent().getStringExtra("title") +"”活动，一起来参与吧！上优家商城，赢装修免单，还有现金券抵用再返现等着你。【优家商城】"+url;
		share(title, content, url, llMain);
	}

}
