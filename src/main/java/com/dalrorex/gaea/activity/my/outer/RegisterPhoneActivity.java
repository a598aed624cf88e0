/*
 * First step of the phone flow. It checks the phone number, then asks the server to send a code,
 * with checkType 0 when registering and 1 otherwise. On success it opens RegisterCodeActivity with
 * the phone and the sign returned in "result". The next button is disabled while a request is
 * pending and enabled again after each failed check and when the response arrives. A "finish"
 * result from the later steps is passed up with RESULT_CANCELED, so the whole flow closes.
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

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 注册页面—输入手机号
 */
public class RegisterPhoneActivity extends AbstractActivity {
    private EditText etPhone;
    private TextView tvNext;
    private TextView tvError;
    // 是否注册
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        ((TextView) findView(R.id.tvTitle))
                .setText(getString(isRegister ? R.string.free_register : R.string.set_password));
        etPhone = findView(R.id.etPhone);
        tvNext = findView(R.id.tvNext);
        tvNext.setOnClickListener(this);
        tvError = findView(R.id.tvError);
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
        tvError.setVisibility(View.GONE);
        // Disabling the button before checking blocks double submits, so every failing branch
        // below must enable it again.
        tvNext.setEnabled(false);
        final String phone = etPhone.getText().toString();
        if (toolUtil.isBlank(phone)) {
            // 手机号为空
            tvError.setText(getString(R.string.phone_blank));
            tvError.setVisibility(View.VISIBLE);
            // The button is enabled again because no request is made when the field is blank.
            tvNext.setEnabled(true);
        } else if (!isMobile(phone, true, false, etPhone)) {
            // 手机号格式不正确
            tvError.setText(getString(R.string.phone_error));
            tvError.setVisibility(View.VISIBLE);
            tvNext.setEnabled(true);
        } else {
            // Example: when resetting a password, isRegister is false and checkType 1 is sent.
            String param = web.getParams(new String[]{"mobile", "checkType"}, new Object[]{phone, isRegister ? 0 : 1});
            // 获取验证码
            requestTck(getString(R.string.login_sendCode_url), param, "正在提交数据....", new ResponseListener() {
                @Override
                public void onSuccess(Json resultJson) {
                    try {
                        // The button is enabled again before anything else, so a failing branch or
                        // an exception still leaves it usable.
                        tvNext.setEnabled(true);
                        if (resultJson.getSuccess()) {
                            Intent intent = new Intent(RegisterPhoneActivity.this, RegisterCodeActivity.class);
                            intent.putExtra("isRegister", isRegister);
                            intent.putExtra("phone", phone);
                            // If "result" is null, toString throws and the catch below logs it, so
                            // no navigation happens.
                            intent.putExtra("sign", resultJson.getKeyData("result").toString());
                            startActivityForResult(intent, 0);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra("finish", false)) {
            // Passes the "finish" extra from the later steps up to this activity's caller.
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }
}
