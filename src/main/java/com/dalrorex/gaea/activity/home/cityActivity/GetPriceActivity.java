/*
 * Screen where a phone number is checked and a texted code is redeemed for the special-price
 * qualification of one activity, whose JSON arrives in the "json" intent extra. A click on either
 * button first validates the phone. The code button then asks isSign.htm whether the number
 * already qualifies, and only sends a code if it does not. The after callback stores the sign from
 * the send step and runs the countdown on the button. The submit button posts phone, activity id,
 * sign, code and push client id to getPrice.htm, and onSuccess opens PriceAfterActivity. The sign
 * is only set once a code has been sent, so a submit before that still carries a null sign.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DialogUtil;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONObject;

/**
 * @category 获取特价资格
 * 
 */
public class GetPriceActivity extends AbstractActivity implements
		DensityUtil.SendCodeListener, ResponseListener {

	private TextView tvGetCode, tvCodeError;
	/**
	 * mobile is re-read on every click, sign is filled only when code sending begins, and id is
	 * the activity id taken from the intent JSON.
	 */
	private String mobile, sign, id;
	private JSONObject json;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_get_price);
		// If the extra is missing or has no "id", the exception is ignored and id stays null.
		try {
			json = new JSONObject(getIntent().getStringExtra("json"));
			id = json.getString("id");
		} catch (Exception e) {
		}
		setTopTitle("获取特价资格", false, null);
		setListener();
	}

	private void setListener() {
		TextView etPhone = findView(R.id.etPhone);
		// Prefills the phone saved after an earlier successful claim, written in onSuccess.
		etPhone.setText(JdbcUtil.get().getSetting("applyPhone"));
		tvGetCode = findView(R.id.tvGetCode);
		tvGetCode.setOnClickListener(this);
		tvCodeError = findView(R.id.tvCodeError);
		TextView tvCodeLogin = findView(R.id.tvCodeLogin);
		tvCodeLogin.setText("免费获取");
		tvCodeLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mobile = getText((TextView) findView(R.id.etPhone));
		// Hides any earlier error first, so only the result of this click is shown.
		tvCodeError.setVisibility(View.GONE);
		if (toolUtil.isBlank(mobile)) {
			tvCodeError.setText(getString(R.string.phone_blank));
			tvCodeError.setVisibility(View.VISIBLE);
			return;
		}
		if (!isMobile(mobile, true, false, null)) {
			tvCodeError.setText(getString(R.string.phone_error));
			tvCodeError.setVisibility(View.VISIBLE);
			return;
		}
		switch (v.getId()) {
		case R.id.tvGetCode:
			String param = web
					.getParams(new String[] { "mobile", "activityId" },
							new Object[] { mobile, id });
			// A result of true means the number already holds the qualification; only false goes
			// on to send a code, with type 2.
			requestTck("/bossActivity/isSign.htm", param, null,
					new ResponseListener() {

						@Override
						public void onSuccess(Json json) {
							boolean succ = (Boolean) json
									.getKeyData("result");
							if (!succ) {
								DensityUtil.sendCode(mobile, 2, true,
										GetPriceActivity.this,
										GetPriceActivity.this);
							} else {
								tvCodeError.setText("该手机号已经获取特价资格");
								tvCodeError.setVisibility(View.VISIBLE);
							}
						}
					}, false, true, 0L);
			break;
		case R.id.tvCodeLogin:
			// Submitting needs a non-blank code, checked after the shared phone checks.
			String code = getText((TextView) findView(R.id.etCode));
			if (toolUtil.isBlank(code)) {
				tvCodeError.setText(getString(R.string.code_blank));
				tvCodeError.setVisibility(View.VISIBLE);
				return;
			}
			String clientId = JdbcUtil.get().getSetting("pushClientId");
			String param2 = web
					.getParams(new String[] { "telephone", "activityId", "sign",
							"code", "clientId" }, new Object[] { mobile, id,
							sign, code, clientId });
			// The loading dialog is closed again in onSuccess.
			DialogUtil.showLoading(this);
			requestTck("/bossActivity/getPrice.htm", param2, null, this, false,
					false, 0L);
			break;
		}
	}

	/**
	 * 计时回调
	 */
	@Override
	public void after(DensityUtil.SendCodeStatus status, Json json) {
		// fail shows the server message; begin keeps the sign that getPrice.htm needs, disables
		// the button and shows the seconds left; timing updates the count; end restores the
		// button.
		if (status == DensityUtil.SendCodeStatus.fail) {
			tvCodeError.setText(json.getMessage());
			tvCodeError.setVisibility(View.VISIBLE);
		} else if (status == DensityUtil.SendCodeStatus.begin) {
			sign = (String) json.getKeyData("result");
			tvCodeError.setVisibility(View.GONE);
			tvGetCode.setEnabled(false);
			tvGetCode.setTextColor(getResources().getColor(R.color.C969696));
			tvGetCode.setText(DensityUtil.sendCodeSecond + "S");
		} else if (status == DensityUtil.SendCodeStatus.timing) {
			tvGetCode.setText(DensityUtil.sendCodeSecond + "S");
		} else if (status == DensityUtil.SendCodeStatus.end) {
			tvGetCode.setEnabled(true);
			tvGetCode.setTextColor(getResources().getColor(R.color.red_gray));
			tvGetCode.setText(getString(R.string.get_code));
		}
	}

	/**
	 * 响应回调
	 */
	@Override
	public void onSuccess(Json json) {
		DialogUtil.closeLoading();
		// Every unsuccessful response shows the message the server returns.
		if (json.getSuccess()) {
			// Saves the phone so the next visit is prefilled, then hands the original activity
			// JSON, not this response, to the success screen.
			JdbcUtil.get().write("applyPhone", mobile);
			initMemberServer(json);
			jump(PriceAfterActivity.class, null, new String[] { "json" },
					new Object[] { this.json.toString() }, null);
		} else {
			tvCodeError.setText(json.getMessage());
			tvCodeError.setVisibility(View.VISIBLE);
		}
	}
}
