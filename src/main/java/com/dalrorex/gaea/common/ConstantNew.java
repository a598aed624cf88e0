/*
 * Holds app-wide constants and shared static state. It includes a city code, the cookie domain,
 * login and device-id flags, and the action strings for the new-message, login and logout
 * broadcasts.
 */
package com.dalrorex.gaea.common;

public class ConstantNew {
	
	//杭州市行政区域编码
	public static final String HANGZHOU_CITYCODE = "383";

	/**
	 * COOKIE 的域名
	 */
	public static String COOKIEDOMAIN = ".shop.example";

	/** 开始登录是否成功 */
	public static boolean is_StartLoginSuccess = false;

	/** 应用程序id */
	public static String tckImei = null;
	
	/** 极光推送收到新消息的广播 */
	public static String TCK_MSG_SERVICE_NEW_MSG_COMEIN = "com.dalrorex.gaea.service.newmsg.comein";
	
	/** 登录的广播 */
	public static String TCK_MSG_USER_LOGIN = "com.dalrorex.gaea.user.login";
	
	/** 退出登录的广播   */
	public static String TCK_MSG_USER_EXIT_LOGIN = "com.dalrorex.gaea.user.exit.login";
}
