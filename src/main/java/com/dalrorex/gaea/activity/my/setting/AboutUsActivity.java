/*
 * Sets up the about screen. It shows the app name with the running version, starts a call with the
 * phone text when that row is tapped, and opens a dialog holding a generated QR code when the QR
 * row is tapped. Nothing is shared between the two click paths.
 */
package com.dalrorex.gaea.activity.my.setting;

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
public class AboutUsActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_us);

		TextView txtVersion = findView(R.id.txtVersion);
		// The label joins app_name, " V" and ComplexRes.context.version, so version 1.2 gives
		// "<app name> V1.2".
		txtVersion.setText(getString(R.string.app_name) + " V" + ComplexRes.context.version);

		findView(R.id.tvPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view's own text is passed to the inherited showCallPhone as the
				// number to call.
				showCallPhone(getText((TextView) v));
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
		View dialogConfirm = getLayoutInflater().inflate(R.layout.dialog_code, null);
		try {
			// The QR side is 65% of TckUtil.size[0], cut down to an int, so 1080 gives 702.
			int iSize = TckUtil.size[0].multiply(BigDecimal.valueOf(0.65)).intValue();
			// Encodes a fixed address into a square bitmap whose side is iSize.
			Bitmap bitmap = CodeUtil.get().createCode("http://m.app.market.example/", iSize);
			((ImageView) dialogConfirm.findViewById(R.id.ivQRCode)).setImageBitmap(bitmap);
		} catch (Exception e) {
			// A failure here only logs. The dialog below still opens, just without the image.
			DensityUtil.e("fail");
		}
		Dialog confirm = new Dialog(this, R.style.dialogstyle);
		// WRAP_CONTENT lets the dialog size itself to the inflated layout.
		confirm.setContentView(dialogConfirm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		confirm.setCanceledOnTouchOutside(true);
		confirm.show();
	}

}
