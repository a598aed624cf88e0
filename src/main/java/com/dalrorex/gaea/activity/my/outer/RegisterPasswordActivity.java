/*
 * Last step of the phone flow. It sends the phone, sign and code from the code step, together with
 * a URL-encoded password and the stored push client id. isRegister, true by default, picks the
 * labels and the endpoint: register, or find password. On success it passes the response to
 * initMemberServer and finishes with RESULT_CANCELED and a "finish" extra. RegisterCodeActivity
 * and RegisterPhoneActivity each pass that extra upward in onActivityResult. On failure the
 * server's message is shown.
 */
package com.dalrorex.gaea.activity.my.outer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

/**
 * 注册页面—密码设置
 */
public class RegisterPasswordActivity extends AbstractActivity {
    private EditText etPassWord;
    /**
     * 完成注册/设置
     */
    private TextView tvNext;
    private TextView tvError;
    private String phone;
    private String sign;
    /**
     * The code that RegisterCodeActivity already confirmed; it is sent again alongside sign.
     */
    private String code;
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        ((TextView) findView(R.id.tvTitle))
                .setText(getString(isRegister ? R.string.free_register : R.string.set_password));
        etPassWord = findView(R.id.etPassWord);
        tvNext = findView(R.id.tvNext);
        // The button label also follows isRegister: complete registration or complete setting.
        tvNext.setText(getString(isRegister ? R.string.complete_register : R.string.complete_set));
        tvNext.setOnClickListener(this);
        tvError = findView(R.id.tvError);
        phone = getIntent().getStringExtra("phone");
        sign = getIntent().getStringExtra("sign");
        code = getIntent().getStringExtra("code");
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
     * 下一步
     */
    private void next() {
        try {
            tvError.setVisibility(View.GONE);
            String password = etPassWord.getText().toString();
            // Only emptiness is checked here; no length or format rule is applied before sending.
            if (toolUtil.isBlank(password)) {
                tvError.setText(getString(R.string.password_blank));
                tvError.setVisibility(View.VISIBLE);
            } else {
                // 密码URL编码
                password = URLEncoder.encode(password, "UTF-8");
                // 获取推送ID
                String clientId = JdbcUtil.get().getSetting("pushClientId");
                // Names and values are matched by position, so both arrays must keep the same
                // order.
                String param = web.getParams(new String[]{"mobile", "sign", "code", "pwd", "clientId"},
                        new Object[]{phone, sign, code, password, clientId});
                // The same parameters go to the register endpoint when isRegister is true and to
                // the find-password endpoint otherwise.
                requestTck(getString(isRegister ? R.string.login_register_url : R.string.login_findPwd_url), param,
                        "正在提交数据....", new ResponseListener() {

                            @Override
                            public void onSuccess(Json resultJson) {
                                if (resultJson.getSuccess()) {
                                    // 数据处理
                                    initMemberServer(resultJson);
                                    Intent data = new Intent();
                                    // The "finish" extra makes the earlier steps close in turn,
                                    // even though the code is RESULT_CANCELED.
                                    data.putExtra("finish", true);
                                    setResult(Activity.RESULT_CANCELED, data);
                                    finish();
                                } else {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText(resultJson.getMessage());
                                }
                            }
                        }, false, false, 0L);
            }
        } catch (UnsupportedEncodingException e) {
            // Only the encode call can throw here, and UTF-8 is always available on Java, so this
            // just logs.
            DensityUtil.e("utf8");
        }
    }


}
