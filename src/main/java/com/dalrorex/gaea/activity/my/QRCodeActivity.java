/*
 * Shows a QR code for coupon verification. It encodes JSON with codeType "verificationCoupon" and
 * the intent's cmid at Constant.PHOTO_SIZE dp, converted to pixels, into the ivQR image.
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

public class QRCodeActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.qr_code);
		initData();
	}

	private void initData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("codeType", "verificationCoupon");
			obj.put("cmid", getIntent().getStringExtra("cmid"));
			((ImageView) findView(R.id.ivQR))
					.setImageBitmap(CodeUtil.get().createCode(obj.toString(),
							DensityUtil.dip2px(this, Constant.PHOTO_SIZE)));
		} catch (Exception e) {
			// On failure the error is only logged and the image is left unset.
			DensityUtil.e("initData fail");
		}
	}
}
