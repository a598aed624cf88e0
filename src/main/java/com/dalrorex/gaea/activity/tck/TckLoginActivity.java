/*
 * Sign-in screen where the user enters a username and password, with links to the register,
 * quick-login and password-recovery screens. The screen registers with the application as a
 * location listener, keeps the latest coordinates, and sends them with the login request. When an
 * account switch is in progress (the static TckMainActivity.isTckChangeMyAccount flag), leaving
 * through the back key, the top back button or a close-system-dialogs broadcast clears the flag,
 * broadcasts "tck.myaccount.goto.main" and finishes. A successful login sets
 * ConstantNew.is_StartLoginSuccess, calls initMemberServer, broadcasts the user-login message and
 * returns RESULT_OK with the caller's "click" extra.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.common.TckApp;
import com.dalrorex.gaea.interfacetck.ILocationChangeListener;
import com.dalrorex.gaea.util.TckUtil;

import java.net.URLEncoder;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 选择登录方式
 * 
 */
public class TckLoginActivity extends AbstractActivity implements ILocationChangeListener {
	protected static final String TAG = "LoginActivity";
	private TckApp application;
	private EditText etUser, etPwd;
	private TextView tvUserError, m_txtTopRight;
	/**
	 * Coordinates in degrees times 1e6, truncated to long. They stay 0 until the first location
	 * fix, so a login before any fix sends "0" for both.
	 */
	private long lat = 0, lon = 0;
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.tck_activity_login);
		setTopTitle(getString(R.string.login), false, null);
		initView();
		setListener();
		application = (TckApp) getApplication();
		// application must be assigned before this call, and onDestroy relies on it to remove the
		// same listener.
		application.addLoationChangeListener(this);
		
		registerReceiver();
				
		uuid = TckUtil.getTckImei(this);
	}

	private SharedPreferences getSharedPreferences(String name, String mode) {
		return null;
	}

	@Override
	protected void onDestroy() {
		// 移除监听函数
		application.removeLocationChangeListener(this);
		// Pairs with the registration made in onCreate through registerReceiver(); the receiver is
		// never registered anywhere else.
		unregisterReceiver(tckMyAccountHomeReceiver);

		super.onDestroy();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The flag is static and shared with TckMainActivity. Resetting it before broadcasting
			// means a later exit does not broadcast again. When the flag is false, the back key is
			// left to the superclass.
			if (TckMainActivity.isTckChangeMyAccount) {
				TckMainActivity.isTckChangeMyAccount = false;
				Intent intent = new Intent("tck.myaccount.goto.main");
				sendBroadcast(intent);
				this.finish();
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	private void setListener() {
		findView(R.id.tvQuickLogin).setOnClickListener(this);
		findView(R.id.tvUserLogin).setOnClickListener(this);
		findView(R.id.tvForget).setOnClickListener(this);
		findView(R.id.btnTopBack).setOnClickListener(this);
	}

	private void initView() {
		etUser = findView(R.id.etUser);
		etPwd = findView(R.id.etPwd);
		tvUserError = findView(R.id.tvUserError);
		m_txtTopRight = findView(R.id.txtTopRight);
		m_txtTopRight.setVisibility(View.VISIBLE);
		m_txtTopRight.setText("注册");
		m_txtTopRight.setOnClickListener(this);
		m_txtTopRight.setTextColor(getResources().getColor(R.color.red));
		etUser.setText(JdbcUtil.get().getSetting("lastLoginer"));
	}

	private void registerReceiver() {
		// The system sends this action when system dialogs are dismissed, for example when the
		// home key is pressed. The receiver treats it like the back key during an account switch.
		IntentFilter commonfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(tckMyAccountHomeReceiver, commonfilter);
	}

	BroadcastReceiver tckMyAccountHomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				if (TckMainActivity.isTckChangeMyAccount) {
					TckMainActivity.isTckChangeMyAccount = false;
					Intent intentTemp = new Intent("tck.myaccount.goto.main");
					sendBroadcast(intentTemp);
					TckLoginActivity.this.finish();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txtTopRight:
			register();
			break;
		case R.id.tvUserLogin:
			userLogin();
			break;
		case R.id.tvForget:
			forget();
			break;

		// Unlike the back key, the top back button always finishes. It broadcasts only while an
		// account switch is in progress.
		case R.id.btnTopBack:
			if (TckMainActivity.isTckChangeMyAccount) {
				TckMainActivity.isTckChangeMyAccount = false;
				Intent intent = new Intent("tck.myaccount.goto.main");
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.tvQuickLogin:
			quickLogin();
			break;
		}
	}

	// 注册
	private void register() {
		TckUtil.jump(TckRegisterActivity.class, getString(R.string.login), null, null, 0, this);
	}

	// 快速登录
	private void quickLogin() {
		TckUtil.jump(TckQuickLoginActivity.class, getString(R.string.login), null, null, 0, this);
	}

	// 密码找回
	private void forget() {
		TckUtil.jump(TckGetPwdActivity.class, getString(R.string.login), null, null, 0, this);
	}

	// 账号密码登录
	private void userLogin() {
		// Hidden first so that a stale error from an earlier attempt is not left on screen.
		tvUserError.setVisibility(View.GONE);
		String username = etUser.getText().toString();
		String password = etPwd.getText().toString();

		if (toolUtil.isBlank(username)) {
			tvUserError.setVisibility(View.VISIBLE);
			tvUserError.setText(getString(R.string.username_blank));
			return;
		}

		if (toolUtil.isBlank(password)) {
			tvUserError.setVisibility(View.VISIBLE);
			tvUserError.setText(getString(R.string.password_blank));
			return;
		}

		try {
			// For example, "a b&c" becomes "a+b%26c". If encoding throws, the raw password is sent
			// unchanged.
			password = URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
		}

		// 是否登录
		ConstantNew.is_StartLoginSuccess = false;

		String clientId = JdbcUtil.get().getSetting("pushClientId");
		// A blank uuid is sent as "". Longitude and latitude are sent as strings of micro-degrees.
		String params = web.getParams(
				new String[] { "name", "pwd", "clientId", "mobileUuid", "mobileModel", "loginLongitude", "loginLatitude", "appVersion" },
				new Object[] { username, password, clientId, ToolUtil.get().isBlank(uuid) ? "" : uuid, application.getMobileType(), String.valueOf(lon), String.valueOf(lat), ComplexRes.context.version });
		requestTck(getString(R.string.login_login_url), params, "正在提交数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {

				if (resultJson.getSuccess()) {

					ConstantNew.is_StartLoginSuccess = true;

					initMemberServer(resultJson);

					Intent intent = new Intent(ConstantNew.TCK_MSG_USER_LOGIN);
					sendBroadcast(intent);
					Intent data = new Intent();
					// Hands the "click" value this screen was started with back to the caller
					// unchanged, defaulting to 0.
					data.putExtra("click", getIntent().getIntExtra("click", 0));
					setResult(RESULT_OK, data);
					finish();
				} else {
					tvUserError.setVisibility(View.VISIBLE);
					// On failure the server's own message is shown in the same view used for the
					// blank-field errors.
					tvUserError.setText(resultJson.getMessage());
				}
			}
		}, false, false, 0L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from any screen started from here with finish=true closes this screen too,
		// returning RESULT_OK and "click" just as a successful login does.
		if (null != data) {
			boolean finish = data.getBooleanExtra("finish", false);
			if (finish) {

				Intent intent = new Intent();
				intent.putExtra("click", getIntent().getIntExtra("click", 0));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onLocationChange(BDLocation location) {
		if (null != location) {
			// For example, latitude 31.2304 becomes 31230400.
			lat = (long) (location.getLatitude() * 1e6);
			lon = (long) (location.getLongitude() * 1e6);
		}
	}

}
