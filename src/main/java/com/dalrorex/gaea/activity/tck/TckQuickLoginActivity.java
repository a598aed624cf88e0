/*
 * Logs a user in with a phone number and an SMS code. Tapping the get-code view checks the input
 * and calls sendCode, which starts a 60-second countdown on mHandler and requests a code whose
 * returned sign is kept for login. An SMS receiver copies the code from a matching message into
 * the code field. The login view sends the number, sign and code, then broadcasts a login notice
 * and finishes. countTime and isRun are shared by the countdown, the click guards and every reset
 * path.
 */
package com.dalrorex.gaea.activity.tck;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.view.ClearEditText;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;

public class TckQuickLoginActivity extends AbstractActivity {

	/**
	 * Its selected state gates both sending a code and logging in; it starts selected in initView.
	 */
	private ImageView m_ivSelected;

	private ClearEditText m_etUserIphone;
	private TextView m_tvService;
	private TextView m_tvPrivacy;
	/**
	 * Bound to R.id.etCode: the code input that the SMS receiver fills and next() reads.
	 */
	private TextView m_tvpass;
	/**
	 * Bound to R.id.tvGetCode despite its name; shows the countdown label or the idle label.
	 */
	private TextView m_etCode;
	private TextView m_tvGetCode;

	private LinearLayout m_llRegister;
	private TextView m_tvUserRegister;
	private LinearLayout m_llService;

	private int mLcdMaxWidth;
	private int widthDivSix = 0;

	private int valMargin;

	/**
	 * Seconds left in the countdown; with isRun it blocks a second code request while positive or
	 * running.
	 */
	private int countTime = 0;
	private boolean isRun;

	/**
	 * Static, so a sign received by an earlier instance of this activity is still present for
	 * next().
	 */
	private static String sign;

	String iphoneNum;

