/*
 * Login screen with three ways in: name and password, phone number with an SMS code, and QQ or
 * Weibo authorization through OauthActivity. A RadioGroup switches between the password and SMS
 * panels, and one onClick dispatches every button by id. For SMS login, getCode must succeed
 * first, because it stores the sign that codeLogin sends along with the code. Each successful path
 * hands the response to initMemberServer and then finishes with RESULT_OK and a click extra copied
 * from the incoming intent (0 if absent). The OAuth path ends through onActivityResult.
 */
package com.dalrorex.gaea.activity.my.outer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.TimeTextView;

import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.JdbcUtil;

public class LoginActivity extends AbstractActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {
	protected static final String TAG = "LoginActivity";
	private RadioGroup rgLogin;
	private LinearLayout llUserLogin, llSMSLogin;
	private EditText etUser, etPwd, etPhone, etCode;
	private ImageView ivUser, ivPwd;
	private TextView tvUserError, tvCodeError;
	private TimeTextView tvGetCode;
	/**
	 * Sign from the send-code response, needed by codeLogin; null until getCode succeeds.
	 */
	private String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here, before OauthActivity asks it for a platform.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		initView();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Member loginer = Member.loginer;

	}

	/**
	 * 绑定点击效果
	 */
	private void setListener() {
		// This activity is the single listener for the radio group, both focus changes and all
		// click targets, which are told apart by view id.
		rgLogin.setOnCheckedChangeListener(this);
		etUser.setOnFocusChangeListener(this);
		etPwd.setOnFocusChangeListener(this);
		tvGetCode.setOnClickListener(this);
		findView(R.id.tvRegister).setOnClickListener(this);
		findView(R.id.tvUserLogin).setOnClickListener(this);
		findView(R.id.tvCodeLogin).setOnClickListener(this);
		findView(R.id.tvQQLogin).setOnClickListener(this);
		findView(R.id.tvSinaLogin).setOnClickListener(this);
		findView(R.id.tvForget).setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		rgLogin = findView(R.id.rgLogin);
		llUserLogin = findView(R.id.llUserLogin);
		llSMSLogin = findView(R.id.llSMSLogin);
		etUser = findView(R.id.etUser);
		ivUser = findView(R.id.ivUser);
		etPwd = findView(R.id.etPwd);
		ivPwd = findView(R.id.ivPwd);
		tvUserError = findView(R.id.tvUserError);
		etPhone = findView(R.id.etPhone);
		etCode = findView(R.id.etCode);
		tvGetCode = findView(R.id.tvGetCode);
		tvCodeError = findView(R.id.tvCodeError);
		// Prefill the user name saved by the last successful password login; userLogin writes this
		// setting.
		etUser.setText(JdbcUtil.get().getSetting("lastLoginer"));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbUsername:
			llSMSLogin.setVisibility(View.GONE);
			llUserLogin.setVisibility(View.VISIBLE);
			break;
		case R.id.rbSMS:
			llUserLogin.setVisibility(View.GONE);
			llSMSLogin.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etUser:
			// The icon beside each field is selected while that field has focus.
			ivUser.setSelected(hasFocus);
			break;
		case R.id.etPwd:
			ivPwd.setSelected(hasFocus);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetCode:
			getCode();
			break;
		case R.id.tvRegister:
			register();
			break;
		case R.id.tvUserLogin:
			userLogin();
			break;
		case R.id.tvForget:
			forget();
			break;
		case R.id.tvQQLogin:
			// Both third-party buttons go through OauthActivity, passing the ShareSDK platform
			// name as type.
			oauth(QZone.NAME);
			break;
		case R.id.tvSinaLogin:
			oauth(SinaWeibo.NAME);
			break;
		case R.id.tvCodeLogin:
			codeLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方登录
	 */
	private void oauth(String type) {
		Intent intent = new Intent(this, OauthActivity.class);
		intent.putExtra("type", type);
		// Started for a result so that onActivityResult can close this screen too once the OAuth
		// flow has logged in.
		startActivityForResult(intent, 0);
	}

	/**
	 * 注册
	 */
	private void register() {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		// Registration and forgotten password share RegisterPhoneActivity, told apart by the
		// isRegister flag; neither is started for a result.
		intent.putExtra("isRegister", true);
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	private void forget() {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		intent.putExtra("isRegister", false);
		startActivity(intent);
	}

	/**
	 * 手机登录
	 */
	private void codeLogin() {
		String phone = etPhone.getText().toString();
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
				// clientId comes from the stored pushClientId setting and is sent with every login
				// request on this screen.
				String clientId = JdbcUtil.get().getSetting("pushClientId");
				// sign must come from an earlier successful getCode; if none has succeeded, it is
				// still null.
				String param = web.getParams(new String[] { "mobile", "code",
						"sign", "clientId" }, new Object[] { phone, code, sign,
						clientId });
				requestTck(getString(R.string.login_loginMobile_url), param,
						"正在提交数据....", new ResponseListener() {
							@Override
							public void onSuccess(Json resultJson) {
								if (resultJson.getSuccess()) {
									// The member data is set up from the response before
									// finishing, and the click extra from the launching intent
									// (default 0) is passed back unchanged.
									initMemberServer(resultJson);
									Intent data = new Intent();
									data.putExtra("click", getIntent()
											.getIntExtra("click", 0));
									setResult(RESULT_OK, data);
									finish();
								} else {
									tvCodeError.setVisibility(View.VISIBLE);
									tvCodeError.setText(resultJson.getMessage());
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
		tvCodeError.setVisibility(View.GONE);
		final String phone = etPhone.getText().toString();
		if (toolUtil.isBlank(phone)) {
			tvCodeError.setText(getString(R.string.phone_blank));
			tvCodeError.setVisibility(View.VISIBLE);
		} else if (!isMobile(phone, true, false, etPhone)) {
			tvCodeError.setText(getString(R.string.phone_error));
			tvCodeError.setVisibility(View.VISIBLE);
		} else {
			// The countdown is started before the request and is stopped below if the server
			// rejects it.
			tvGetCode.setSecond(30l, " S");
			String param = web.getParams(new String[] { "mobile", "checkType" },
					new Object[] { phone, 1 });
			requestTck(getString(R.string.login_sendCode_url), param, "正在提交数据....",
					new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							if (resultJson.getSuccess()) {
								// Replaces any sign from an earlier request, so codeLogin always
								// sends the latest one.
								sign = (String) resultJson
										.getKeyData("result");
							} else {
								tvGetCode.stopSecond();
								tvCodeError.setVisibility(View.VISIBLE);
								tvCodeError.setText(resultJson.getMessage());
							}
						}
					}, false, false, 0);
		}
	}

	/**
	 * 用户登录
	 */
	private void userLogin() {
		tvUserError.setVisibility(View.GONE);
		final String username = etUser.getText().toString();
		String password = etPwd.getText().toString();
		// A blank name is reported before a blank password, so only one message shows at a time.
		if (toolUtil.isBlank(username)) {
			tvUserError.setVisibility(View.VISIBLE);
			tvUserError.setText(getString(R.string.username_blank));
		} else if (toolUtil.isBlank(password)) {
			tvUserError.setVisibility(View.VISIBLE);
			tvUserError.setText(getString(R.string.password_blank));
		} else {
			try {
				// The password is URL-encoded as UTF-8 before it goes into the parameters; if
				// encoding throws, the raw text is sent instead.
				password = URLEncoder.encode(password, "UTF-8");
			} catch (Exception e) {
			}
			String clientId = JdbcUtil.get().getSetting("pushClientId");
			String param = web.getParams(new String[] { "name", "pwd",
					"clientId" }, new Object[] { username, password, clientId });
			requestTck(getString(R.string.login_login_url), param,
					"正在提交数据....", new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							if (resultJson.getSuccess()) {
								initMemberServer(resultJson);
								// The name is saved only after the server accepts it, so initView
								// prefills the last name that worked.
								JdbcUtil.get().write("lastLoginer", username);
								Intent data = new Intent();
								data.putExtra("click", getIntent().getIntExtra(
										"click", 0));
								setResult(RESULT_OK, data);
								finish();
							} else {
								tvUserError.setVisibility(View.VISIBLE);
								tvUserError.setText(resultJson.getMessage());
							}
						}
					}, false, false, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request and result codes are not checked; only a finish extra of true, set by
		// OauthActivity after its login, closes this screen with RESULT_OK and the click extra.
		if (data != null && data.getBooleanExtra("finish", false)) {
			Intent intent = new Intent();
			intent.putExtra("click", getIntent().getIntExtra("click", 0));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
