/*
 * Measures how far a server timestamp string, parsed with the shared date-time format, runs ahead
 * of the device clock in milliseconds, then adds that offset to the current device time to
 * estimate server time.
 */
package com.dalrorex.gaea.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.wsclient.util.DateUtil;

public class DateUtils {
	/**
	 * 计算服务器时间与手机时间的差值，解析失败时返回0
	 */
	public static long getDif(String severDate) {
		long dif = 0;
		try {
			Date server = DateUtil.get().formatDateTime().parse(severDate);
			Date phone = new Date();
			dif = server.getTime() - phone.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dif;
	}

	public static Date checkDate(long dif) {
		long time = (dif + new Date().getTime());
		Date d = new Date(time);
		return d;
	}
}
