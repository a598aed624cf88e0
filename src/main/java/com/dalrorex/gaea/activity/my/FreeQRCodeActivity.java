/*
 * Renders a code image into ivQR from a small JSON payload: codeType "awardDailyFree" plus the
 * "joinId" extra that FreeActivity passes.
 */
package com.dalrorex.gaea.activity.my;

import android.os.Bundle;
import android.widget.ImageView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.util.CodeUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

public class FreeQRCodeActivity extends AbstractActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code);
        initData();
    }

    private void initData() {
        try {
            // The image size is Constant.PHOTO_SIZE passed through DensityUtil.dip2px; any failure
            // is only logged and leaves ivQR unchanged.
            JSONObject json = new JSONObject();
            json.put("codeType", "awardDailyFree");
            json.put("joinId", getIntent().getStringExtra("joinId"));
            ((ImageView) findView(R.id.ivQR)).setImageBitmap(CodeUtil.get().createCode(json.toString(), DensityUtil.dip2px(FreeQRCodeActivity.this, Constant.PHOTO_SIZE)));
        } catch (Exception e) {
            DensityUtil.e("initData fail");
        }
    }
}
