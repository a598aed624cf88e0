/*
 * Runs the registration form for one activity, which arrives as a JSON "sale" extra, and then
 * submits it and, when needed, starts payment. onCreate builds the views, fills in the fee and the
 * saved name, phone and address, and sets the listeners. The phone button first asks the server
 * whether the number is already registered and only then requests a code; after() stores the
 * returned sign token and runs the countdown. confirm() checks the form, saves the entries and
 * calls sign(). For online payment, getPayKeys() then loads the channel keys and starts AlipayTask
 * or AmmPayTask; otherwise the success screen opens.
 */
package com.dalrorex.gaea.activity.home.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.pay.alipay.AlipayTask;
import com.dalrorex.gaea.pay.amm.AmmPayTask;
import com.dalrorex.gaea.view.TimeTextView;

import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名
 */
public class ApplyActivity extends AbstractActivity implements
		DensityUtil.SendCodeListener{

	private ImageView cbAlipay;// 支付宝
	private ImageView cbWeiXinPay;// 微信
	private LinearLayout llAddress;// 地址
	private EditText etAddress;// 地址输入
	private EditText etCode;// 验证码输入
	private TimeTextView tvGetCode;// 获取验证码
	private TextView tvCodeError;// 验证码错误
	private EditText etName, etTel;
	private TextView tvEntranceFee;// 价格
	private TextView tvPayOnDelivery;// 货到付款
	private TextView tvPayOnline;// 在线支付
	private LinearLayout llPay;// 支付
	private LinearLayout llThirdParty;// 第三方支付
	private String id, title, name, phone, address, entranceFee, mPrivate,
			defaultPartner, defaultSeller,code;

	/**
	 * payment is 0 when the activity is free, 1 for online payment and 2 for paying on delivery;
	 * payType is 0 until a channel is tapped, then 1 for rlAlipay or 2 for rlWeiXinPay.
	 */
	private int payment = 0, payType = 0, state = 0;

	/**
	 * sign stays null until after() receives the begin status of a code request, and sign() sends
	 * whatever it holds at that moment.
	 */
	private String appId, appSecret, partnerId, partnerKey, appKey, protectName,sign;

	private JSONObject sale;
	/**
	 * payStatus is only read from the JSON on the paid path, so it stays 0 for free activities.
	 */
	private int payStatus;// 快递还是短信


	/**
	 * initView must run before initData, because initData writes the fee, saved values and
	 * visibility into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);
		initView();
		initData();
		setListener();
	}
	
	private void initData() {
		try {
			// A missing key makes getString throw JSONException, which is only logged, so any
			// later fields and view setup are skipped.
			sale = new JSONObject(getIntent().getStringExtra("sale"));
			entranceFee = sale.getString("entranceFee");
			tvEntranceFee.setText(getString(R.string.yuan, entranceFee));
			id = sale.getString("id");
			title = sale.getString("title");

			etName.setText(JdbcUtil.get().getSetting("apply_name"));
			etTel.setText(JdbcUtil.get().getSetting("applyPhone"));
			etAddress.setText(JdbcUtil.get().getSetting("apply_address"));

			// The activity counts as free only when the fee is numeric and at most zero, e.g. "0"
			// gives payment 0 and hides the whole payment block; a fee that toolUtil.isDouble
			// rejects takes the paid branch.
			if (toolUtil.isDouble(entranceFee)
					&& 0 >= Double.parseDouble(entranceFee)) {// 是否收费
				payment = 0;
				payType = 0;
				llPay.setVisibility(View.GONE);
			} else {
				llPay.setVisibility(View.VISIBLE);
				tvPayOnline.setVisibility(1 == sale.getInt("payWay") ? View.VISIBLE
						: View.GONE);
				tvPayOnDelivery.setVisibility(1 == sale.getInt("payWayTwo") ? View.VISIBLE
						: View.GONE);
				// Default choice: pay on delivery when it is offered, else online. E.g. payWay=1
				// and payWayTwo=1 gives payment 2; payWay=1 and payWayTwo=0 gives payment 1; if
				// neither is offered, payment still ends up 1.
				tvPayOnDelivery.setSelected(View.VISIBLE == tvPayOnDelivery
						.getVisibility() ? true : false);
				tvPayOnline
						.setSelected(tvPayOnDelivery.isSelected()
								|| View.VISIBLE != tvPayOnline.getVisibility() ? false
								: true);
				payment = tvPayOnDelivery.isSelected() ? 2 : 1;// 1在线支付 2 货到付款
				// payStatus 1快递 2短信
				payStatus = sale.getInt("payStatus");
				tvPayOnline.setText(1 == payStatus ? R.string.pay_online_post
						: R.string.pay_online_sms);
				initPayment();
			}
		} catch (JSONException e) {
			DensityUtil.e("ApplyActivity initData");
		}
	}

	private void initPayment() {
		tvPayOnDelivery.setSelected(2 == payment);
		tvPayOnline.setSelected(1 == payment);

		// 货到付款不显示第三方支付，在线支付且短信方式不显示地址
		llThirdParty.setVisibility(2 == payment ? View.GONE : View.VISIBLE);
		// The address row hides only for online payment with SMS delivery (payment 1, payStatus
		// 2); payment 2 with payStatus 2, for example, still shows it.
		llAddress.setVisibility(1 != payment || 2 != payStatus ? View.VISIBLE
				: View.GONE);
	}

	private void initView() {
		
		cbAlipay = findView(R.id.cbAlipay);
		cbWeiXinPay = findView(R.id.cbWeiXinPay);

		etName = findView(R.id.etName);
		etTel = findView(R.id.etTel);

		tvEntranceFee = findView(R.id.tvEntranceFee);
		tvPayOnDelivery = findView(R.id.tvPayOnDelivery);
		tvPayOnline = findView(R.id.tvPayOnline);
		llPay = findView(R.id.llPay);
		llThirdParty = findView(R.id.llThirdParty);

		llAddress = findView(R.id.llAddress);
		etAddress = findView(R.id.etAddress);
		etCode = findView(R.id.etCode);
		tvGetCode = findView(R.id.tvGetCode);
		tvCodeError = findView(R.id.tvCodeError);
	}

	private void setListener() {
		findViewById(R.id.rlAlipay).setOnClickListener(this);
		findViewById(R.id.rlWeiXinPay).setOnClickListener(this);
		tvPayOnDelivery.setOnClickListener(this);
		tvPayOnline.setOnClickListener(this);
		tvGetCode.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetCode:// 获取验证码
			phone = etTel.getText().toString();
			if (toolUtil.isBlank(phone)) {
				prompt(getString(R.string.phone_blank));
			} else if (!isMobile(phone, true, false, null)) {
				prompt(getString(R.string.phone_error));
			} else {
				// A false "result" from isSign means the number has not registered yet, so the
				// code is sent with this activity as both context and SendCodeListener; true only
				// shows a prompt.
				String params = web.getParams(new String[] { "mobile",
						"activityId" }, new Object[] { phone, id });
				requestTck("/bossActivity/isSign.htm", params, null,
						new ResponseListener() {

							@Override
							public void onSuccess(Json json) {
								if (!(boolean)json.getKeyData("result")) {
									DensityUtil.sendCode(phone, 2, true,
											ApplyActivity.this, ApplyActivity.this);
								}else{
									prompt("该手机号已经报名");
								}

							}
						}, false, true, 0L);
			}
			break;
		// Switching the payment mode keeps any payType already chosen, and initPayment updates the
		// section visibility.
		case R.id.tvPayOnDelivery:// 货到付款
			payment = 2;
			initPayment();
			break;
		case R.id.tvPayOnline:// 在线支付
			payment = 1;
			initPayment();
			break;
		case R.id.rlAlipay:// 支付宝
			payType = 1;
			initPayType();
			break;
		case R.id.rlWeiXinPay:// 微信
			payType = 2;
			initPayType();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the two channel icons act like radio buttons, with only the one matching payType
	 * selected.
	 */
	private void initPayType() {
		cbAlipay.setSelected(1 == payType ? true : false);
		cbWeiXinPay.setSelected(2 == payType ? true : false);
	}

	// 确定报名
	public void confirm(View v) {
		// Checks run in order and stop at the first failure. The phone is only checked for being
		// blank, not its format. The address is required only when a payment mode is set and the
		// row is visible, and a channel only for online payment.
		name = etName.getText().toString();
		phone = etTel.getText().toString();
		code = etCode.getText().toString();
		address = etAddress.getText().toString();
		if (toolUtil.isBlank(name))
			prompt(getString(R.string.name_blank));
		else if (toolUtil.isBlank(phone))
			prompt(getString(R.string.phone_blank));
		else if (toolUtil.isBlank(code))
			prompt(getString(R.string.code_blank));
		else if (0 != payment && View.VISIBLE == llAddress.getVisibility()
				&& toolUtil.isBlank(address))
			prompt(getString(R.string.address_blank));
		else if (0 != payment && View.VISIBLE == llAddress.getVisibility()
				&& toolUtil.isBlank(address))
			prompt(getString(R.string.address_blank));
		else if (1 == payment && 0 == payType)
			prompt(getString(R.string.paytype_blank));
		else {
			// Saved under the same keys initData reads, so the next form is prefilled; a blank
			// address is not written, which keeps the earlier saved one.
			JdbcUtil.get().write("apply_name", name);
			JdbcUtil.get().write("applyPhone", phone);
			if (!toolUtil.isBlank(address))
				JdbcUtil.get().write("apply_address", address);
			sign();
		}
	}

	private void sign() {

		try {
			protectName = title;
			String param = web.getParams(new String[] { "userName",
					"telephone", "state", "activityId", "payment", "payType",
					"address", "code", "sign" }, new Object[] { name, phone,
					state, id, payment, payType, address, code, sign });

			// The "apply" record is written before the request is sent. If couponId is missing,
			// getInt throws, the outer catch only logs it, and no request is made.
			Map<String, Object> temp = toolUtil.createMap(new String[] { "id",
					"title", "couponId" },
					new Object[] { id, protectName, sale.getInt("couponId") });

			JdbcUtil.get().write("apply", EntityUtil.get().toJson(temp));
			requestTck(getString(R.string.bossActivity_sign_url), param,
					"正在提交数据....", new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {
								if (resultJson.getSuccess()) {
									// Free and pay-on-delivery registrations finish here and open
									// the success screen; online payment goes on to fetch the
									// channel keys, using the record id the server returns.
									switch (payment) {
									case 0:
									case 2:
										Intent intent = new Intent(
												ApplyActivity.this,
												ApplySuccessActivity.class);
										intent.putExtra("id", id);
										intent.putExtra("title", protectName);
										intent.putExtra("couponId",
												sale.getInt("couponId"));
										startActivity(intent);
										finish();
										break;
									case 1:
										getPayKeys(resultJson.getKeyData("id")
												.toString());
										break;
									default:
										break;
									}
								} else {
									prompt(resultJson.getMessage());
								}
							} catch (Exception e) {
								DensityUtil.e("sign requestTck");
							}
						}
					}, false, true, 0);
		} catch (Exception e) {
			DensityUtil.e("sign");
		}

	}

	/**
	 * The parameter id hides the activity id field, so the payment tasks receive the server's
	 * registration id.
	 */
	private void getPayKeys(final String id) {
		try {
			// The plain timestamp and its toolUtil.gzip form are sent together as the request's
			// only parameters.
			String timestamp = dateUtil.formatDateNoStr(new Date());
			String timestampKey = toolUtil.gzip(timestamp);
			String param = web.getParams(
					new String[] { "timestamp", "timestampKey" }, new Object[] {
							timestamp, timestampKey });

			requestTck(getString(R.string.tool_payKeys_url), param, "正在提交数据....",
					new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {
								// payType is 1 or 2 here, because confirm() rejects online payment
								// without a channel; each branch reads only its own channel's
								// keys.
								if (1 == payType) {// 支付宝
									defaultPartner = (String) resultJson
											.getKeyData("defaultPartner");
									defaultSeller = (String) resultJson
											.getKeyData("defaultSeller");
									mPrivate = (String) resultJson
											.getKeyData("private");
									// The task gets the title, the fee string and the registration
									// id, in that order.
									new AlipayTask(ApplyActivity.this,
											defaultPartner, defaultSeller,
											mPrivate).execute(new String[] {
											protectName, entranceFee, id });

								} else
								if (2 == payType) {// 微信
									appId = (String) resultJson
											.getKeyData("appId");
									appSecret = (String) resultJson
											.getKeyData("appSecret");
									partnerId = (String) resultJson
											.getKeyData("partnerId");
									partnerKey = (String) resultJson
											.getKeyData("partnerKey");
									appKey = (String) resultJson
											.getKeyData("appKey");
									new AmmPayTask(ApplyActivity.this, appId,
											appSecret, partnerId, partnerKey,
											appKey).execute(new String[] {
											protectName, entranceFee, id });
								}
							} catch (Exception e) {
								DensityUtil.e("getCode");
							}
						}
					}, false, true, 0);
		} catch (Exception e) {
			DensityUtil.e("getPayKeys");
		}
	}


	/**
	 * A successful send reports begin first, then timing on each countdown tick, and then end,
	 * which re-enables the button; fail shows the server message instead.
	 */
	@Override
	public void after(DensityUtil.SendCodeStatus status,Json json) {
		if (status == DensityUtil.SendCodeStatus.fail) 
		{
			tvCodeError.setText(json.getMessage());
			tvCodeError.setVisibility(View.VISIBLE);
		}
		else if (status == DensityUtil.SendCodeStatus.begin) 
		{
			sign = (String) json.getKeyData("result");
			tvCodeError.setVisibility(View.GONE);
			tvGetCode.setEnabled(false);
			tvGetCode.setTextColor(getResources().getColor(R.color.C969696));
			tvGetCode.setText(DensityUtil.sendCodeSecond + "S");
		} else if (status == DensityUtil.SendCodeStatus.timing) 
		{
			tvGetCode.setText(DensityUtil.sendCodeSecond + "S");
		} else if (status == DensityUtil.SendCodeStatus.end) 
		{
			tvGetCode.setEnabled(true);
			tvGetCode.setTextColor(getResources().getColor(R.color.red_gray));
			tvGetCode.setText(getString(R.string.get_code));
		}
		
	}

}
