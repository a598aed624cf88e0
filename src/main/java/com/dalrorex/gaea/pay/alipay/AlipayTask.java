/*
 * Runs a payment in the background. doInBackground builds the order string through getPayInfo from
 * the subject, price and order id, then blocks in the SDK's PayTask.pay. onPostExecute parses the
 * returned status with PayResult and shows a toast on the UI thread. getPayInfo is the step
 * AmmPayTask overrides, reusing the partner, seller and key fields.
 */
package com.dalrorex.gaea.pay.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：execute(商品名, 价格, 订单号)，在后台生成并签名订单后调用 PayTask.pay，结果提示给用户
 */
public class AlipayTask extends AsyncTask<String, Void, String> {
	protected Activity activity;
	protected String partner, seller, key;

	public AlipayTask(Activity activity, String partner, String seller, String privateKey) {
		this.activity = activity;
		this.partner = partner;
		this.seller = seller;
		this.key = privateKey;
	}

	@Override
	protected String doInBackground(String... params) {
		// Exactly three params are needed, in the order subject, price, order id; fewer throws
		// ArrayIndexOutOfBoundsException.
		return new PayTask(activity).pay(getPayInfo(params[0], params[1], params[2]));
	}

	/** 订单信息加上 RSA 签名 */
	protected String getPayInfo(String subject, String price, String orderId) {
		// subject fills both subject and body. The signature covers exactly this string as UTF-8
		// bytes, so it must not change after signing.
		String order = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + orderId
				+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		String sign = "";
		try {
			Signature s = Signature.getInstance("SHA1WithRSA");
			// key holds the Base64 text of a PKCS#8 private key, which is decoded and then loaded
			// as an RSA key.
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(android.util.Base64.decode(key, android.util.Base64.DEFAULT))));
			s.update(order.getBytes("UTF-8"));
			// The signature bytes are Base64-encoded on one line and then URL-encoded.
			sign = URLEncoder.encode(Base64.encode(s.sign()), "UTF-8");
		} catch (Exception e) {
			// On any signing error, sign stays "" and the order is still returned with an empty
			// sign field.
			Log.e("AlipayTask", "sign", e);
		}
		return order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	@Override
	protected void onPostExecute(String result) {
		String status = new PayResult(result).getResultStatus();
		// 9000 支付成功；8000 等待支付结果确认；其他为支付失败
		Toast.makeText(activity, TextUtils.equals(status, "9000") ? "支付成功"
				: TextUtils.equals(status, "8000") ? "支付结果确认中" : "支付失败", Toast.LENGTH_SHORT).show();
	}
}
