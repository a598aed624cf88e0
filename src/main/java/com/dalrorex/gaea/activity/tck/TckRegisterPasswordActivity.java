/*
 * Collects a new password twice, validates it, and submits it to one of two endpoints. The phone,
 * sign and code extras from the calling screen go with it, and the "isRegister" extra picks the
 * endpoint: the value "getpwd" means password reset and anything else means registration. The
 * activity registers itself with the application as a location listener in onCreate and removes
 * itself in onDestroy, so lat and lon hold the latest coordinates when the form is sent. On
 * success it returns an intent with "finish" = true and closes; on failure the server message
 * appears in tvError.
 */
package com.dalrorex.gaea.activity.tck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.common.TckApp;
import com.dalrorex.gaea.interfacetck.ILocationChangeListener;
import com.dalrorex.gaea.util.TckUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;

/**
 * 设置密码
 */
public class TckRegisterPasswordActivity extends AbstractActivity implements
		ILocationChangeListener {
	/** 密码输入框 */
	private EditText etPassWord;
	/** 密码再次输入框 */
	private EditText etPassWord2;
	/** 注册或忘记密码 getpwd */
	private String isRegister;
	private TextView tvError;
	private TextView tvNext;
	private String phone;
	private String sign;
	private String code;
	private String uuid;
	/**
	 * Scaled latitude written by onLocationChange; it stays 0 until the first non-null location
	 * arrives, so a submit before any fix sends "0.0".
	 */
	private double lat = 0;
	private double lon = 0;
	private TckApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tck_activity_register_password);
		setTopTitle(getString(R.string.set_password), false, null);
		initView();

		application = (TckApp) getApplication();
		application.addLoationChangeListener(this);

		// Device identifier sent as mobileUuid; a blank value is replaced by an empty string when
		// the request is built.
		uuid = TckUtil.getTckImei(this);
	}

	private void initView() {
		isRegister = getIntent().getStringExtra("isRegister");
		phone = getIntent().getStringExtra("phone");
		sign = getIntent().getStringExtra("sign");
		code = getIntent().getStringExtra("code");
		etPassWord = findView(R.id.etPassWord);
		etPassWord2 = findView(R.id.etPassWord2);

		tvNext = findView(R.id.tvNext);
		// The same "getpwd" test appears again in next() to pick the URL, so the button text and
		// the endpoint always follow one flag.
		tvNext.setText(getString(isRegister.equals("getpwd") ? R.string.complete_set
				: R.string.complete_register));
		tvNext.setOnClickListener(this);
		tvError = findView(R.id.tvError);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNext:
			next();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		application.removeLocationChangeListener(this);
		super.onDestroy();
	}

	private void next() {
		try {
			// Any earlier error is hidden first, so only the outcome of this attempt is shown.
			tvError.setVisibility(View.GONE);
			String pwd1 = etPassWord.getText().toString();
			String pwd2 = etPassWord2.getText().toString();

			if (toolUtil.isBlank(pwd1)) {
				tvError.setText(getString(R.string.password_blank));
				tvError.setVisibility(View.VISIBLE);

			} else if (!pwd1.equals(pwd2)) {
				tvError.setText(getString(R.string.verify_password_err));
				tvError.setVisibility(View.VISIBLE);

			} else {
				// The password is URL-encoded as UTF-8 before it goes into the params; this call
				// is the source of the UnsupportedEncodingException caught below.
				pwd1 = URLEncoder.encode(pwd1, "UTF-8");
				String clientId = JdbcUtil.get().getSetting("pushClientId");
				// Keys and values are parallel arrays matched by position, so both must change
				// together; lon and lat go out as decimal strings such as "116250000.0".
				String params = web.getParams(
						new String[] { "mobile", "sign", "code", "pwd",
								"clientId", "mobileUuid", "mobileModel",
								"loginLongitude", "loginLatitude" },
						new Object[] { phone, sign, code, pwd1, clientId,
								ToolUtil.get().isBlank(uuid) ? "" : uuid,
								application.getMobileType(),
								String.valueOf(lon), String.valueOf(lat) });

				String url = getString(isRegister.equals("getpwd") ? R.string.login_findPwd_url
						: R.string.login_register_url);
				requestTck(url, params, "正在提交数据....", new ResponseListener() {
					@Override
					public void onSuccess(Json reponseJson) {

						reponseJson.getMessage();
						if (reponseJson.getSuccess()) {// 成功
							initMemberServer(reponseJson);
							Intent intent = new Intent();
							intent.putExtra("finish", true);
							// Result code 0 with "finish" = true lets the calling screen see that
							// the flow completed and close itself.
							setResult(0, intent);
							finish();
						} else {
							tvError.setVisibility(View.VISIBLE);
							tvError.setText(reponseJson.getMessage());
						}
					}
				}, false, false, 0);
			}
		} catch (UnsupportedEncodingException e) {
			DensityUtil.e("utf8");
		}
	}

	@Override
	public void onLocationChange(BDLocation location) {
		if (location != null) {
			// Degrees are multiplied by 1E6 and truncated toward zero by the long cast, then
			// stored back as a double; for example, 39.5 becomes 39500000.
			lat = (long) (location.getLatitude() * 1E6);
			lon = (long) (location.getLongitude() * 1E6);
		}
	}
}
