/*
 * Loan application screen for another city. It inflates the shared public_loan form into viewText
 * and scales two description images from a 640-pixel-wide design. It shows a one-image banner
 * sized the same way. initImage must run before initGallery because it sets per, which the banner
 * height uses. The form must be inflated before LoanPublic's initView and initData look up its
 * views.
 */
package com.dalrorex.gaea.activity.home.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.service.RegionService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Advert;
import org.apache.commons.wsclient.util.AdvertUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.view.AdvertView;

public class NJLoanActivity extends LoanPublic {

    private LinearLayout llPoints;
    private AdvertView gallery;
    private int winWidth = 0;
    private BigDecimal per;
    private LinearLayout view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nanjing_loan);
        this.llPoints = findView(R.id.llPoints);
        this.gallery = findView(R.id.gallery);
        view = findView(R.id.viewText);
        View vv = getLayoutInflater().inflate(R.layout.public_loan, null);
        view.addView(vv);
        initImage();
        initGallery();
        initView();
        initData();
    }

    private void initImage() {
        winWidth = ComplexRes.context.win_size[0];
        // Scale factor is width / 640 to 4 decimals, rounded down. For a width of 720 it is 1.125,
        // giving heights of 99 for 88 and 599 for 533 after truncation.
        per = BigDecimal.valueOf(winWidth).divide(BigDecimal.valueOf(640), 4, 1);
        int _p1 = per.multiply(BigDecimal.valueOf(88)).intValue();
        LayoutParams _layoutParams1 = new LayoutParams(winWidth, _p1);
        view.findViewById(R.id.viewDesc1).setLayoutParams(_layoutParams1);
        LayoutParams _layoutParams3 = new LayoutParams(winWidth, per.multiply(BigDecimal.valueOf(533)).intValue());
        // The 15 top margin is raw pixels and is not scaled.
        _layoutParams3.setMargins(0, 15, 0, 0);
        findView(R.id.viewDesc3).setLayoutParams(_layoutParams3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked and super is not called; any returned intent with
        // "success" true sets the city.
        if (data != null) {
            boolean isSuccess = data.getBooleanExtra("success", false);
            if (isSuccess) {
                // A missing extra gives 0, which doSubmit rejects as no city.
                cityId = data.getLongExtra("cityId", 0);
                try {
                    // A failed lookup is swallowed, leaving the old label while cityId has already
                    // changed.
                    RegionService.Region city = JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
                    txtCity.setText(city.getName());
                } catch (Exception e) {}
            }
        }
    }

    /** 加载banner **/
    private void initGallery() {
        // The banner is 600 design pixels tall, so at a width of 720 it is 675 pixels, keeping the
        // 640:600 ratio.
        int h = per.multiply(BigDecimal.valueOf(600)).intValue();
        List<Advert> adverts = new ArrayList<Advert>();
        // The banner list holds a single bundled drawable.
        adverts.add(new Advert(resBitmap(R.drawable.loan_zjnsyh)));
        // red_oval and white_oval are handed to AdvertUtil as the two dot drawables for llPoints.
        AdvertUtil util = new AdvertUtil(gallery, llPoints, adverts, R.drawable.red_oval, R.drawable.white_oval, this, null, null);
        util.set();
        View v = findView(R.id.rlGallery);
        LayoutParams layoutParams = new LayoutParams(winWidth, h);
        // The banner container is set to full width and the scaled height.
        v.setLayoutParams(layoutParams);
    }

}
