/*
 * Starts password recovery. next() validates the entered phone number and asks
 * DensityUtil.sendCode for a verification code, and the result comes back through this activity's
 * after() callback. On begin it opens TckRegisterCodeActivity with the phone, the marker getpwd
 * and the sign from the reply's result data. When that screen returns with the finish flag set,
 * this one passes the data up and closes too.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 找回密码
 */
public class TckGetPwdActivity extends AbstractActivity implements DensityUtil.SendCodeListener {
	private EditText etPhone;

	private TextView tvNext;

	/**
	 * Kept from the last tap so that after() forwards the same number that was validated and sent.
	 */
	private String phone;
	private TextView tvError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_getpwd);
		setTopTitle(getString(R.string.find_password), false, null);
		initView();
	}

	private void initView() {
		etPhone = findView(R.id.etPhone);
		tvNext = findView(R.id.tvNext);
		// The activity itself is the listener, and onClick dispatches on the view id.
		tvNext.setOnClickListener(this);
		tvError = findView(R.id.tvError);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNext:
			next();
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 下一步,发送验证码
	 * </p>
	 */
	private void next() {
		tvError.setVisibility(View.GONE);
		// Disabled to stop repeated sends. Each validation failure re-enables it. After a send it
		// stays disabled until after() reports fail or the next screen returns.
		tvNext.setEnabled(false);
		phone = etPhone.getText().toString();
		if (toolUtil.isBlank(phone)) {
			tvError.setText(getString(R.string.phone_blank));
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvError.setText(getString(R.string.phone_error));
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else {
			// 发送验证码
			DensityUtil.sendCode(phone, 2, true, this, this);
		}
	}

	@Override
	public void after(DensityUtil.SendCodeStatus status, Json json) {
		// Only fail and begin are handled; any other status leaves the error line and button
		// untouched.
		if (status == DensityUtil.SendCodeStatus.fail) {
			tvError.setText(json.getMessage());
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else if (status == DensityUtil.SendCodeStatus.begin) {
			Class<TckRegisterCodeActivity> clss = TckRegisterCodeActivity.class;
			String[] keys = { "isRegister", "phone", "sign" };
			// The sign is read from the reply's result data and forwarded together with the phone
			// and the getpwd marker.
			Object[] values = { "getpwd", phone, json.getKeyData("result").toString() };
			TckUtil.jump(clss, getString(R.string.find_password), keys, values, 0, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enabled on every return, so the user can request a code again after backing out of
		// the code screen.
		tvNext.setEnabled(true);
		// A true finish extra means recovery ended on the later screen, so its data is passed up
		// with result code 0 and this screen closes too.
		if (data != null && data.getBooleanExtra("finish", false)) {
			setResult(0, data);
			finish();
		}
	}

}
