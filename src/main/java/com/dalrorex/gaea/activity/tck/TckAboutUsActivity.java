/*
 * Shows the about screen, where the app name and the version from ComplexRes.context are
 * displayed. Tapping the phone entry passes that entry's own text to showCallPhone, and tapping
 * the QR entry opens a dialog with a code image that is rebuilt on every tap.
 */
package com.dalrorex.gaea.activity.tck;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.TckUtil;

import java.math.BigDecimal;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.CodeUtil;
import org.apache.commons.wsclient.util.DensityUtil;

@SuppressLint("InflateParams")
public class TckAboutUsActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tck_activity_about_us);
		setTopTitle(getString(R.string.aboutus), false, null);
		TextView txtVersion = findView(R.id.txtVersion);
		txtVersion.setText(getString(R.string.app_name) + " V" + ComplexRes.context.version);
		findView(R.id.tvPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCallPhone(getText((TextView) view));
			}
		});
		findView(R.id.tvQRcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQRcode();
			}
		});
	}

	private void showQRcode() {
		View view = getLayoutInflater().inflate(R.layout.dialog_code, null);
		try {
			// The code is 65% of TckUtil.size[0], truncated by intValue; for example, 1080 gives
			// 702 pixels.
			int width = TckUtil.size[0].multiply(BigDecimal.valueOf(0.65)).intValue();
			ImageView ivQRCode = (ImageView) view.findViewById(R.id.ivQRCode);
			Bitmap bitmap = CodeUtil.get().createCode("http://m.app.example/", width);
			ivQRCode.setImageBitmap(bitmap);
		} catch (Exception e) {
			// If building the image fails, the error is only logged and the dialog still opens
			// without a picture.
			DensityUtil.e("fail");
		}
		Dialog dialog = new Dialog(this, R.style.dialogstyle);
		// With wrap-content sizing the dialog shrinks to fit the inflated view, and a tap outside
		// it dismisses it.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
