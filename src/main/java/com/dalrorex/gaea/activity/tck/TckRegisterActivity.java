/*
 * Runs the phone-registration screen. The typed number is grouped as xxx xxxx xxxx, and a tap on
 * the get-code button validates it and calls sendCode, which starts a countdown and stores the
 * server's sign; an SMS receiver can fill the code field from the incoming message. sendCode,
 * next, mHandler and mRunnable share the countdown state through isRun and countTime. Tapping
 * register runs next(), which checks sign plus code with the server and opens
 * TckRegisterPasswordActivity; when that screen returns finish=true, this one finishes too.
 * initView registers the receiver that onDestroy unregisters.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ClearEditText;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 注册界面
 */
public class TckRegisterActivity extends AbstractActivity {

	// 图标之间的间距
	private int widthDivSix = 0;

	private TextView m_tvGetCode;

	private TextView m_tvUserRegister;

	/**
	 * 屏幕最大分辨率
	 */
	private int mLcdMaxWidth;

	/**
	 * 距离底部间距
	 */
	private int valMargin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_register);

		// 初始化布局数值
		initLayoutValue();
		// 初始化布局
		initView();
	}

	/**
	 * 初始化布局数值
	 */
	void initLayoutValue() {
		// 获取屏幕最大分辨率
		mLcdMaxWidth = ComplexRes.context.win_size[0];
		// 45 dp in pixels; each toast here is drawn at x = half the screen width with this offset.
		valMargin = DensityUtil.dip2px(this, 45);
		// 图标之间的间距
		widthDivSix = mLcdMaxWidth / 6;
	}

	/**
	 * Phone number with spaces removed, captured on each tap; next() forwards it to the password
	 * screen.
	 */
	String iphoneNum;

	String Verifycode;

	private ImageView m_ivSelected;

	private TextView m_tvService;

	private TextView m_tvPrivacy;

	private TextView m_tvpass;

	private ClearEditText m_etUserIphone;

	private TextView m_etCode;

	private LinearLayout m_llRegister;

	/**
	 * Token from the last successful send request. Being static, it is shared by every instance of
	 * this activity and outlives it; next() refuses to check a code while it is blank.
	 */
	private static String sign;

	/**
	 * Returns silently when isMobile rejects the number. Otherwise it starts the countdown before
	 * the request, so the button locks at once; a failed response undoes that and re-enables it.
	 */
	void sendCode(String mobile, int checkType) {
		if (!isMobile(mobile, true, false, null)) {
			return;
		}
		// countTime 60 plus the message below: the handler shows 59 at once, then one less each
		// second, and stops after the 0 tick, about 60 seconds in all.
		isRun = true;
		countTime = 60;
		Message message = new Message();
		message.what = 12;
		mHandler.sendMessage(message);

		String params = web.getParams(new String[] { "mobile", "checkType" },
				new Object[] { mobile, checkType });
		requestTck("/login/sendCode.htm", params, null, new ResponseListener() {

			@Override
			public void onSuccess(Json result) {

				if (result.getSuccess()) {
					// Kept for next(), which sends it back with the typed code.
					sign = result.getKeyData("result").toString();
				} else {
					// Cancel the countdown so the guard in onClick lets the user ask again right
					// away.
					if (isRun) {
						mHandler.removeCallbacks(mRunnable);						
						countTime = 0;
						isRun = false;
						m_etCode.setText("获取验证码");
					}
					// 提示错误信息
					if (null != result.getMessage()) {
						TckUtil.tckToast(TckRegisterActivity.this,
								result.getMessage(), mLcdMaxWidth / 2,
								valMargin);
					}
				}

			}
		}, false, false, 0);
	}

	void initView() {
		// 设置Title
		setTopTitle("注册", false, null);
		// 选择图标
		m_ivSelected = findView(R.id.ivSelected);
		// Agreement starts ticked; onClick reads the selected state, not the drawable, to decide.
		m_ivSelected.setSelected(true);
		m_ivSelected.setOnClickListener(this);
		// 淘采酷使用服务
		m_tvService = findView(R.id.tvService);
		m_tvService.setOnClickListener(this);
		// 隐私权政策
		m_tvPrivacy = findView(R.id.tvPrivacy);
		m_tvPrivacy.setOnClickListener(this);

		// m_tvpass is the code input (etCode), while m_etCode below is the get-code button
		// (tvGetCode).
		m_tvpass = findView(R.id.etCode);

		m_etUserIphone = findView(R.id.etUserIphone);

		m_etCode = findView(R.id.tvGetCode);
		m_etCode.setOnClickListener(this);

		m_tvUserRegister = findView(R.id.tvUserRegister);
		m_tvUserRegister.setOnClickListener(this);

		// Inserts the separators while the number is typed; onClick strips them with replaceAll
		// before any length check.
		m_etUserIphone.addTextChangedListener(mShopTextWatcher);
		// 注册一个短信广播，用于自动获取验证码
		IntentFilter filter = new IntentFilter();
		// Priority 997 orders this receiver among other receivers of the same SMS_RECEIVED
		// broadcast.
		filter.setPriority(997);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered once here and unregistered in onDestroy.
		registerReceiver(smsReceiver, filter);
	}

	private boolean isRun;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetCode:
			// Ignored while a countdown runs: isRun is true and countTime positive from sendCode
			// until the last tick or a failed response.
			if (countTime <= 0 && !isRun) {
				// Stripping spaces turns 138 1234 5678 into 11 digits, which passes the length
				// check; only fewer than 11 is rejected.
				iphoneNum = m_etUserIphone.getText().toString()
						.replaceAll(" ", "");
				if (ToolUtil.get().isBlank(iphoneNum)) {
					TckUtil.tckToast(this, "手机号不能为空", mLcdMaxWidth / 2,
							valMargin);
				} else if (iphoneNum.length() < 11) {
					TckUtil.tckToast(this, "手机号码少于11位", mLcdMaxWidth / 2,
							valMargin);
				} else if (!m_ivSelected.isSelected()) {
					// 未选中复选框
					TckUtil.tckToast(this, "请勾选同意选项", mLcdMaxWidth / 2,
							valMargin);
				} else if (!TckUtil.isCheckNetwork(this, false)) {
					// 网络不可用
					TckUtil.tckToast(this, "请检查网络", mLcdMaxWidth / 2,
							valMargin);
				} else {
					sendCode(iphoneNum, 0);
				}
			}
			break;
		case R.id.tvUserRegister:
			// Same checks as the get-code branch without the network test, then next() verifies
			// the code.
			iphoneNum = m_etUserIphone.getText().toString()
					.replaceAll(" ", "");
			if (ToolUtil.get().isBlank(iphoneNum)) {
				TckUtil.tckToast(this, "手机号不能为空", mLcdMaxWidth / 2,
						valMargin);
			} else if (iphoneNum.length() < 11) {
				TckUtil.tckToast(this, "手机号码少于11位", mLcdMaxWidth / 2,
						valMargin);
			} else if (!m_ivSelected.isSelected()) {
				// 未选中复选框
				TckUtil.tckToast(this, "请勾选同意选项", mLcdMaxWidth / 2,
						valMargin);
			} else {
				next();
			}
			break;
		case R.id.ivSelected:
			// Toggles the selected flag and its drawable together so they stay in step.
			if (m_ivSelected.isSelected()) {
				m_ivSelected.setSelected(false);
				m_ivSelected
						.setImageResource(R.drawable.register_no_selected);
			} else {
				m_ivSelected.setSelected(true);
				m_ivSelected.setImageResource(R.drawable.register_selected);
			}
			break;
		case R.id.tvService:
			TckUtil.getMain().jump(TckUsedActivity.class,
					getString(R.string.setting_more), null, null, null);
			break;
		case R.id.tvPrivacy:
			TckUtil.getMain().jump(TckPrivacyActivity.class,
					getString(R.string.setting_more), null, null, null);
			break;
		default:
			break;
		}
	}

	private void next() {
		// The code input is filled either by the user or by smsReceiver.
		Verifycode = m_tvpass.getText().toString();
		if (toolUtil.isBlank(Verifycode)) {
			TckUtil.tckToast(this, "验证码为空", mLcdMaxWidth / 2, valMargin);
		} else if (toolUtil.isBlank(sign)) {
			TckUtil.tckToast(this, "验证码有误", mLcdMaxWidth / 2, valMargin);
		} else {

			// The same reset runs again in onSuccess, so a countdown started while the request was
			// pending is stopped as well.
			if (isRun) {
				mHandler.removeCallbacks(mRunnable);			
				countTime = 0;
				isRun = false;
				m_etCode.setText("获取验证码");
			}

			String params = web.getParams(new String[] { "sign", "code" },
					new Object[] { sign, Verifycode });

			requestTck(getString(R.string.login_checkCode_url), params,
					"正在提交数据....", new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {

								if (isRun) {
									mHandler.removeCallbacks(mRunnable);								
									countTime = 0;
									isRun = false;
									m_etCode.setText("获取验证码");
								}

								if (resultJson.getSuccess()) {
									// A missing or non-Boolean result throws, which the catch
									// below absorbs, leaving no toast.
									if ((Boolean) resultJson
											.getKeyData("result")) {
										Class<?> cls = TckRegisterPasswordActivity.class;
										String[] key = new String[] {
												"isRegister",
												"phone",
												"sign",
												"code" };

										// Keys and values line up by position; isRegister here
										// carries the literal string isRegister.
										Object[] params = new Object[] { "isRegister",// 注册
												iphoneNum, sign, Verifycode };
										TckUtil.jump(
												cls,
												getString(R.string.send_code),
												key, params, 0,
												TckRegisterActivity.this);
									} else {
										TckUtil.tckToast(
												TckRegisterActivity.this,
												"验证码有误", mLcdMaxWidth / 2,
												valMargin);
									}
								} else {
									if (null != resultJson.getMessage()) {
										TckUtil.tckToast(
												TckRegisterActivity.this,
												resultJson.getMessage(),
												mLcdMaxWidth / 2, valMargin);
									}
								}
							} catch (Exception e) {
								DensityUtil.e("getCode");
							}
						}
					}, false, false, 0);

		}
	}

	private TextWatcher mShopTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// count is the number of characters just inserted. Typing the eighth character, say
			// 13812345 of length 8, meets s.length()+1 == 9, so a space is appended and the cursor
			// moved to 9; the third character does the same at 4.
			if (count == 1) {// 输入
				// 第三位和第八位 添加空格 用户名格式xxx xxxx xxxx
				if (s.length() + 1 == 4) {
					// setText replaces the whole text and re-enters onTextChanged with count equal
					// to the new length, 4 or 9 here and 3 or 8 in the delete branch, which
					// neither branch handles, so it does not loop.
					m_etUserIphone.setText(s + " ");
					m_etUserIphone.setSelection(s.length() + 1);
				} else if (s.length() + 1 == 9) {
					m_etUserIphone.setText(s + " ");
					m_etUserIphone.setSelection(s.length() + 1);
				}
			} else if (count == 0) {// 退格
				// When a delete leaves a separator at the end, for example 123 4 becoming 123 with
				// a trailing space, drop that space too. The test is on length and a trailing space.
				if (s.length() > 0 && s.length() == 4
						&& s.charAt(s.length() - 1) == ' ') {
					m_etUserIphone.setText(s.subSequence(0, s.length() - 1));
					m_etUserIphone.setSelection(s.length() - 1);
				} else if (s.length() > 0 && s.length() == 9
						&& s.charAt(s.length() - 1) == ' ') {
					m_etUserIphone.setText(s.subSequence(0, s.length() - 1));
					m_etUserIphone.setSelection(s.length() - 1);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Seconds left in the countdown; with isRun it decides whether the get-code button reacts.
	 */
	private int countTime = 0;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// One tick: decrement, show the remaining seconds and schedule mRunnable one second
			// later. Once countTime drops below 0, isRun is cleared and the label returns to its
			// idle text.
			case 12:
				countTime -= 1;
				if (countTime >= 0) {
					m_etCode.setText("(" + countTime + ")重新获取");
					mHandler.postDelayed(mRunnable, 1000);
				} else {
					if (isRun) {
						mHandler.removeCallbacks(mRunnable);
						isRun = false;
					}
					m_etCode.setText("获取验证码");

				}
				break;
			default:
				break;
			}
		}

	};

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Checked at run time, so a runnable still pending after a cancel or onDestroy sends
			// nothing.
			if (isRun && countTime >= 0) {
				Message message = new Message();
				message.what = 12;
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both turns any pending mRunnable into a no-op.
		isRun = false;
		countTime = 0;
		unregisterReceiver(smsReceiver);
	}

	Thread mThread = new Thread() {

		public void run() {
			while (isRun && countTime > 0) {
				try {
					this.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 12;
				mHandler.sendMessage(message);
			}
		};

	};

	/**
	 * Fills the code field from an incoming SMS whose body contains a fixed keyword and the start
	 * marker.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// pdus holds one raw byte array per message part, each decoded separately with
				// createFromPdu.
				Object[] pdus = (Object[]) bundle.get("pdus");
				if (pdus != null && pdus.length > 0) {
					String message = null;

					String tetxStartCode = "验证码为";
					String tetxEndCode = "，本验证码";
					String tetxEndCode2 = ",本验证码";

					for (Object pdu : pdus) {
						SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
						message = sms.getDisplayMessageBody();
						sms.getDisplayOriginatingAddress();
						sms.getTimestampMillis();

						try {
							if (!ToolUtil.get().isBlank(message)
									&& message.indexOf("淘材库") >= 0
									&& message.indexOf(tetxStartCode) >= 0) {
								// The code is the text between the start marker and the first end
								// marker, tried with a full-width comma first and then an ASCII
								// one: for ...验证码为123456，本验证码... it is 123456. A marker order that
								// makes substring throw lands in the empty catch.
								if (message.indexOf(tetxEndCode) >= 0) {
									m_tvpass.setText(message.substring(message
											.indexOf(tetxStartCode)
											+ tetxStartCode.length(), message
											.indexOf(tetxEndCode)));
								} else if (message.indexOf(tetxEndCode2) >= 0) {
									m_tvpass.setText(message.substring(message
											.indexOf(tetxStartCode)
											+ tetxStartCode.length(), message
											.indexOf(tetxEndCode2)));
								}
								// Only the first matching part is used.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning finish=true closes this one too, passing the same data on with
		// result code 0.
		if (data != null && data.getBooleanExtra("finish", false)) {
			setResult(0, data);
			finish();
		}
	}

}
