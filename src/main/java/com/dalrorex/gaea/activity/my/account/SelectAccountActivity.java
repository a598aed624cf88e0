/*
 * Account picker for the withdrawal flow: it shows the shared list with its check icons visible
 * and lets one account be selected at a time. The confirm button finds the selected record in
 * listItem and starts CommitCouponActivity with it, adding name, cmid, snCode and amount from the
 * map extra this screen received. A success result from that screen goes back to the caller, while
 * a successful add (request code 1) reloads the list.
 */
package com.dalrorex.gaea.activity.my.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;

import java.util.Map;

import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;

@SuppressLint("NewApi")
public class SelectAccountActivity extends AccountListActivity {

    private Map<String, Object> map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_payee);
        try {
            map = EntityUtil.get().jsonToMap(getIntent().getStringExtra("map"));
        } catch (Exception e) {
        }
        // Set before initView so that rows built from the response show their check icons.
        showIvChecked = true;
        initView();
        ((TextView)findView(R.id.tvTitle)).setText(getResources().getString(R.string.select_account));
        findView(R.id.ivAdd).setVisibility(View.VISIBLE);
        findView(R.id.ivAdd).setOnClickListener(this);

        btnAdd.setText(getResources().getString(R.string.comfirm));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.ivAdd:
            startActivityForResult(new Intent(SelectAccountActivity.this, AddAccountActivity.class), 1);
            break;
        case R.id.btnAdd:
            // 确定
            if (toolUtil.isBlank(getSelectIds())) {
                alert(null, "请选择一个账号", null);
            } else {
                try {
                    Intent intent = new Intent(SelectAccountActivity.this, CommitCouponActivity.class);
                    // Single selection leaves getSelectIds holding one id, which parses as a long.
                    // An exception here, including a missing key in the received map, is caught
                    // and logged, and the next screen does not open.
                    intent.putExtra("map", EntityUtil.get().toJson(getMap(Long.parseLong(getSelectIds()))));
                    intent.putExtra("name", map.get("name").toString());
                    intent.putExtra("cmid", map.get("cmid").toString());
                    intent.putExtra("snCode", map.get("snCode").toString());
                    intent.putExtra("amount", map.get("amount").toString());
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    DensityUtil.e("btnAdd");
                }
            }
            break;
        case R.id.ivChecked:
            // 单选
            for (ImageView iv : ivCheckeds) {
                iv.setSelected(false);
            }
            // Because every icon was just cleared, this always leaves the tapped icon selected,
            // even when it was already selected.
            view.setSelected(!view.isSelected());
            break;
        }
    }

    /**
     * Linear search of listItem, comparing each stored id parsed as a long; returns null when no
     * record matches.
     */
    private Map<String, Object> getMap(long id) {
        for (Map<String, Object> map : listItem) {
            if (id == Long.parseLong(map.get("id").toString())) {
                return map;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getBooleanExtra("success", false)) {
            // Request code 0 is CommitCouponActivity: success there ends this screen with success
            // for its caller. Code 1 is AddAccountActivity: the list reloads so the new account
            // appears.
            switch (requestCode) {
            case 0:
                Intent intent = new Intent();
                intent.putExtra("success", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 1:
                setListAdapter();
                break;
            }
        }
    }
}
