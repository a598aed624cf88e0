/*
 * Shows one promotion's details. It reads the activity JSON passed in the intent, loads the
 * matching web page into a WebView, and fills the header and apply button through SaleService.
 * onCreate must parse that JSON in setListener before initData uses it. Each onStart fetches the
 * favorite count again, writes it back into the same JSONObject and updates the collect icon.
 * Clicks that reach onClick can collect, share, open the zoomable page, or jump to
 * GetPriceActivity with the JSON as a string.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.SaleService;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

/**
 * 商家促销
 * 
 */
@SuppressLint("InflateParams")
public class BrandDetailActivity extends AbstractActivity {

    /**
     * id is taken from the "id" field of the intent JSON. webUrl is the page loaded into the
     * WebView; the desktop-view click reuses it with "&isZoom=true" appended.
     */
    private String id, webUrl;

    /**
     * Parsed from the "json" intent extra and shared by initData, the favorite refresh and every
     * click; it stays null if parsing fails.
     */
    private JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail_act);
        setTopTitle("商家促销", true, null);
        // Must come before initData, because setListener is where json is created.
        setListener();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen refreshes the favorite state. A
        // missing or non-integer "favorite" lands in the empty catch and leaves the icon
        // unchanged.
        requestTck("/bossActivity/detailRefresh.htm", "activityId=" + id, null, new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                try {
                    int favorite = (Integer) json.getKeyData("favorite");
                    // Keeps the shared JSON in step with the server, so later collect and share
                    // calls see the current value.
                    BrandDetailActivity.this.json.put("favorite", favorite);
                    findView(R.id.imgCollect).setSelected(favorite > 0);
                } catch (Exception e1) {
                }
            }
        }, true, true, 0L);
    }

    private void setListener() {
        findView(R.id.tvGoPc).setOnClickListener(this);
        findView(R.id.btnApply).setOnClickListener(this);
        try {
            json = new JSONObject(getIntent().getStringExtra("json"));
            id = json.getString("id");
            // The width parameter is the first win_size entry passed through px2dip.
            webUrl = getString(R.string.root_url) + getString(R.string.activityDetail_url, id) + "&isCity=true&width="
                    + DensityUtil.px2dip(this, ComplexRes.context.win_size[0]);
            WebView webView = findView(R.id.webView);
            new BrowserUtil(webView, null, true, null, this).loadUrl(webUrl);
        } catch (Exception e) {
            DensityUtil.e(getClass().getName() + ".setListener");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            SaleService.get().setDetailData(json, this);
            SaleService.get().setApplyButton(json, this, "免费短信获取特价资格");
        } catch (Exception e) {
            DensityUtil.e(getClass().getName() + ".initData");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.imgCollect:
                SaleService.get().collect(this, json);
                break;
            case R.id.tvGoPc:
                showBrowser(webUrl + "&isZoom=true", false);
                break;
            case R.id.imgShare:
                SaleService.get().share(this, json);
                break;
            case R.id.btnApply:// 我要报名
                // The whole activity JSON goes to the next screen as a string under the key
                // "json".
                jump(GetPriceActivity.class, null, new String[] { "json" }, new Object[] { json.toString() }, null);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            DensityUtil.e(getClass().getName() + ".onClick", e);
        }
    }

}
