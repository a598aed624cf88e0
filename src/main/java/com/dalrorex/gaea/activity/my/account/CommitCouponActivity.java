/*
 * Confirmation step of a withdrawal. It shows the account picked in SelectAccountActivity,
 * received as a JSON map extra, together with the code and amount extras, and its button posts the
 * withdrawal for cmid to that account. After the server accepts the post it opens
 * WithdrawSuccessActivity; when that screen reports success, this one passes success back to its
 * own caller and closes.
 */
package com.dalrorex.gaea.activity.my.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.EntityUtil;

public class CommitCouponActivity extends AbstractActivity {
    private TextView tvType, tvName, tvBank, tvAccount;

    private Button btnAdd;

    private Map<String, Object> map = null;

    private String cmid, snCode, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_coupon);
        
        // 初始化控件
        tvType = findView(R.id.tvType);
        tvName = findView(R.id.tvName);
        tvBank = findView(R.id.tvBank);
        tvAccount = findView(R.id.tvAccount);

        // All four extras are set by SelectAccountActivity; an exception while reading them is
        // ignored.
        try {
            map = EntityUtil.get().jsonToMap(
                    getIntent().getStringExtra("map"));
            snCode = getIntent().getStringExtra("snCode");
            amount = getIntent().getStringExtra("amount");
            cmid = getIntent().getStringExtra("cmid");
        } catch (Exception e) {
        }
        btnAdd = findView(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        initData();
    }

    private void initData() {
        ((TextView) findView(R.id.tvScode)).setText(getString(R.string.coupon_scode,snCode));
        ((TextView) findView(R.id.tvMoney)).setText(getString(R.string.withdraw_money,amount));
        // payType comes out of the JSON map as an Integer. Only type 3 shows the bank and
        // holder-name lines, although their text is set for every type.
        int type = (Integer) map.get("payType");
        tvType.setText(getString(R.string.apliy_type) + (type ==3?"银行卡":type==1?"支付宝":"微信"));
        tvBank.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        tvName.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        tvBank.setText(getString(R.string.type_bank, map.get("bankName").toString()));
        tvName.setText(getString(R.string.coupon_name, map.get("accountName")
                .toString()));
        tvAccount.setText(getString(R.string.bank_account, map.get("account").toString()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String url;
        String urlParam;
        switch (v.getId()) {
        case R.id.btnAdd:
            // accountId is the id field of the chosen account record; it is sent with the
            // withdrawal's cmid.
            String accountId = map.get("id").toString();
            urlParam = web.getParams(new String[] {
                    "cmid", "accountId"}, new Object[] { cmid, accountId });
            url = getString(R.string.couponMember_withdraw_url);
            requestTck(url, urlParam, "正在提交数据....", new ResponseListener() {
                @Override
                public void onSuccess(Json json) {
                    // name and amount are forwarded from this screen's own intent. Request code 0
                    // is not checked on return; only the success extra is.
                    Intent intent = new Intent(CommitCouponActivity.this, WithdrawSuccessActivity.class);
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("amount", getIntent().getStringExtra("amount"));
                    intent.putExtra("cmid", cmid);
                    startActivityForResult(intent, 0);
                }
            }, false, true, 0L);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing success on lets SelectAccountActivity, which started this screen, close as well
        // and report success to its own caller.
        if (data != null && data.getBooleanExtra("success", false)) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