	String Verifycode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_register);

		initLayoutValue();
		initView();
	}

	void initLayoutValue() {
		// Half of this width is passed with valMargin to every toast here.
		this.mLcdMaxWidth = ComplexRes.context.win_size[0];
		this.valMargin = DensityUtil.dip2px(this, 45f);
		this.widthDivSix = mLcdMaxWidth / 6;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				countTime--;
				if (countTime >= 0) {
					m_etCode.setText("(" + countTime + ")" + "重新获取");
					mHandler.postDelayed(mRunnable, 1000);
				} else {
					if (isRun) {
						mHandler.removeCallbacks(mRunnable);
						isRun = false;
					}
					m_etCode.setText("获取验证码");
				}
				break;
			}
		}
	};

	/**
	 * Sends the next tick only while isRun holds, so clearing isRun anywhere ends the chain at its
	 * next run.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRun) {
				if (countTime >= 0) {
					Message msg = new Message();
					msg.what = 12;
					mHandler.sendMessage(msg);
				}
			}
		}
	};

	void sendCode(String mobile, int checkType) {
		if (isMobile(mobile, true, false, null)) {
			// The countdown starts before the request is sent, so the button is locked while it is
			// in flight.
			isRun = true;
			countTime = 60;
			Message msg = new Message();
			msg.what = 12;
			mHandler.sendMessage(msg);
			String param = web.getParams(new String[] { "mobile", "checkType" }, new Object[] { mobile, checkType });
			requestTck("/login/sendCode.htm", param, null, new ResponseListener() {
				@Override
				public void onSuccess(Json json) {
					if (json.getSuccess()) {
						// This sign must be sent back with the code in next(); login is refused
						// while it is blank.
						sign = json.getKeyData("result").toString();
					} else {
						// On a failed send the countdown is cancelled and the label reset so the
						// user can request again at once.
						if (isRun) {
							mHandler.removeCallbacks(mRunnable);
							countTime = 0;
							isRun = false;
							m_etCode.setText("获取验证码");
						}
					}
				}
			}, false, false, 0);
		}
	}

	Thread mThread = new Thread() {
		public void run() {
			while (isRun) {
				if (countTime <= 0) {
					break;
				}
				try {
					sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 12;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Reads each PDU of an incoming SMS and keeps only messages containing a fixed marker text and
	 * the start text. The code is the text between the start text and the end text, whose comma
	 * may be full-width or ASCII; "...验证码为123456，本验证码..." yields 123456. Once a message with both
	 * the marker and the start text is met, the loop stops even if no end text was found.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				if (null != pdus && pdus.length > 0) {
					for (Object pdu : pdus) {
						SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
						String content = sms.getDisplayMessageBody();
						sms.getDisplayOriginatingAddress();
						sms.getTimestampMillis();
						String tetxStartCode = "验证码为";
						String tetxEndCode = "，本验证码";
						String tetxEndCode2 = ",本验证码";
						try {
							if (!ToolUtil.get().isBlank(content)) {
								if (content.indexOf("淘材库") >= 0) {
									if (content.indexOf(tetxStartCode) < 0) {
										continue;
									}

									if (content.indexOf(tetxEndCode) >= 0) {
										m_tvpass.setText(content.substring(
												content.indexOf(tetxStartCode) + tetxStartCode.length(),
												content.indexOf(tetxEndCode)));
										break;
									}
									if (content.indexOf(tetxEndCode2) >= 0) {
										m_tvpass.setText(content.substring(
												content.indexOf(tetxStartCode) + tetxStartCode.length(),
												content.indexOf(tetxEndCode2)));
									}
									break;
								}
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
	};

	/**
	 * Formats the number as 3-4-4 with spaces. Typing the third digit makes "138" become "138 ",
	 * and the eighth makes "138 1234" become "138 1234 ". Deleting back to a length of 4 or 9 that
	 * ends in a space drops that space. The clicks strip the spaces before use.
	 */
	private TextWatcher mShopTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (count == 1) {
				if ((s.length() + 1) == 4) {
					m_etUserIphone.setText(s + " ");
					m_etUserIphone.setSelection(s.length() + 1);
				} else if ((s.length() + 1) == 9) {
					m_etUserIphone.setText(s + " ");
					m_etUserIphone.setSelection(s.length() + 1);
				}
			} else if (count == 0) {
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
	};

	void initView() {
		setTopTitle("快捷登录", false, null);

		m_ivSelected = findView(R.id.ivSelected);
		m_ivSelected.setSelected(true);
		m_ivSelected.setOnClickListener(this);
		m_tvService = findView(R.id.tvService);
		m_tvService.setOnClickListener(this);
		m_tvPrivacy = findView(R.id.tvPrivacy);
		m_tvPrivacy.setOnClickListener(this);
		m_tvpass = findView(R.id.etCode);
		m_etUserIphone = findView(R.id.etUserIphone);

		m_etCode = findView(R.id.tvGetCode);
		m_etCode.setOnClickListener(this);
		m_tvUserRegister = findView(R.id.tvUserRegister);
		m_tvUserRegister.setText("验证并登录");
		m_tvUserRegister.setOnClickListener(this);
		m_llService = findView(R.id.llService);

		m_llService.setVisibility(View.INVISIBLE);

		m_etUserIphone.addTextChangedListener(mShopTextWatcher);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Registers for incoming SMS broadcasts at priority 997; onDestroy unregisters this
		// receiver.
		filter.setPriority(997);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/* 获取验证码 */
		case R.id.tvGetCode:

			// Only acts when no countdown is running, so repeated taps cannot send more codes.
			if (countTime <= 0 && !isRun) {
				iphoneNum = m_etUserIphone.getText().toString().replaceAll(" ", "");
				if (ToolUtil.get().isBlank(iphoneNum)) {
					TckUtil.tckToast(this, "手机号不能为空", this.mLcdMaxWidth / 2, this.valMargin);
					return;
				}
				// Only a length below 11 is rejected; longer input passes this check.
				if (iphoneNum.length() < 11) {
					TckUtil.tckToast(this, "手机号码少于11位", this.mLcdMaxWidth / 2, this.valMargin);
					return;
				}
				if (!m_ivSelected.isSelected()) {
					TckUtil.tckToast(this, "请勾选同意选项", this.mLcdMaxWidth / 2, this.valMargin);
					return;
				}

				if (!TckUtil.isCheckNetwork(this, false)) {
					TckUtil.tckToast(this, "请检查网络", this.mLcdMaxWidth / 2, this.valMargin);
					return;
				}
				// checkType 3 is sent unchanged as the request's checkType parameter.
				sendCode(iphoneNum, 3);
			}

			break;
		/* 验证并登录 */
		case R.id.tvUserRegister:

			// Unlike the code request, this path does not check the network before calling next().
			iphoneNum = m_etUserIphone.getText().toString().replaceAll(" ", "");
			if (ToolUtil.get().isBlank(iphoneNum)) {
				TckUtil.tckToast(this, "手机号不能为空", this.mLcdMaxWidth / 2, this.valMargin);
				return;
			}
			if (iphoneNum.length() < 11) {
				TckUtil.tckToast(this, "手机号码少于11位", this.mLcdMaxWidth / 2, this.valMargin);
				return;
			}
			if (!m_ivSelected.isSelected()) {
				TckUtil.tckToast(this, "请勾选同意选项", this.mLcdMaxWidth / 2, this.valMargin);
				return;
			}
			next();
			break;

		/* 选择同意选项 */
		case R.id.ivSelected:
			if (m_ivSelected.isSelected()) {
				m_ivSelected.setSelected(false);
				m_ivSelected.setImageResource(R.drawable.register_no_selected);
			} else {
				m_ivSelected.setSelected(true);
				m_ivSelected.setImageResource(R.drawable.register_selected);
			}
			break;

		/* 跳转到使用协议 */
		case R.id.tvService:
			// Both links open their page with the same title string resource.
			TckUtil.getMain().jump(TckUsedActivity.class, this.getString(R.string.setting_more), null, null, null);
			break;
		/* 跳转到隐私政策 */
		case R.id.tvPrivacy:
			TckUtil.getMain().jump(TckPrivacyActivity.class, this.getString(R.string.setting_more), null, null, null);
			break;

		}
	}

	private void next() {
		// Needs the iphoneNum set by the click, a typed or auto-filled code, and a sign from an
		// earlier sendCode.
		Verifycode = m_tvpass.getText().toString();
		if (toolUtil.isBlank(Verifycode)) {
			TckUtil.tckToast(this, "验证码为空", this.mLcdMaxWidth / 2, this.valMargin);
			return;
		}
		if (toolUtil.isBlank(sign)) {
			TckUtil.tckToast(this, "验证码有误", this.mLcdMaxWidth / 2, this.valMargin);
			return;
		}

		// Stops the countdown before submitting, so the label returns to idle during login.
		if (isRun) {
			mHandler.removeCallbacks(mRunnable);
			countTime = 0;
			isRun = false;
			m_etCode.setText("获取验证码");
		}

		String param = web.getParams(new String[] { "mobile", "sign", "smsCode" },
				new Object[] { iphoneNum, sign, Verifycode });
		requestTck("/login/loginBySmsCode.htm", param, "正在提交数据....", new ResponseListener() {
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
						// On success the global flag is set, member data is processed, other
						// components are told of the login, and the activity finishes with
						// RESULT_CANCELED and finish=true in the result data.
						ConstantNew.is_StartLoginSuccess = true;
						initMemberServer(resultJson);
						// 发送会员数据更新通知
						Intent intent = new Intent(ConstantNew.TCK_MSG_USER_LOGIN);
						TckQuickLoginActivity.this.sendBroadcast(intent);
						Intent data = new Intent();
						data.putExtra("finish", true);
						setResult(Activity.RESULT_CANCELED, data);
						finish();
					} else {
						TckUtil.tckToast(TckQuickLoginActivity.this, "登录失败", mLcdMaxWidth / 2, valMargin);
					}
				} catch (Exception e) {
					// Any exception while handling the response is only logged; the activity stays
					// open.
					DensityUtil.e("getCode");
					return;
				}
			}
		}, false, false, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isRun makes any pending mRunnable stop at its next run instead of ticking on.
		isRun = false;
		countTime = 0;
		this.unregisterReceiver(smsReceiver);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a child's finish=true result up the chain, closing this screen as well.
		if (data != null) {
			boolean finish = data.getBooleanExtra("finish", false);
			if (finish) {
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
		}

	}
}
