/*
 * Runs a QQ or Weibo authorization through ShareSDK and turns it into an app login. onCreate
 * starts the authorization at once, without a layout. The ShareSDK callbacks only post a message
 * to handler, which calls otherLogin on success and finishes on error or cancel. otherLogin asks
 * the server whether the account is already bound: if so it logs in, and otherwise initView builds
 * a screen offering a direct login or binding through OauthBindActivity. A completed login returns
 * RESULT_OK with finish set to true, which LoginActivity uses to close itself as well.
 */
package com.dalrorex.gaea.activity.my.outer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.HashMap;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

@SuppressLint("HandlerLeak")
public class OauthActivity extends AbstractActivity implements
		PlatformActionListener {
	/**
	 * Message codes for handler; only SUCCESS continues, and both others close the activity.
	 */
	private final static int SUCCESS = 0, ERROR = 1, CANCEL = 2;
	private TextView tvLogin;
	private String openId, typeName, avatar;
	/**
	 * type starts as the platform name from the launching intent and is overwritten with
	 * platform.getName() on completion.
	 */
	private String name, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		// No layout is set yet; the screen stays empty unless otherLogin finds the account
		// unbound.
		Platform platform = ShareSDK.getPlatform(this, type);
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {
		setContentView(R.layout.activity_oauth);
		// Any platform other than Weibo is labelled as QQ.
		typeName = SinaWeibo.NAME.equals(type) ? getString(R.string.weibo)
				: getString(R.string.qq);
		((TextView) findView(R.id.tvOauth)).setText(getString(
				R.string.oauth_user, typeName));
		tvLogin = findView(R.id.tvLogin);
		tvLogin.setText(getString(R.string.oauth_login, typeName));
		tvLogin.setOnClickListener(this);
		((TextView) findView(R.id.tvOauthUser)).setText(name);
		findView(R.id.tvBindTck).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLogin:
			login();
			break;
		case R.id.tvBindTck:
			bindTck();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定账号
	 */
	private void bindTck() {
		Intent intent = new Intent(this, OauthBindActivity.class);
		intent.putExtra("openId", openId);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.putExtra("avatar", avatar);
		startActivityForResult(intent, 0);
	}

	/**
	 * 登录
	 */
	private void login() {
		String clientId = JdbcUtil.get().getSetting("pushClientId");
		// The server type code is WB for Weibo and QQ for any other platform; the same parameters
		// go to the login URL here and to the isOtherBind URL in otherLogin.
		String param = web.getParams(new String[] { "openId", "type", "name",
				"avatar", "clientId" }, new Object[] { openId,
				SinaWeibo.NAME.equals(type) ? "WB" : "QQ", name, avatar,
				clientId });
		requestTck(getString(R.string.login_otherLogin_url), param,
				"正在提交数据....", new ResponseListener() {
					@Override
					public void onSuccess(Json resultJson) {
						if (resultJson.getSuccess()) {
							initMemberServer(resultJson);
							Intent data = new Intent();
							data.putExtra("finish", true);
							setResult(RESULT_OK, data);
							finish();
						} else {
							// On failure the user stays on this screen and can retry or bind
							// instead.
							prompt(resultJson.getMessage());
						}
					}
				}, false, false, 0);
	}

	/**
	 * 第三方登录
	 */
	private void otherLogin() {
		String clientId = JdbcUtil.get().getSetting("pushClientId");
		String param = web.getParams(new String[] { "openId", "type", "name",
				"avatar", "clientId" }, new Object[] { openId,
				SinaWeibo.NAME.equals(type) ? "WB" : "QQ", name, avatar,
				clientId });
		requestTck(getString(R.string.login_isOtherBind_url), param,
				"正在提交数据....", new ResponseListener() {
					@Override
					public void onSuccess(Json resultJson) {
						if (resultJson.getSuccess()) {
							initMemberServer(resultJson);
							Intent data = new Intent();
							data.putExtra("finish", true);
							setResult(RESULT_OK, data);
							finish();
						} else {
							// An unbound account is not treated as an error; it shows the choice
							// screen instead.
							initView();
						}
					}
				}, false, false, 0);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (platform != null) {
			// Drop any stored authorization so the next attempt starts fresh.
			platform.removeAccount();
		}
		// ERROR makes handler finish the activity; this callback only posts the message rather
		// than acting on the activity directly.
		handler.sendEmptyMessage(ERROR);
		prompt("三方登录失败");
		DensityUtil.e(platform.getName()
				+ " onError : "
				+ action
				+ (t.getMessage() == null ? String.valueOf(t.getCause()) : t
						.getMessage()));
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Copy the profile out of the platform's stored data before posting SUCCESS, because
		// otherLogin reads these fields.
		openId = platform.getDb().getUserId();
		type = platform.getName();
		name = platform.getDb().getUserName();
		avatar = platform.getDb().getUserIcon();
		handler.sendEmptyMessage(SUCCESS);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(CANCEL);
	}

	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that
	 * constructs the activity, and the UI work in otherLogin and finish runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				otherLogin();
				break;
			default:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OauthBindActivity's result is forwarded as it is when it carries finish true, so
		// LoginActivity sees the same flag and closes too.
		if (data != null && data.getBooleanExtra("finish", false)) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
