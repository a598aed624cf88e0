/*
 * Reuses AlipayTask's background flow and result toast, but builds a plain query string signed
 * with the uppercase hex MD5 of that string plus "&key=". The constructor stores partnerId as
 * partner, appId as seller and partnerKey as key.
 */
package com.dalrorex.gaea.pay.amm;

import android.app.Activity;

import com.dalrorex.gaea.pay.alipay.AlipayTask;

import java.security.MessageDigest;

/**
 * 微信支付：execute(商品名, 价格, 订单号)，订单按商户密钥 partnerKey 做 MD5 签名，其余流程同 AlipayTask
 */
public class AmmPayTask extends AlipayTask {
	public AmmPayTask(Activity activity, String appId, String appSecret, String partnerId, String partnerKey,
			String appKey) {
		super(activity, partnerId, appId, partnerKey);
	}

	@Override
	protected String getPayInfo(String subject, String price, String orderId) {
		// 参数按名字排序
		String order = "appid=" + seller + "&body=" + subject + "&out_trade_no=" + orderId + "&partner=" + partner
				+ "&total_fee=" + price;
		// For example, "appid=X&…&total_fee=1" is signed as md5("appid=X&…&total_fee=1&key=K").
		// The key goes into the hash but not into the string that is sent.
		return order + "&sign=" + md5(order + "&key=" + key);
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// %02X turns each byte into two uppercase hex digits, so the 16-byte digest gives
				// 32 characters. On any error md5 returns "".
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
