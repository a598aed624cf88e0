/*
 * Loan application screen for one city. It inflates the shared public_loan form into viewText and
 * scales the description images from a 640-pixel-wide design to the screen width. It then lets
 * LoanPublic wire and reset the form. The form views live in the inflated layout, so it must be
 * added before initView and initData run. A city picked in the city screen updates cityId and the
 * city label.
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

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.view.AdvertView;

public class HZLoanActivity extends LoanPublic {

    private LinearLayout llPoints;
    private AdvertView gallery;
    private int winWidth = 0;
    private BigDecimal per;
    private LinearLayout view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangzhou_loan);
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
        // Scale factor is width / 640, kept to 4 decimals with rounding mode 1 (ROUND_DOWN). For a
        // width of 1080 it is 1.6875, which gives heights of 148, 528 and 899 after intValue
        // truncation.
        per = BigDecimal.valueOf(winWidth).divide(BigDecimal.valueOf(640), 4, 1);
        int _p1 = per.multiply(BigDecimal.valueOf(88)).intValue();
        LayoutParams _layoutParams1 = new LayoutParams(winWidth, _p1);
        // viewDesc1 is looked up inside the inflated container, while the other two are found
        // through the whole activity.
        view.findViewById(R.id.viewDesc1).setLayoutParams(_layoutParams1);
        LayoutParams _layoutParams2 = new LayoutParams(winWidth, per.multiply(BigDecimal.valueOf(313)).intValue());
        // The 15 top margin is in raw pixels and is not scaled by per.
        _layoutParams2.setMargins(0, 15, 0, 0);
        findView(R.id.viewDesc2).setLayoutParams(_layoutParams2);
        LayoutParams _layoutParams3 = new LayoutParams(winWidth, per.multiply(BigDecimal.valueOf(533)).intValue());
        _layoutParams3.setMargins(0, 15, 0, 0);
        findView(R.id.viewDesc3).setLayoutParams(_layoutParams3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called and the request code is not checked; any returned
        // intent with "success" true is applied.
        if (data != null) {
            boolean isSuccess = data.getBooleanExtra("success", false);
            if (isSuccess) {
                // A missing extra yields 0, which doSubmit later rejects with its city error.
                cityId = data.getLongExtra("cityId", 0);
                try {
                    // Lookup failures are swallowed. cityId keeps the new value while the label
                    // keeps its old text.
                    RegionService.Region city = JdbcUtil.get().getById("region", cityId, RegionService.Region.class);
                    txtCity.setText(city.getName());
                } catch (Exception e) {}
            }
        }
    }

    private void initGallery() {
    }

}
