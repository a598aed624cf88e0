/*
 * Lets a user who is not logged in receive a coupon by phone verification. Tapping get-code first
 * asks the server whether this mobile may receive the coupon; if so, getCode checks the number,
 * starts a 30-second countdown, requests an SMS code and keeps the returned sign. Receive sends
 * mobile, sign, code and coupon id, then opens the success screen with extras from the starting
 * intent and finishes. phone and id are set only by the get-code tap, so receiving depends on that
 * tap happening first.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.my.outer.LoginActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.TimeTextView;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

public class CouponFastReceiveActivity extends AbstractActivity {
	private EditText etPhone;
	private EditText etCode;
	private TimeTextView tvGetCode;
	private TextView tvCodeError;
	private TextView tvReceive;
	/**
	 * Returned by the send-code request and sent back with the receive request; null until that
	 * request succeeds.
	 */
	private String sign;
	private String id;
	private RadioButton rbReceive;
	/**
	 * Captured at the get-code tap, so edits made to etPhone afterwards are not seen by
	 * receiveCoupon.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_fast_receive);
		etPhone = findView(R.id.etPhone);
		etCode = findView(R.id.etCode);
		tvGetCode = findView(R.id.tvGetCode);
		tvCodeError = findView(R.id.tvCodeError);
		tvReceive = findView(R.id.tvReceive);
		tvGetCode.setOnClickListener(this);
		tvReceive.setOnClickListener(this);
		rbReceive = findView(R.id.rbReceive);
		findView(R.id.rbLogin).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reselects the receive option on every start, e.g. after coming back from the login
		// screen.
		rbReceive.setChecked(true);

		// Once the user has logged in, this screen is no longer needed and closes.
		if (isLogin()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvGetCode:
			phone = etPhone.getText().toString();
			id = getIntent().getStringExtra("id");
			String param = web.getParams(new String[] { "mobile", "couponId" },
					new Object[] { phone, id });
			requestTck(getString(R.string.coupon_isReceive_url), param, null,
					new ResponseListener() {
						@Override
						public void onSuccess(Json json) {
							// A failed request and a false result both show the server message
							// under the inputs.
							if (json.getSuccess()) {
								if ((Boolean) json.getKeyData("result")) {
									getCode();
								} else {
									tvCodeError.setVisibility(View.VISIBLE);
									tvCodeError.setText(json.getMessage());
								}
							} else {
								tvCodeError.setVisibility(View.VISIBLE);
								tvCodeError.setText(json.getMessage());
							}
						}
					}, false, true, 0);

			break;
		case R.id.rbLogin:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.tvReceive:
			receiveCoupon();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order: blank phone, bad format, blank code. The phone is blank if get-code was
	 * never tapped.
	 */
	private void receiveCoupon() {
		if (toolUtil.isBlank(phone)) {
			tvCodeError.setText(getString(R.string.phone_blank));
			tvCodeError.setVisibility(View.VISIBLE);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvCodeError.setText(getString(R.string.phone_error));
			tvCodeError.setVisibility(View.VISIBLE);
		} else {
			String code = etCode.getText().toString();
			if (toolUtil.isBlank(code)) {
				tvCodeError.setText(getString(R.string.code_blank));
				tvCodeError.setVisibility(View.VISIBLE);
			} else {
				String param = web.getParams(new String[] { "mobile", "sign",
						"code", "couponId" }, new Object[] { phone, sign, code,
						id });
				requestTck(getString(R.string.coupon_receive_url), param,
						"正在提交数据....", new ResponseListener() {
							@Override
							public void onSuccess(Json resultJson) {
								try {
									// On success, the id, title and amount for the success screen
									// come from this activity's starting intent, not from the
									// response.
									if (resultJson.getSuccess()) {
										Intent intent = new Intent(
												CouponFastReceiveActivity.this,
												CouponGetSuccessActivity.class);
										intent.putExtra(
												"id",
												getIntent().getStringExtra("id"));
										intent.putExtra(
												"title",
												getIntent().getStringExtra(
														"name"));
										intent.putExtra(
												"amount",
												getIntent().getStringExtra(
														"amount"));

										startActivity(intent);
										finish();
									} else {
										prompt(resultJson.getMessage());
									}
								} catch (Exception e) {
									DensityUtil.e("getCode");
								}
							}
						}, false, false, 0);
			}
		}

	}

	private void getCode() {
		tvCodeError.setVisibility(View.GONE);
		if (toolUtil.isBlank(phone)) {
			tvCodeError.setText(getString(R.string.phone_blank));
			tvCodeError.setVisibility(View.VISIBLE);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvCodeError.setText(getString(R.string.phone_error));
			tvCodeError.setVisibility(View.VISIBLE);
		} else {
			// The countdown starts before the request and is stopped below if sending fails.
			tvGetCode.setSecond(30L, " S");
			String param = web.getParams(new String[] { "mobile", "checkType" },
					new Object[] { phone, 11 });
			requestTck(getString(R.string.login_sendCode_url), param, null,
					new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {
								if (resultJson.getSuccess()) {
									// The sign is stored only on success; receiveCoupon sends
									// whatever value is held.
									sign = (String) resultJson
											.getKeyData("result");
								} else {
									tvGetCode.stopSecond();
									tvCodeError.setVisibility(View.VISIBLE);
									tvCodeError.setText(resultJson.getMessage());
								}
							} catch (Exception e) {
								DensityUtil.e("getCode");
							}
						}
					}, false, false, 0);
		}

	}
}
