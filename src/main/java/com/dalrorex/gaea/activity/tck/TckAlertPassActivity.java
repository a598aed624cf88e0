/*
 * Lets a logged-in member change their password. A tap on tvVerification reads the three fields
 * and checks them locally. If they pass, it sends the old and new password, URL-encoded, to
 * member_passwd_url through requestTck. A successful reply closes the screen, while a rejected
 * reply or a failed local check shows its message in tvNewError. intView must run before the
 * listener is attached, because the listener reads the fields it assigns.
 */
package com.dalrorex.gaea.activity.tck;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.ClearEditText;

import java.net.URLEncoder;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 功能描述：用户修改密码<br/>
 */
public class TckAlertPassActivity extends AbstractActivity {
	private ClearEditText edtUsedPass, edtNewtPass, edtNewPass2;
	private TextView tvNewError, tvVerification;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tck_activity_alert_password);
		setTopTitle(getString(R.string.modpassword), false, null);
		intView();
		// 提交数据
		tvVerification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error line is hidden first so that only the outcome of this tap stays
				// visible.
				tvNewError.setVisibility(View.GONE);
				String usedpass = getText(edtUsedPass);
				String newpass = getText(edtNewtPass);
				String newpass2 = getText(edtNewPass2);
				// The mismatch check runs first, so two empty new fields pass it and are then
				// caught by the blank checks, which test the old password before the new one.
				if (!newpass.equals(newpass2)) {
					tvNewError.setVisibility(View.VISIBLE);
					tvNewError.setText(getString(R.string.verify_password_err));
				} else if (toolUtil.isBlank(usedpass)) {
					tvNewError.setVisibility(View.VISIBLE);
					tvNewError.setText(getString(R.string.usedpass_blank));
				} else if (toolUtil.isBlank(newpass)) {
					tvNewError.setVisibility(View.VISIBLE);
					tvNewError.setText(getString(R.string.newpass_blank));
				} else {
					try {
						// UTF-8 URL encoding turns reserved characters into escapes before
						// getParams joins them, so a&b is sent as a%26b.
						usedpass = URLEncoder.encode(usedpass, "UTF-8");
						newpass = URLEncoder.encode(newpass, "UTF-8");
						String paramString = web.getParams(new String[] { "oldPass", "newPass" }, new Object[] { usedpass, newpass });
						String url = getString(R.string.member_passwd_url);
						String loading = "正在提交数据....";

						requestTck(url, paramString, loading, new ResponseListener() {
							@Override
							public void onSuccess(Json json) {
								// On a rejected reply the form stays open and the server's own
								// message replaces the error text.
								if (json.getSuccess()) {
									finish();
								} else {
									tvNewError.setVisibility(View.VISIBLE);
									tvNewError.setText(json.getMessage());
								}
							}
						}, false, false, 0);
					} catch (Exception e) {
						// An exception while encoding or starting the request is only logged, and
						// the form is left as it was.
						DensityUtil.e("TckAlertPassActivity");
					}
				}
			}
		});
	}

	private void intView() {
		edtUsedPass = findView(R.id.edtUsedPass);
		edtNewtPass = findView(R.id.edtNewPass);
		edtNewPass2 = findView(R.id.edtNewPass2);
		tvNewError = findView(R.id.tvNewError);
		tvVerification = findView(R.id.tvVerification);

	}
}
