/*
 * Handles the code-entry step shared by registration and password recovery. isRegister, phone and
 * sign arrive as intent extras, the screen shows a notice built from encryptPhone(phone), and a
 * TimeTextView runs a 30-second resend countdown. next() sends sign and the typed code to the
 * check URL and, on a true result, forwards all four values to TckRegisterPasswordActivity.
 * getCode restarts the countdown and asks DensityUtil.sendCode for another message, reporting to
 * after(). An SMS receiver registered in onCreate and unregistered in onDestroy fills the code
 * field.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.TimeTextView;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 
 * 输入验证码界面 注：用于注册功能及找回密码
 */
public class TckRegisterCodeActivity extends AbstractActivity implements
		DensityUtil.SendCodeListener {
	/**
	 * Read from the intent and passed on unchanged to the password screen.
	 */
	private String isRegister;
	private String phone;
	/**
	 * Token from the earlier send request, sent back with the code in next().
	 */
	private String sign;
	private EditText etCode;
	private TextView tvError;
	private TimeTextView tvGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_register_code);
		setTopTitle(getString(R.string.send_code), false, null);
		initView();
		
		// 注册一个短信广播，用于自动获取验证码
		IntentFilter filter = new IntentFilter();
		filter.setPriority(997);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		this.registerReceiver(smsReceiver, filter);
	}

	private void initView() {
		isRegister = getIntent().getStringExtra("isRegister");
		phone = getIntent().getStringExtra("phone");
		sign = getIntent().getStringExtra("sign");
		etCode = findView(R.id.etCode);
		findView(R.id.tvNext).setOnClickListener(this);
		tvError = findView(R.id.tvError);
		tvGetCode = findView(R.id.tvGetCode);
		tvGetCode.setOnClickListener(this);
		// tvError doubles as a notice line: it first shows where the code was sent, and next()
		// hides it before each check.
		tvError.setVisibility(View.VISIBLE);
		tvError.setText(getString(R.string.has_send_code, encryptPhone(phone)));
		// Starts the 30-second wait on the resend button as soon as the screen opens.
		tvGetCode.setSecond(30, "秒可重新获取验证码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNext:// 下一步按钮
			next();
			break;
		case R.id.tvGetCode:// 获取验证码
			getCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击下一步，校验验证码是否有效
	 */
	private void next() {
		// Hiding first clears an earlier error, so only the outcome of this check is shown.
		tvError.setVisibility(View.GONE);
		final String code = etCode.getText().toString();
		if (toolUtil.isBlank(code)) {
			tvError.setText(getString(R.string.code_blank));
			tvError.setVisibility(View.VISIBLE);
		} else {
			String params = web.getParams(new String[] { "sign", "code" },
					new Object[] { sign, code });
			requestTck(getString(R.string.login_checkCode_url), params,
					"正在提交数据....", new ResponseListener() {

						@Override
						public void onSuccess(Json resultJson) {
							try {
								if (resultJson.getSuccess()) {
									// result must be a Boolean; anything else throws and is
									// absorbed by the catch, leaving tvError hidden.
									if ((Boolean) resultJson
											.getKeyData("result")) {// 验证码有效
										Class<?> cls = TckRegisterPasswordActivity.class;
										String[] key = new String[] {
												"isRegister", "phone", "sign", "code" };
										// isRegister is forwarded as received, and code is the
										// final local captured before the request.
										Object[] params = new Object[] {
												TckRegisterCodeActivity.this.isRegister,
												TckRegisterCodeActivity.this.phone,
												TckRegisterCodeActivity.this.sign,
												code };
										TckUtil.jump(cls,
												getString(R.string.send_code),
												key, params, 0,
												TckRegisterCodeActivity.this);
									} else {
										tvError.setVisibility(View.VISIBLE);
										tvError.setText(R.string.code_error);
									}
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

	private void getCode() {
		tvError.setVisibility(View.GONE);
		// The countdown restarts before the request is made.
		tvGetCode.setSecond(30, "秒可重新获取验证码");
		DensityUtil.sendCode(phone, 2, true, this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning finish=true closes this one too, passing the same data on with
		// result code 0.
		if (data != null && data.getBooleanExtra("finish", false)) {
			setResult(0, data);
			finish();
		}
	}

	/**
	 * 短信接收广播
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				if (pdus != null && pdus.length > 0) {
					String message = null;

					String tetxStartCode = "验证码为";
					String tetxEndCode = "，本验证码";
					String tetxEndCode2 = ",本验证码";
					// Same extraction as the registration screen: the text between the start
					// marker and the first comma-led end marker goes into etCode, from the first
					// matching part only.
					for (Object pdu : pdus) {
						SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
						message = sms.getDisplayMessageBody();
						sms.getDisplayOriginatingAddress();
						sms.getTimestampMillis();

						try {
							if (!ToolUtil.get().isBlank(message)
									&& message.indexOf("淘材库") >= 0
									&& message.indexOf(tetxStartCode) >= 0) {
								if (message.indexOf(tetxEndCode) >= 0) {
									etCode.setText(message.substring(message
											.indexOf(tetxStartCode)
											+ tetxStartCode.length(), message
											.indexOf(tetxEndCode)));
								} else if (message.indexOf(tetxEndCode2) >= 0) {
									etCode.setText(message.substring(message
											.indexOf(tetxStartCode)
											+ tetxStartCode.length(), message
											.indexOf(tetxEndCode2)));
								}
								break;
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}

	};

	@Override
	public void after(DensityUtil.SendCodeStatus status, Json result) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(smsReceiver);
	}
}
