/*
 * Shows the details of one withdrawal record. onCreate binds the views, parses the "map" intent
 * extra (a JSON string) into a map, and then initData takes the record id and status from it and
 * requests the full record from the server. The success callback fills the text views. initView
 * must run before initData, because the callback writes into the views that initView binds.
 */
package com.dalrorex.gaea.activity.my.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.json.JSONObject;

/**
 * 提现详情
 * 
 */
public class WithdrawDetailActivity extends AbstractActivity {

	private TextView tvStatus, tvAmount, tvScode, tvMoney, tvType, tvName,
			tvBank, tvAccount, tvApplyTime, tvWithdrawTime;
	private LinearLayout llStatus;
	/**
	 * cmid is the only request parameter; status is shown as it arrives and decides whether
	 * llStatus is visible.
	 */
	private String cmid, status;
	// 主数据
	private Map<String, Object> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_detail);
		initView();
		// Parse failures are ignored here; initData still expects map to hold the keys "cmid" and
		// "status1".
		try {
			map = EntityUtil.get().jsonToMap(
					getIntent().getStringExtra("map"));
		} catch (Exception e) {
		}
		initData();
	}

	// 装载视图
	private void initView() {
		llStatus = findView(R.id.llStatus);
		tvStatus = findView(R.id.tvStatus);
		tvAmount = findView(R.id.tvAmount);
		tvScode = findView(R.id.tvScode);
		tvMoney = findView(R.id.tvMoney);
		tvType = findView(R.id.tvType);
		tvName = findView(R.id.tvName);
		tvBank = findView(R.id.tvBank);
		tvAccount = findView(R.id.tvAccount);
		tvApplyTime = findView(R.id.tvApplyTime);
		tvWithdrawTime = findView(R.id.tvWithdrawTime);
	}

	private void initData() {
		cmid = map.get("cmid").toString();
		status = map.get("status1").toString();
		// The status text and row visibility are set only when web.isNet() reports true; the
		// detail request below is sent in either case.
		if (web.isNet()) {
			// For example, the status "提现中" shows the status row, and any other status hides it.
			llStatus.setVisibility(status.equals("提现中") ? View.VISIBLE
					: View.GONE);
			tvStatus.setText(status);
		}
		String param = web.getParams(new String[] { "cmid" },
				new Object[] { cmid });
		requestTck(getString(R.string.couponMember_lookWithdraw_url), param,
				null, new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						JSONObject result = (JSONObject) json
								.getKeyData("result");
						try {
							tvAmount.setText(getString(
									R.string.withdraw_money,
									result.getString("amount")));
							// payType 3 maps to 银行卡 and 1 maps to 支付宝; every other value,
							// including unexpected ones, falls through to 微信.
							int type = result.getInt("payType");
							tvType.setText(getString(R.string.apliy_type)
									+ (type == 3 ? "银行卡"
											: (type == 1 ? "支付宝" : "微信")));
							// The bank and name rows are shown only for bank-card payouts (type
							// 3), but they are still filled with text below.
							tvBank.setVisibility(type == 3 ? View.VISIBLE
									: View.GONE);
							tvName.setVisibility(type == 3 ? View.VISIBLE
									: View.GONE);
							tvScode.setText(getString(R.string.coupon_scode,
									result.getString("snCode")));
							// tvMoney gets the same formatted amount as tvAmount.
							tvMoney.setText(getString(R.string.withdraw_money,
									result.getString("amount")));
							tvBank.setText(getString(R.string.type_bank,
									result.getString("bankName")));
							tvName.setText(getString(R.string.coupon_name,
									result.getString("accountName")));
							tvAccount.setText(getString(R.string.bank_account,
									result.getString("account")));
							tvApplyTime.setText(getString(
									R.string.apliy_time,
									result.getString("createTime")));
							tvWithdrawTime.setText(getString(
									R.string.withdraw_time,
									result.getString("payTime")));
						} catch (Exception e) {
							// A missing or mistyped key stops filling at that point; views set
							// earlier keep their new text, and only the class name is logged.
							DensityUtil.e("WithdrawDetailActivity");
						}
					}
				}, false, true, 0L);
	}

}
