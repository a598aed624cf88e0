/*
 * Checks the user's current password with the server. The back button shows the "from" extra, or
 * the default back text when that extra is blank. The entered password is URL-encoded and sent as
 * the only parameter. If the response succeeds with result true, the activity finishes with
 * RESULT_CANCELED and a "verify" extra set to true. A false result shows the wrong-password
 * message, and a failed response shows the server's message.
 */
package com.dalrorex.gaea.activity.my.outer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 验证原密码页面
 */
public class VerifyPasswordActivity extends AbstractActivity {
    private EditText etPasswrd;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_password);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        etPasswrd = findView(R.id.etPasswrd);
        tvError = findView(R.id.tvError);
        ((Button) findView(R.id.btnBack))
                .setText(toolUtil.isBlank(getIntent().getStringExtra("from")) ? getString(R.string.back) : getIntent()
                        .getStringExtra("from"));
        // Clicks go through onClick, which reacts only to tvCommit.
        findView(R.id.tvCommit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCommit:
                verify();
                break;

            default:
                break;
        }
    }

    /**
     * 验证原密码正确性
     */
    private void verify() {
        try {
            tvError.setVisibility(View.GONE);
            String password = etPasswrd.getText().toString();
            // A blank password is rejected locally, and no request is sent.
            if (toolUtil.isBlank(password)) {
                tvError.setText(getString(R.string.password_blank));
                tvError.setVisibility(View.VISIBLE);
            } else {
                // 密码URL编码
                password = URLEncoder.encode(password, "UTF-8");
                String param = web.getParams(new String[]{"pwd"}, new Object[]{password});
                requestTck(getString(R.string.member_checkPwd_url), param, "正在提交数据....", new ResponseListener() {
                    @Override
                    public void onSuccess(Json resultJson) {
                        try {
                            if (resultJson.getSuccess()) {
                                // The result is cast to Boolean. A null or non-Boolean value
                                // throws, and the catch below logs it without showing any message.
                                if ((Boolean) resultJson.getKeyData("result")) {
                                    Intent data = new Intent();
                                    // The caller must read the "verify" extra, because the result
                                    // code is RESULT_CANCELED even when verification succeeds.
                                    data.putExtra("verify", true);
                                    setResult(Activity.RESULT_CANCELED, data);
                                    finish();
                                } else {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText(R.string.password_error);
                                }
                            } else {
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText(resultJson.getMessage());
                            }
                        } catch (Exception e) {
                            DensityUtil.e("getCode");
                        }
                    }
                }, false, false, 0L);
            }
        } catch (UnsupportedEncodingException e) {
            // Only the encode call can throw here, and UTF-8 is always supported, so this just
            // logs.
            DensityUtil.e("verify");
        }
    }
}
