/*
 * Splits the SDK's raw result on ";" and keeps the text inside the braces of the resultStatus and
 * result parts; other parts are ignored.
 */
package com.dalrorex.gaea.pay.alipay;

/**
 * 解析支付结果 resultStatus={…};result={…};memo={…}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String s : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with "result".
			if (s.startsWith("resultStatus")) {
				resultStatus = value(s);
			} else if (s.startsWith("result")) {
				result = value(s);
			}
		}
	}

	private static String value(String s) {
		// "resultStatus={9000}" gives "9000". A part without "={" and "}" makes substring throw.
		return s.substring(s.indexOf("={") + 2, s.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
