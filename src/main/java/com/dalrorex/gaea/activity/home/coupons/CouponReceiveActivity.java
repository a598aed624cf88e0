/*
 * Lets a logged-in user claim a coupon whose amount, name, end date, background and id come in as
 * intent extras. Each time the screen starts, it checks the login and the bound mobile number;
 * without a number the claim button is disabled and the user is asked to bind one. Binding goes
 * through VerifyPasswordActivity, and a verified result leads to bindPhone. A successful claim
 * opens CouponGetSuccessActivity with the coupon's id, name and amount, then closes this screen.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.my.outer.VerifyPasswordActivity;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

public class CouponReceiveActivity extends AbstractActivity {

	private LinearLayout llCoupon;
	private TextView tvAmount, tvPhone, tvHasBind, tvReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_receive);
		initView();
		initData();
	}

	private void initData() {
		// stretch the coupon background to the screen width, keeping its 608x280 ratio
		ViewGroup.LayoutParams lp = llCoupon.getLayoutParams();
		lp.width = ComplexRes.context.win_size[0] - DensityUtil.dip2px(this, 20);
		lp.height = lp.width * 280 / 608;
		llCoupon.setLayoutParams(lp);
		// A missing "bg" extra passes 0, which on Android removes the background.
		llCoupon.setBackgroundResource(getIntent().getIntExtra("bg", 0));
		tvAmount.setText(getIntent().getStringExtra("amount"));
		TextView tvName = findView(R.id.tvName);
		tvName.setText(getIntent().getStringExtra("name"));
		TextView tvEnd = findView(R.id.tvEnd);
		tvEnd.setText(getIntent().getStringExtra("endDate"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The check runs in onStart rather than onCreate, so it runs again when the user returns
		// from binding a phone. A user who is not logged in has the screen closed.
		if (isLogin()) {
			if (toolUtil.isBlank(Member.loginer.getMobilePhone())) {
				tvReceive.setEnabled(false);
				tvHasBind.setText(R.string.bind_phone_please);
			} else {
				tvPhone.setText(encryptPhone(Member.loginer.getMobilePhone()));
				tvReceive.setEnabled(true);
				tvHasBind.setText(R.string.bind_new_phone);
			}
		} else {
			finish();
		}
	}

	private void initView() {
		llCoupon = findView(R.id.llCoupon);
		tvAmount = findView(R.id.tvAmount);
		tvPhone = findView(R.id.tvPhone);
		tvHasBind = findView(R.id.tvHasBind);
		findView(R.id.rlBind).setOnClickListener(this);
		tvReceive = findView(R.id.tvReceive);
		tvReceive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReceive:
			receiveCoupon();
			break;
		case R.id.rlBind:
			Intent intent = new Intent(this, VerifyPasswordActivity.class);
			// Request code 0; onActivityResult ignores both codes and looks only at the "verify"
			// extra.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the verify screen finishes without setting a result, so that case is
		// skipped.
		if (data != null && data.getBooleanExtra("verify", false) == true) {
			bindPhone(getString(R.string.receive_coupon));
		}
	}

	private void receiveCoupon() {
		String param = web.getParams(new String[] { "couponId" }, new Object[] { getIntent().getStringExtra("id") });
		requestTck(getString(R.string.couponMember_receive_url), param, "正在提交数据....", new ResponseListener() {

			@Override
			public void onSuccess(Json resultJson) {
				try {
					if (resultJson.getSuccess()) {
						Intent intent = new Intent(CouponReceiveActivity.this, CouponGetSuccessActivity.class);
						// The "name" extra is forwarded as "title", the key the success screen
						// reads for its share title.
						intent.putExtra("id", getIntent().getStringExtra("id"));
						intent.putExtra("title", getIntent().getStringExtra("name"));
						intent.putExtra("amount", getIntent().getStringExtra("amount"));
						startActivity(intent);
						finish();
					} else {
						// On a rejected claim, the server's message is shown and the user stays on
						// this screen.
						prompt(resultJson.getMessage());
					}
				} catch (Exception e) {
					// Exceptions are only logged, so the user gets no feedback in that case.
					DensityUtil.e("getCode");
				}
			}
		}, false, false, 0);
	}
}
