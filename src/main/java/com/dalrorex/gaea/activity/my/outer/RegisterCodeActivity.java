/*
 * Second step of the phone flow: it asks the user for the code that was sent to the phone. It
 * shows a notice with the masked number, starts a 30-second resend countdown, and checks the
 * entered code against the server using the sign from the previous step. The isRegister extra,
 * true by default, picks the title and the checkType sent on a resend. A confirmed code opens
 * RegisterPasswordActivity with the phone, sign and code. A successful resend replaces sign, so
 * later checks use the newest one. A "finish" result from the next step is passed up with
 * RESULT_CANCELED.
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
import com.dalrorex.gaea.view.TimeTextView;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 注册页面—输入验证码
 */
public class RegisterCodeActivity extends AbstractActivity {
    private EditText etCode;
    private TextView tvError;
    private TimeTextView tvGetCode;

    private String phone;
    /**
     * Identifies the code that was sent; it is set from the Intent and overwritten by each
     * successful resend.
     */
    private String sign;

    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        ((TextView) findView(R.id.tvTitle))
                .setText(getString(isRegister ? R.string.free_register : R.string.set_password));
        phone = getIntent().getStringExtra("phone");
        etCode = findView(R.id.etCode);
        findView(R.id.tvNext).setOnClickListener(this);
        tvError = findView(R.id.tvError);
        tvGetCode = findView(R.id.tvGetCode);
        sign = getIntent().getStringExtra("sign");
        tvGetCode.setOnClickListener(this);
        tvError.setVisibility(View.VISIBLE);
        // The notice starts visible because the previous step already requested a code;
        // encryptPhone masks the number for display.
        tvError.setText(getString(R.string.has_send_code, encryptPhone(phone)));
        // Starts the 30-second resend countdown as soon as the page opens.
        tvGetCode.setSecond(30L, "秒可重新获取验证码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNext:
                next();
                break;
            case R.id.tvGetCode:
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * 下一步
     */
    private void next() {
        tvError.setVisibility(View.GONE);
        // code is final so the listener can put it into the next Intent.
        final String code = etCode.getText().toString();
        if (toolUtil.isBlank(code)) {
            // 验证码为空
            tvError.setText(getString(R.string.code_blank));
            tvError.setVisibility(View.VISIBLE);
        } else {
            String param = web.getParams(new String[]{"sign", "code"}, new Object[]{sign, code});
            requestTck(getString(R.string.login_checkCode_url), param, "正在提交数据....", new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    try {
                        if (resultJson.getSuccess()) {
                            // The result is cast to Boolean. A null or non-Boolean value throws,
                            // which the catch below logs, so nothing is shown and no navigation
                            // happens.
                            if ((Boolean) resultJson.getKeyData("result")) {
                                Intent intent = new Intent(RegisterCodeActivity.this, RegisterPasswordActivity.class);
                                intent.putExtra("isRegister", isRegister);
                                intent.putExtra("phone", phone);
                                intent.putExtra("sign", sign);
                                intent.putExtra("code", code);
                                // Request code 0 is never checked; onActivityResult looks only at
                                // the "finish" extra.
                                startActivityForResult(intent, 0);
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
            }, false, false, 0L);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        tvError.setVisibility(View.GONE);
        // The countdown restarts before the request; a failed response stops it with stopSecond.
        tvGetCode.setSecond(30L, "秒可重新获取验证码");
        // checkType is 0 when registering and 1 otherwise, so a password reset with isRegister
        // false sends 1.
        String param = web.getParams(new String[]{"mobile", "checkType"}, new Object[]{phone, isRegister ? 0 : 1});
        // 获取验证码
        requestTck(getString(R.string.login_sendCode_url), param, "正在提交数据....", new ResponseListener() {
            @Override
            public void onSuccess(Json resultJson) {
                try {
                    tvError.setVisibility(View.VISIBLE);
                    if (resultJson.getSuccess()) {
                        tvError.setText(getString(R.string.has_send_code, encryptPhone(phone)));
                        // Replacing sign here means next() checks the code against the latest
                        // send.
                        sign = resultJson.getKeyData("result").toString();
                    } else {
                        tvGetCode.stopSecond();
                        tvError.setText(resultJson.getMessage());
                    }
                } catch (Exception e) {
                    DensityUtil.e("getCode");
                }
            }
        }, false, false, 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra("finish", false)) {
            // The result code is RESULT_CANCELED, but the "finish" extra is what the receiving
            // activity checks.
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }
}
