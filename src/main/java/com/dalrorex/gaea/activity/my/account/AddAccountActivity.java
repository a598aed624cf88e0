/*
 * Form that creates a payout account. onCreate binds the views, fills the type spinner from the
 * account_type array and requests the bank names for the second spinner. Choosing a type stores it
 * as a payType and shows or hides the bank-only fields. Pressing OK checks the account length and
 * posts the form; a successful post returns RESULT_OK with a success extra, which the list screens
 * check before they reload.
 */
package com.dalrorex.gaea.activity.my.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.ClearEditText;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONArray;

public class AddAccountActivity extends AbstractActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinner,spBankType;

    private TextView tvAccount,tvError;

    private RelativeLayout rlBankType,rlBranch;
    
    private LinearLayout rlName;
    
    private ClearEditText edtAccount,edtName,edtBranch;
    
    private View view1,view2,view3;
    
    /**
     * payType sent to the server is the spinner position plus one, so 3 means a bank card; it
     * starts at 1 to match the spinner's first entry.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        findView(R.id.btnOK).setOnClickListener(this);
        initView();
        listTypeAdapter();
    }
    
    private void initView() {
        tvAccount = findView(R.id.tvAccount);
        spinner = findView(R.id.sp);
        spBankType = findView(R.id.spBankType);
        rlBankType = findView(R.id.rlBankType);
        rlName = findView(R.id.rlName);
        edtAccount = findView(R.id.edtAccount);
        edtName = findView(R.id.edtName);
        edtBranch = findView(R.id.edtBranch);
        view1 = findView(R.id.view1);
        view2 = findView(R.id.view2);
        view3 = findView(R.id.view2);
        rlBranch = findView(R.id.rlBranch);
        tvError = findView(R.id.tvError);
    }

    /**
     * Both spinners share this listener, but only the type spinner changes state here; the bank
     * choice is read later in onClick.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        if (parent.getId() ==R.id.sp) {
            tvError.setVisibility(View.GONE);
            // Position 2, for example, gives type 3, which shows the bank, holder-name and branch
            // rows and relabels the field as a card number.
            this.type = position+1;
            String[] ss = getResources().getStringArray(R.array.account_type);
            String str = ss[position] + "账号";
            edtAccount.setHint(str);
            rlBankType.setVisibility(type==3?View.VISIBLE:View.GONE);
            rlName.setVisibility(type==3?View.VISIBLE:View.GONE);
            view1.setVisibility(type==3?View.VISIBLE:View.GONE);
            view2.setVisibility(type==3?View.VISIBLE:View.GONE);
            view3.setVisibility(type==3?View.VISIBLE:View.GONE);
            rlBranch.setVisibility(type==3?View.VISIBLE:View.GONE);
            tvAccount.setText(type==3?"卡号":"账号");
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
    
    private void listTypeAdapter() {
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,R.layout.item_type);
        listAdapter.addAll(getResources().getStringArray(R.array.account_type));
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(listAdapter);
        spinner.setOnItemSelectedListener(this);
        
        spBankType.setOnItemSelectedListener(this);
        
        // The bank list arrives asynchronously. Until it does, spBankType has no adapter and its
        // selected item is null, which onClick turns into an empty bank name. An entry that fails
        // to read is logged and skipped.
        requestTck(getString(R.string.bossCaccount_banks_url), null, null, new ResponseListener() {
            
            @Override
            public void onSuccess(Json json) {
                JSONArray jsonarray = (JSONArray)json.getKeyData("result");
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(AddAccountActivity.this,R.layout.item_type);
                for (int i = 0; i < jsonarray.length(); i++) {
                    try {
                        listAdapter.add(jsonarray.getString(i));
                    } catch (Exception e) {
                        DensityUtil.e("spBankType");
                    }
                }
                listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spBankType.setAdapter(listAdapter);
            }
        }, true, true, 24 * 3600L);
    }

    /**
     * Only btnOK is registered, so any click submits. Bank name and holder name are sent only for
     * type 3, while the branch text is always sent. An account shorter than 4 by
     * toolUtil.getStrLen shows the error line and stops before any request.
     */
    @Override
    public void onClick(View v) {
        String bankname = type ==3 && spBankType.getSelectedItem() != null ? spBankType.getSelectedItem().toString() : "";
        String accountName = type == 3 ? getText(edtName) : "";
        String account = getText(edtAccount);
        String accountOpenSite = getText(edtBranch);
        if (toolUtil.getStrLen(account) <4) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(getString(R.string.account_length));
            return;
        }
        String urlParam = web.getParams(new String[] {
                "payType", "bankName", "accountName",
                "account", "accountOpenSite" }, new Object[] { type,
                bankname, accountName, account, accountOpenSite });
        String url=getString(R.string.bossCaccount_add_url);
        requestTck(url, urlParam, "正在提交数据....", new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                // ManageAccountActivity and SelectAccountActivity reload their lists only when
                // this success extra is present.
                Intent intent = new Intent();
                intent.putExtra("success", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        },false, true, 0L);
    }
}
