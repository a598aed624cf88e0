/*
 * Base screen that loads the user's payout accounts and shows one row per account. initView binds
 * the shared views and calls setListAdapter, which requests the account list; on success fullData
 * rebuilds listAccount from the response, one inflated row per record plus footView. Each row's
 * check icon is kept in ivCheckeds and tagged with its record id, so subclasses toggle those icons
 * and read the selection back through getSelectIds. Subclasses must call setContentView before
 * initView and handle the clicks registered here on tvEdt, tvOver, btnAdd and every row's check
 * icon.
 */
package com.dalrorex.gaea.activity.my.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

abstract public class AccountListActivity extends AbstractActivity {
    protected TextView tvEdt;

    protected TextView tvOver;

    protected LinearLayout listAccount;

    protected Button btnAdd;
    
    protected View footView;
    
    /**
     * Check icons of the rows now on screen, in list order; fullData clears and refills it on
     * every reload.
     */
    protected List<ImageView> ivCheckeds = new ArrayList<ImageView>();
    
    /**
     * Read as each row is built, so a subclass must set it before the list response arrives; while
     * false, rows start with their check icon hidden.
     */
    protected boolean showIvChecked = false;
    
    /**
     * One map per fetched record, holding the server fields plus the display keys added in
     * fullData; subclasses search it by id.
     */
    protected List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    
    protected void initView() {
        tvEdt = findView(R.id.tvEdt);
        tvOver = findView(R.id.tvOver);
        listAccount = findView(R.id.listAccount);
        gressLayout = findView(R.id.lltGress);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        
        btnAdd.setOnClickListener(this);
        tvEdt.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        setListAdapter();
    }

    /**
     * Joins the tags (record ids) of the selected check icons with ';' in list order, so ids 12
     * and 30 give "12;30"; with nothing selected the result is empty, which callers treat as no
     * selection.
     */
    protected String getSelectIds() {
        String selectIds = "";
        for (ImageView view : ivCheckeds) {
            if (view.isSelected()) {
               selectIds += (toolUtil.isBlank(selectIds) ? "" : ";") + view.getTag().toString();
            }
        }
        return selectIds;
    }

    protected void setListAdapter() {
        String url = getString(R.string.bossCaccount_list_url);

        // On success the rows are rebuilt; an exception while filling them is reported through
        // DensityUtil.e, and the rows added before it stay on screen.
        requestTck(url, null, "正在加载数据....", new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                try {
                    fullData(json);
                } catch (Exception e) {
                    DensityUtil.e("setListAdapter");
                }
            }
        }, true, true, 0L);
    }
    
    /**
     * The old rows and check icons are removed first, so each load replaces the visible list
     * rather than adding to it.
     */
    private void fullData(Json json) throws Exception {
        ivCheckeds.clear();
        listAccount.removeAllViews();
        JSONArray jarray = (JSONArray)json.getKeyData("result");
        for(int i = 0 ; i< jarray.length();i++) {
            JSONObject jo = jarray.getJSONObject(i);
            int payType=jo.getInt("payType");
            // The map keeps every server field; the keys ending in 1 are display values built
            // below and read by makeItemView.
            Map<String, Object> item = EntityUtil.get().jsonToMap(jo);
            item.put("payPhoto", getPayPhoto(payType, jo.getString("bankName")));
            // Holder name and branch apply only to payType 3; a null value here makes makeItemView
            // hide that line.
            item.put("accountName1", (payType == 3 ? getString(R.string.account_name, jo.getString("accountName")):null));
            item.put("account1", getString(R.string.bank_account, jo.getString("account")));
            item.put("accountOpenSite1", (payType == 3 ? getString(R.string.bank_branch, jo.getString("accountOpenSite")):null));
            // payType 3 shows the bank's own name and 1 gets its fixed label; every other value
            // gets the last label.
            item.put("bankName1", payType == 3 ? jo.getString("bankName") : payType == 1 ? "支付宝" : "微信");
            listItem.add(item);
            listAccount.addView(makeItemView(item));
        }
        listAccount.addView(footView);
    }
    /**
     * The check icon is tagged with the record id and uses this activity as its click listener, so
     * taps reach the subclass onClick under R.id.ivChecked.
     */
    private View makeItemView(Map<String, Object>  item) {
        LayoutInflater inflater =  (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.item_account, null); 
        TextView tvBankType = (TextView)view.findViewById(R.id.tvBankType);
        tvBankType.setText(item.get("bankName1").toString());
        TextView tvAccountName = (TextView)view.findViewById(R.id.tvAccountName);
        TextView tvBranch = (TextView)view.findViewById(R.id.tvBranch);
        tvAccountName.setText(item.get("accountName1") == null ? "" : item.get("accountName1").toString());
        tvAccountName.setVisibility(item.get("accountName1") == null ? View.GONE : View.VISIBLE);
        TextView tvAccount = (TextView)view.findViewById(R.id.tvAccount);
        tvBranch.setText(item.get("accountOpenSite1") == null ? "" : item.get("accountOpenSite1").toString());
        tvBranch.setVisibility(item.get("accountOpenSite1") == null ? View.GONE : View.VISIBLE);
        String accounStr = item.get("account1").toString();
        // Text longer than 8 characters is masked to its first and last 4, so "ABCD12345678"
        // becomes "ABCD***5678". The test applies to the formatted account1 string, not to the raw
        // account.
        if (accounStr.length() > 8) {
            tvAccount.setText(accounStr.substring(0, 4) + "***" + accounStr.substring(accounStr.length()-4));
        } else {
            tvAccount.setText(accounStr);
        }
        ((ImageView)view.findViewById(R.id.imgBankPhoto)).setImageBitmap((Bitmap)item.get("payPhoto"));
        ImageView ivChecked = (ImageView)view.findViewById(R.id.ivChecked);
        ivChecked.setTag(item.get("id"));
        ivChecked.setOnClickListener(this);
        ivChecked.setVisibility(!showIvChecked ?View.GONE : View.VISIBLE);
        ivCheckeds.add(ivChecked);
        
        return view;
    }
    /**
     * Returns null when no icon is found, which leaves the row image empty.
     */
    private Bitmap getPayPhoto(int type, String bankName) throws Exception {
    	Bitmap bp = null;
        switch (type) {
        case 1:
            bp = resBitmap(R.drawable.alipay1);
            break;
        case 2:
            bp = resBitmap(R.drawable.weixin_01);
            break;
        case 3:
            // For banks the literal 银行 is removed, and the key from TckUtil.getFirstPinyin (or
            // from TckUtil.getPy when that key is "zs") is looked up by reflection as an
            // R.drawable field. Each bank icon therefore needs a drawable named exactly after that
            // key; a missing one throws, is caught here, and yields null.
            try {
                bankName = bankName.replace("银行", "");
                String py=TckUtil.getFirstPinyin(bankName);
                if ("zs".equals(py)) {
                    py=TckUtil.getPy(bankName, false);
                }
                Field f = R.drawable.class.getField(py);
                int icon = f.getInt(null);
                bp = resBitmap(icon);
            } catch (Exception e) {
               DensityUtil.e("getPayPhoto");
            }
            break;
        default:
            break;
        }
        return bp;
    }
}
