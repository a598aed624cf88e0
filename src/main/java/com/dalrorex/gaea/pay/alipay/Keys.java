/*
 * Groups four public string constants for Alipay settings. Each is a compile-time constant that
 * callers read directly.
 */
package com.dalrorex.gaea.pay.alipay;

public final class Keys {

	//合作身份者id
	public static final String DEFAULT_PARTNER = "";
	
	//收款支付宝账号
	public static final String DEFAULT_SELLER = "";

	
	//商户私钥
	public static final String PRIVATE = "";
	//支付宝公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
