/*
 * Shows one special-price item. It loads the item's web page by id, then chains two requests: the
 * item detail first, whose activityId is then used to fetch the parent activity. Only after the
 * second response does setData fill the views. object holds the item (picture, discount, coupon,
 * title) and json holds the activity (dates, phone, address, favorite); each handler reads
 * whichever one has the field it needs. Each click goes to WebViewImpl.onClick first, then to the
 * switch here.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.sales.ApplyActivity;
import com.dalrorex.gaea.common.WebViewImpl;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.service.RegionService;
import com.dalrorex.gaea.service.SaleService;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

/**
 * 特价商品
 * 
 */
public class DetailSaleActivity extends WebViewImpl {

    private String id, webUrl;
    
    /**
     * object is set by the first response and json by the second; both stay null until then. A
     * click before both arrive throws, and onClick's catch logs it.
     */
    private JSONObject object, json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_sale_act);
        setTopTitle("特价商品", true, null);
        findView(R.id.btnApply).setOnClickListener(this);
        findView(R.id.llGet).setOnClickListener(this);
        findView(R.id.tvGoPc).setOnClickListener(this);
        findView(R.id.llTel).setOnClickListener(this);
        findView(R.id.llAddress).setOnClickListener(this);
        findView(R.id.imgPic).setOnClickListener(this);
        // 加载特价商品详情页
        id = getIntent().getStringExtra("id");
        webUrl = getString(R.string.root_url) + "/cityActivity/saleDetail.htm?id=" + id + "&width="
                + DensityUtil.px2dip(this, ComplexRes.context.win_size[0]);
        WebView webView = findView(R.id.webView);
        new BrowserUtil(webView, null, true, null, this).loadUrl(webUrl);
        getData();
    }
    
    /**
     * 获取特价商品及所属活动详情
     */
    private void getData() {
        requestTck("/bossActivitySale/detail.htm", "id=" + id, null, new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                // The nested request is sent only inside this callback, because activityId is
                // known only once this result arrives.
                object = (JSONObject) json.getKeyData("result");
                try {
                    requestTck("/bossActivity/detail.htm", "activityId=" + object.get("activityId"), null,
                            new ResponseListener() {
                                @Override
                                public void onSuccess(Json json) {
                                    // setData runs only from here, so both objects are present
                                    // when it runs.
                                    DetailSaleActivity.this.json = (JSONObject) json.getKeyData("result");
                                    setData();
                                }
                            }, true, true, 0L);
                } catch (Exception e) {
                }
            }
        }, true, true, 0L);
    }

    /**
     * 初始化界面数据
     */
    private void setData() {
        try {
            int width = ComplexRes.context.win_size[0];
            // Images are requested at the full window width and a height of 240 dip converted to
            // pixels.
            int height = DensityUtil.dip2px(this, 240);
            // 分享、收藏用
            String imgUrl = DatabaseService.get().getImgReduceUrl(json.get("pic"), width, height);
            json.put("imgUrl", imgUrl);
            //“领券”
            findView(R.id.llGet).setVisibility(object.getInt("couponId")>0 ? View.VISIBLE : View.GONE);
            //活动图片
            imgUrl = DatabaseService.get().getImgReduceUrl(object.get("pic"), width, height);
            loadImage(imgUrl, (ImageView) findView(R.id.imgPic), CouponService.get().getRandomBitmap());
            //折扣
            ((TextView) findView(R.id.txtSaleSide)).setText(object.get("discount") + "\n折" + 
                    (2 == object.getInt("discountType")?"起":""));
            findView(R.id.imgCollect).setSelected(json.getInt("favorite") > 0);
            //商品名称
            ((TextView) findView(R.id.tvTitle)).setText(object.getString("title"));
            //促销时间
            String startDate = json.getString("startDate").split(" ")[0].replaceAll("-", "/");
            String endDate = json.getString("endDate").split(" ")[0].replaceAll("-", "/");
            ((TextView) findView(R.id.tvDate)).setText(startDate + " - " + endDate);
            //活动电话
            ((TextView) findView(R.id.tvMobile)).setText(json.getString("tel"));
            //活动地址
            ((TextView) findView(R.id.tvAddress)).setText(RegionService.get().getFullAddress(json));
            //按钮
            SaleService.get().setApplyButton(json, this, "立即报名");
        } catch (Exception e) {
            DensityUtil.e(getClass().getName() + ".setData");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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
            case R.id.llGet:
                showCoupon(object.getString("couponId"));
                break;
            case R.id.btnApply:// 我要报名
                // The activity JSON, not the item JSON, is passed to ApplyActivity under the key
                // "sale".
                jump(ApplyActivity.class, null, new String[]{"sale"}, new Object[]{json.toString()}, null);
                break;
            case R.id.imgPic:// 活动图片
                // The gallery gets a one-element JSON array string built around the item's picture
                // value.
                showGallery("[\"" + object.getString("pic") + "\"]", 0, false);
                break;
            case R.id.llTel:// 活动电话
                // The phone number and the address are read from the second child TextView of the
                // clicked row, which is where setData wrote them.
                showCallPhone(getText((TextView) ((LinearLayout)v).getChildAt(1)));
                break;
            case R.id.llAddress:// 活动地址
                showNav(getText((TextView) ((LinearLayout)v).getChildAt(1)), "特价商品");
                break;
            default:
                break;
            }
        } catch (Exception e) {
            DensityUtil.e(getClass().getName() + "onClick");
        }
    }

}
