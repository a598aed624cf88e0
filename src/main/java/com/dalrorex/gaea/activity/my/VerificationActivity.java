/*
 * Shows a coupon's details from a JSON string passed as the "result" extra and lets the user
 * confirm its verification. onCreate fills the labels and keeps the coupon id as cmid.
 * confirmVerifi asks for confirmation, posts cmid, then disables the button, shows the server's
 * message and closes the screen after three seconds.
 */
package com.dalrorex.gaea.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.util.DialogUtil;

import java.util.Date;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONObject;

/**
 * 验证现金券
 */
public class VerificationActivity extends AbstractActivity {

	private TextView tvScode;
	private TextView tvMobile;
	private TextView tvGetTime;
	private TextView tvName;
	private TextView tvTitle;
	private TextView tvAmount;
	private TextView tvExcess;
	/**
	 * Stays 0 if parsing fails before the id is read, and confirmVerifi then sends 0.
	 */
	private long cmid = 0;
	private JSONObject result;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_verification);
		tvScode = findView(R.id.tvSncode);
		tvMobile = findView(R.id.tvMobile);
		tvGetTime = findView(R.id.tvGetTime);
		tvName = findView(R.id.tvName);
		tvTitle = findView(R.id.tvTitle);
		tvAmount = findView(R.id.tvAmount);
		tvExcess = findView(R.id.tvExcess);
		// A missing key or a bad date stops filling at that point; labels set before it keep their
		// text, and later ones keep the layout's text.
		try {
			result = new JSONObject(getIntent().getStringExtra("result"));
			tvScode.setText(getString(R.string.coupon_scode, result.getString("snCode")));
			tvMobile.setText(getString(R.string.mobile,result.getString("mobile")));
			// getTime is parsed with the standard date-time format and shown with
			// formatDateTimeJieStr.
			Date getTime = dateUtil.formatDateTime().parse(result.getString("getTime"));
			tvGetTime.setText(getString(R.string.gettime, dateUtil.formatDateTimeJieStr(getTime)));
			tvName.setText(getString(R.string.couponname, result.getString("name")));
			tvTitle.setText(getString(R.string.coupon_title,result.getString("title")));
			tvAmount.setText(getString(R.string.coupon_amount,result.getString("amount")));
			tvExcess.setText(getString(R.string.excess,result.getString("excess")));
			cmid = result.getLong("id");
		} catch (Exception e) {
			DensityUtil.e(this.getClass().getName() + ".onCreate");
		}
	}

	/**
	 * 确定核销
	 */
	public void confirmVerifi(View view) {
		this.confirm("您确认要核销该现金券吗？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String params = web.getParams(new String[]{"cmid"},
								new Object[]{cmid});
						String url = getString(R.string.couponMember_verification_url);
						requestTck(url, params, "正在提交数据....", new ResponseListener() {
							@Override
							public void onSuccess(Json resultJson) {
								// Disabling the button stops a second submission during the
								// three-second wait before the screen closes.
								findView(R.id.btnConfirm).setEnabled(false);
								DialogUtil.showSuccess(resultJson.getMessage(), VerificationActivity.this);
								// The Thread is used only as a Runnable, so run executes on this
								// handler's thread after 3000 ms and no new thread starts.
								new Handler().postDelayed(new Thread() {
							        public void run() {
							        	finish();
							        } 
								}, 3000);
							}
						}, false, true, 0);
					}
				}, null);
	}
	
}
