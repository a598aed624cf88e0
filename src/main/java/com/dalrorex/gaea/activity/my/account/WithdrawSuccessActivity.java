/*
 * Confirmation screen shown after a withdrawal is submitted; it reuses the coupon success layout
 * and relabels its texts. The activity is the click listener for three views. One returns to the
 * caller with a result, one starts Main, and one builds a share message from the intent extras
 * "name", "cmid" and "amount".
 */
package com.dalrorex.gaea.activity.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.Main;
import com.dalrorex.gaea.common.AbstractActivity;

/**
 * 提现成功页面
 * 
 */
public class WithdrawSuccessActivity extends AbstractActivity {
	private TextView tvBack, tvTitle, tvGetSuccess;
	private TextView tvShare, tvShowCoupon, tvReceiveCoupon, tvGoHome;
	private LinearLayout llMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_get_success);
		initView();
		tvShare.setOnClickListener(this);
		tvShowCoupon.setOnClickListener(this);
		tvReceiveCoupon.setOnClickListener(this);
	}

	// 装载视图
	private void initView() {
		tvBack = findView(R.id.tvBack);
		llMain = findView(R.id.llMain);
		tvTitle = findView(R.id.tvTitle);
		tvGetSuccess = findView(R.id.tvGetSuccess);
		tvShare = findView(R.id.tvShare);
		tvShowCoupon = findView(R.id.tvShowCoupon);
		tvGoHome = findView(R.id.tvGoHome);
		tvReceiveCoupon = findView(R.id.tvReceiveCoupon);
		tvTitle.setText(getString(R.string.commit_success));
		tvGetSuccess.setText(getString(R.string.withdraw_get_success));
		// tvReceiveCoupon becomes the back-to-withdraw action and tvShowCoupon becomes the home
		// action; tvGoHome is hidden and gets no listener.
		tvReceiveCoupon.setText(getString(R.string.back_withdraw));
		tvGoHome.setVisibility(View.GONE);
		tvShowCoupon.setText("返回主页");
		tvBack.setText("提交现金单");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShare:
			share();
			break;
		case R.id.tvReceiveCoupon:
			Intent intent = new Intent();
			// Reports RESULT_OK with success=true to the launching screen, then closes this one.
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tvShowCoupon:
			// The static flag is set before Main starts; finish is not called here, so this screen
			// stays on the back stack.
			Main.isHome = true;
			startActivity(new Intent(this, Main.class));
			break;
		}
	}

	private void share() {
		// Any absent extra becomes the text "null" through string concatenation; the link is also
		// appended to the end of the content.
		String title = "【优选商城】" + getIntent().getStringExtra("name"), url = "http://m.shop.example/couponMember/withdraw.htm?id="
				+ getIntent().getStringExtra("cmid"), content = "你的小伙伴刚刚获得"
				+ getIntent().getStringExtra("amount")+"元返现，戳这里寻找真相帝…【优选商城】"+url;
		share(title, content, url, llMain);
	}

}
