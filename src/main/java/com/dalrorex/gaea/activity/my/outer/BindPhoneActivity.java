/*
 * Binds a phone number to the logged-in member in two server steps: getCode checks the entered
 * number, requests a verification code and keeps the returned sign, then bind sends the code, that
 * sign and the number to the bind URL. Both clicks are dispatched through onClick. Both steps hide
 * tvError first and then use it for their validation or server messages. On a successful bind, the
 * number is written into Member.loginer, the member is serialized to memberInfo.app under the
 * context root, and the activity finishes with RESULT_OK.
 */
package com.dalrorex.gaea.activity.my.outer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.TimeTextView;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;

public class BindPhoneActivity extends AbstractActivity {

	private EditText etPhone, etCode;
	private TextView tvError;
	private TimeTextView tvGetCode;
	/**
	 * Token taken from the send-code response's result key; it stays null until a code request
	 * succeeds and is sent back unchanged by bind.
	 */
	private String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		setListener();
	}

	/**
	 * 绑定点击效果
	 */
	private void setListener() {
		tvGetCode.setOnClickListener(this);
		findView(R.id.tvBind).setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		etPhone = findView(R.id.etPhone);
		etCode = findView(R.id.etCode);
		tvGetCode = findView(R.id.tvGetCode);
		tvError = findView(R.id.tvError);
		Button btnBack = findView(R.id.btnBack);
		// The back button is labelled with the text of the caller's from extra.
		btnBack.setText(getIntent().getStringExtra("from"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetCode:
			getCode();
			break;
		case R.id.tvBind:
			bind();
			break;
		default:
			break;
		}

	}

	/**
	 * 绑定
	 */
	private void bind() {
		// Hide any earlier error so only the message from this attempt can be visible.
		tvError.setVisibility(View.GONE);
		final String phone = etPhone.getText().toString();
		if (toolUtil.isBlank(phone)) {
			tvError.setText(getString(R.string.phone_blank));
			tvError.setVisibility(View.VISIBLE);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvError.setText(getString(R.string.phone_error));
			tvError.setVisibility(View.VISIBLE);
		} else {
			String code = etCode.getText().toString();
			if (toolUtil.isBlank(code)) {
				tvError.setText(getString(R.string.code_blank));
				tvError.setVisibility(View.VISIBLE);
			} else {
				// The code must be paired with the sign from the latest successful getCode;
				// parameter names and values are matched by position.
				String param = web.getParams(new String[] { "code", "sign",
						"mobile" }, new Object[] { code, sign, phone });
				requestTck(getString(R.string.member_mobilePhone_url), param,
						"正在提交数据....", new ResponseListener() {
							@Override
							public void onSuccess(Json resultJson) {
								try {
									if (resultJson.getSuccess()) {
										// Update the in-memory member first and then serialize it,
										// so the saved copy includes the new number.
										Member.loginer.setMobilePhone(phone);
										FileUtil
												.get()
												.serialize(
														FileUtil.get()
																.getContextRoot()
																+ "memberInfo.app",
														Member.loginer);
										// RESULT_OK tells the caller the number was bound; a
										// server failure leaves the activity open with the message
										// shown.
										setResult(RESULT_OK);
										finish();
									} else {
										tvError.setVisibility(View.VISIBLE);
										tvError.setText(resultJson.getMessage());
									}
								} catch (Exception e) {
									DensityUtil.e("getCode");
								}
							}
						}, false, false, 0);
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		tvError.setVisibility(View.GONE);
		final String phone = etPhone.getText().toString();
		if (toolUtil.isBlank(phone)) {
			tvError.setText(getString(R.string.phone_blank));
			tvError.setVisibility(View.VISIBLE);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvError.setText(getString(R.string.phone_error));
			tvError.setVisibility(View.VISIBLE);
		} else {
			// The timer is started before the request is sent and is stopped again below if the
			// server refuses.
			tvGetCode.setSecond(30l, " S");
			// checkType is 0 here, while LoginActivity sends 1 when it requests its login code.
			String param = web.getParams(new String[] { "mobile", "checkType" },
					new Object[] { phone, 0 });
			requestTck(getString(R.string.login_sendCode_url), param, "正在提交数据....",
					new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {
								if (resultJson.getSuccess()) {
									// Keep the sign for bind; a later successful request replaces
									// it.
									sign = (String) resultJson
											.getKeyData("result");
								} else {
									tvGetCode.stopSecond();
									tvError.setVisibility(View.VISIBLE);
									tvError.setText(resultJson.getMessage());
								}
							} catch (Exception e) {
								DensityUtil.e("getCode");
							}
						}
					}, false, false, 0);
		}
	}

}
