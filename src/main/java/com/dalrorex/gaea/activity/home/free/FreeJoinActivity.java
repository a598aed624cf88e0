/*
 * Lets the logged-in member join one free-order period. The name and id come from the starting
 * intent. Each time the screen shows, it checks whether the member has a mobile number and enables
 * the join button only when one is set. The bind row opens VerifyPasswordActivity for a result,
 * and a "verify" true reply leads to bindPhone. Join posts the period id with the stored city. On
 * success it opens FreeJoinSuccessActivity, reports RESULT_OK to its caller and closes.
 */
package com.dalrorex.gaea.activity.home.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.my.outer.VerifyPasswordActivity;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

/**
 * @Description: 参与一期免单
 */
public class FreeJoinActivity extends AbstractActivity {

    private TextView tvPhone;
    private TextView tvHasBind;
    private TextView tvJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_join);
        initView();
        initData();
    }

    private void initData() {
        TextView tvName = findView(R.id.tvName);
        tvName.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs in onStart rather than onCreate, so it repeats whenever the screen
        // becomes visible again. A phone bound in a screen opened from here is therefore picked up
        // on return.
        if (toolUtil.isBlank(Member.loginer.getMobilePhone())) {
            tvHasBind.setText(R.string.bind_phone_please);
            // Without a mobile number the join button stays disabled, so join() can only be
            // reached once a phone is bound.
            tvJoin.setEnabled(false);
        } else {
            tvPhone.setText(encryptPhone(Member.loginer.getMobilePhone()));
            tvHasBind.setText(R.string.bind_new_phone);
            tvJoin.setEnabled(true);
        }
    }

    /** 初始化view **/
    private void initView() {
        tvPhone = findView(R.id.tvPhone);
        tvHasBind = findView(R.id.tvHasBind);
        tvJoin = findView(R.id.tvJoin);
        findView(R.id.rlBind).setOnClickListener(this);
        tvJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBind:
                // Request code 0 is never checked in onActivityResult; only the returned data
                // decides what happens.
                startActivityForResult(new Intent(this, VerifyPasswordActivity.class), 0);
                break;
            case R.id.tvJoin:
                join();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the started screen finishes without setting a result intent, for
        // example on back, and nothing is done then.
        if (data != null) {
            if (data.getBooleanExtra("verify", false)) {
                bindPhone(getString(R.string.submit_orders));
            }
        }
    }

    /** 参与活动 **/
    private void join() {
        String cityId = JdbcUtil.get().getSetting("selectCity");
        // Keys and values are paired by index, so freeId takes the intent "id" and cityId takes
        // the stored "selectCity" setting.
        String param = web.getParams(new String[] { "freeId", "cityId" }, new Object[] { getIntent().getStringExtra("id"),
                cityId });
        requestTck(getString(R.string.freeJoin_join_url), param, "正在提交数据....", new ResponseListener() {

            @Override
            public void onSuccess(Json json) {
                try {
                    if (json.getSuccess()) {
                        Intent intent = new Intent(FreeJoinActivity.this, FreeJoinSuccessActivity.class);
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                        // The period name is passed on under the key "title", which is the key the
                        // success screen reads for sharing.
                        intent.putExtra("title", getIntent().getStringExtra("name"));
                        startActivity(intent);
                        // -1 is Activity.RESULT_OK, so the screen that opened this one can tell
                        // the join succeeded.
                        setResult(-1);
                        finish();
                    } else {
                        prompt(json.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is logged with a fixed tag only, and
                    // the exception itself is not passed on.
                    DensityUtil.e("getCode");
                }
            }
        }, false, false, 0L);
    }

}
