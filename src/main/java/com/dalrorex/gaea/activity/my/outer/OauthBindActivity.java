/*
 * Links a third-party sign-in identity to an existing account. It reads the provider id, type,
 * nickname and avatar from the launching Intent and pre-fills the username from the stored last
 * login. On the bind button it sends all of these, with the URL-encoded password and the stored
 * push client id, to the bind endpoint. On success it passes the response to initMemberServer and
 * finishes with RESULT_OK and a "finish" extra. It sends the same signal upward when an activity
 * it started returns one.
 */
package com.dalrorex.gaea.activity.my.outer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

/**
 * 绑定已有账号activity
 */
public class OauthBindActivity extends AbstractActivity implements View.OnFocusChangeListener {
    private EditText etUser;
    private ImageView ivUser;
    private EditText etPwd;
    private ImageView ivPwd;
    /**
     * Shows both the local validation messages and the server's message; bind hides it at the
     * start of each attempt.
     */
    private TextView tvUserError;
    /**
     * 第三方授权ID
     */
    private String openId;
    /**
     * 第三方类型
     */
    private String type;
    /**
     * 昵称
     */
    private String name;
    /**
     * 头像
     */
    private String avatar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth_bind);
        initView();
        setListener();
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // Both fields share this activity as their focus listener, and onFocusChange tells them
        // apart by view id.
        etUser.setOnFocusChangeListener(this);
        etPwd.setOnFocusChangeListener(this);
        // Clicks go through onClick, which reacts only to tvBind.
        findView(R.id.tvBind).setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Any missing extra stays null and is passed to getParams as is.
        openId = getIntent().getStringExtra("openId");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        etUser = findView(R.id.etUser);
        ivUser = findView(R.id.ivUser);
        etPwd = findView(R.id.etPwd);
        ivPwd = findView(R.id.ivPwd);
        tvUserError = findView(R.id.tvUserError);
        // Pre-fills the username from the stored "lastLoginer" setting.
        etUser.setText(JdbcUtil.get().getSetting("lastLoginer"));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etUser:
                // The icon's selected state follows focus, so it is highlighted only while its own
                // field has focus.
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
        try {
            // Clearing the error first keeps an old message from showing next to a new attempt.
            tvUserError.setVisibility(View.GONE);
            String username = etUser.getText().toString();
            String password = etPwd.getText().toString();
            // The username is checked before the password, so only the first blank field's message
            // appears.
            if (toolUtil.isBlank(username)) {
                tvUserError.setVisibility(View.VISIBLE);
                tvUserError.setText(getString(R.string.username_blank));
            } else if (toolUtil.isBlank(password)) {
                tvUserError.setVisibility(View.VISIBLE);
                tvUserError.setText(getString(R.string.password_blank));
            } else {
                // 密码URL编码
                password = URLEncoder.encode(password, "UTF-8");
                // 获取推送ID
                String clientId = JdbcUtil.get().getSetting("pushClientId");
                // Names and values are matched by position, so both arrays must keep the same
                // order. The type becomes "WB" only when it equals SinaWeibo.NAME and "QQ" for any
                // other value, null included.
                String param = web.getParams(new String[]{"openId", "type", "name", "avatar", "clientId", "username",
                        "pwd"}, new Object[]{openId, SinaWeibo.NAME.equals(type) ? "WB" : "QQ", name,
                        avatar, clientId, username, password});
                // 执行绑定操作
                requestTck(getString(R.string.login_bindMember_url), param, "正在提交数据....", new ResponseListener() {
                    @Override
                    public void onSuccess(Json resultJson) {
                        // Only the response's success flag decides the outcome; otherwise the
                        // server's message is shown.
                        if (resultJson.getSuccess()) {
                            // 数据处理
                            initMemberServer(resultJson);
                            Intent data = new Intent();
                            // The "finish" extra with RESULT_OK tells the calling activity to
                            // close as well.
                            data.putExtra("finish", true);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            tvUserError.setVisibility(View.VISIBLE);
                            tvUserError.setText(resultJson.getMessage());
                        }
                    }
                }, false, false, 0L);
            }
        } catch (UnsupportedEncodingException e) {
            // Only the encode call can throw here, and UTF-8 is a charset every Java platform must
            // support, so this branch just logs.
            DensityUtil.e("utf8");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If an activity started from here reports "finish", the same Intent is passed upward and
        // this one closes, so the chain unwinds.
        if (data != null && data.getBooleanExtra("finish", false)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
