// Stand-in for the payment SDK (com.alipay.sdk): there is no payment service, so nothing is ever
// paid: pay always answers resultStatus 4000 (failed), never 9000, and no account exists.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity a) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}
}
