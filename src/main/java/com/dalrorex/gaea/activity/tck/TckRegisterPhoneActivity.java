/*
 * Handles the first registration step. It takes a phone number and checks that it is non-blank,
 * passes isMobile and has the agreement box ticked. It then asks DensityUtil.sendCode to send a
 * verification code, with this activity as the callback. after() shows a failure in tvError or,
 * once the countdown begins, opens TckRegisterCodeActivity with the phone and the response's
 * "result" value as sign. tvNext is disabled while a send is pending. It is re-enabled on each
 * validation error, on send failure and whenever a child screen returns.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.util.DensityUtil;

public class TckRegisterPhoneActivity extends AbstractActivity implements
		DensityUtil.SendCodeListener {
	private EditText etPhone;
	private TextView tvError;
	private TextView tvNext;
	private TextView tvUsed;
	/** 隐私 */
	private TextView tvPrivacy;
	private String phone;
	private CheckBox checkBox1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_register_phone);
		setTopTitle(getString(R.string.input_phone), false, null);
		initView();
	}

	private void initView() {
		etPhone = findView(R.id.etPhone);
		tvError = findView(R.id.tvError);
		tvNext = findView(R.id.tvNext);
		tvNext.setOnClickListener(this);
		tvPrivacy = findView(R.id.tvPrivacy);
		tvPrivacy.setOnClickListener(this);
		tvUsed = findView(R.id.tvUsed);
		tvUsed.setOnClickListener(this);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		// Because the box starts ticked, next() blocks registration only if the user unticks it.
		checkBox1.setChecked(true);// 默认选中

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNext:
			next();
			break;
		case R.id.tvPrivacy:
			TckUtil.getMain().jump(TckPrivacyActivity.class, getString(R.string.input_phone),
					null, null, null);
			break;
		case R.id.tvUsed:
			TckUtil.getMain().jump(TckUsedActivity.class, getString(R.string.input_phone), null,
					null, null);
			break;
		}
	}

	private void next() {
		phone = etPhone.getText().toString();
		tvError.setVisibility(View.GONE);
		// Disabled before validation so repeated taps cannot start two sends; each rejecting
		// branch below re-enables it.
		tvNext.setEnabled(false);
		if (toolUtil.isBlank(phone)) {
			tvError.setText(getString(R.string.phone_blank));
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvError.setText(getString(R.string.phone_error));
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else if (!checkBox1.isChecked()) {
			tvError.setText(getString(R.string.tck_agree_to_reg));// 您如果不同意，将无法注册,
																	// 请点击同意注册协议
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else {
			// On this path the button stays disabled until after() reports failure or
			// onActivityResult runs.
			DensityUtil.sendCode(phone, 0, true, this, this);
		}
	}

	@Override
	public void after(DensityUtil.SendCodeStatus status, Json reponseJson) {
		if (status == DensityUtil.SendCodeStatus.fail) {
			tvError.setText(reponseJson.getMessage());
			tvError.setVisibility(View.VISIBLE);
			tvNext.setEnabled(true);
		} else if (status == DensityUtil.SendCodeStatus.begin) {// 开始倒数时进入验证界面
			Class<?> jumpTo = TckRegisterCodeActivity.class;
			String key[] = new String[] { "isRegister", "phone", "sign" };
			// Values match the keys by position; sign is the response's "result" entry converted
			// with toString.
			Object value[] = new Object[] { "isRegister", phone,
					reponseJson.getKeyData("result").toString() };
			TckUtil.jump(jumpTo, getString(R.string.input_phone), key, value, 0, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enabled whatever the child returns, so the user can retry after backing out of the
		// code screen.
		tvNext.setEnabled(true);
		if (data != null) {
			boolean finish = data.getBooleanExtra("finish", false);
			if (finish) {
				// The child's intent is passed on unchanged, so this screen's caller also receives
				// "finish" = true.
				setResult(0, data);
				finish();
			}
		}
	}
}
