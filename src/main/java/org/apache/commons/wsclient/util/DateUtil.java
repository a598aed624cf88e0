package org.apache.commons.wsclient.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.wsclient.listener.SelectDataListener;

public final class DateUtil {
	private static DateUtil bean = new DateUtil();

	private DateUtil() {
	}

	public static DateUtil get() {
		return bean;
	}

	/** 服务器与本地保存的时间格式 yyyy-MM-dd HH:mm:ss */
	public SimpleDateFormat formatDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public String formatDateTimeStr(Date date) {
		return formatDateTime().format(date);
	}

	public String formatDateStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 只有数字的时间戳 yyyyMMddHHmmss */
	public String formatDateNoStr(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/** 显示用，到分钟 */
	public String formatDateTimeJieStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** 相差的秒数，to 晚于 from 时为正 */
	public long getDateDiff(Date from, Date to) {
		return (to.getTime() - from.getTime()) / 1000;
	}

	/** type 为 1 时取 date 之前 seconds 秒，否则之后 */
	public Date getDetachDate(Date date, int type, int seconds) {
		return new Date(date.getTime() + (type == 1 ? -1000L : 1000L) * seconds);
	}

	/** type 为 1 时是今天 00:00:00，否则是现在 */
	public String getToday(int type) {
		Date now = new Date();
		return type == 1 ? formatDateStr(now) + " 00:00:00" : formatDateTimeStr(now);
	}

	/** yyyy-MM-dd 是星期几，如 "周一" */
	public String getWeek(String date) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		return "周" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/** date（yyyy-MM-dd 开头）是否为昨天 */
	public boolean isYesterday(String date) {
		return date != null && date.startsWith(formatDateStr(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
	}

	/**
	 * 选择日期：选中后写入 target（yyyy-MM-dd），并回调 listener；两者都可以为 null。
	 * initDate 为空时从今天开始。
	 */
	public void showDateDialog(final TextView target, String initDate, Context context, final SelectDataListener listener) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initDate));
		} catch (Exception e) {
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar selected = Calendar.getInstance();
				selected.set(year, month, day);
				if (target != null) {
					target.setText(formatDateStr(selected.getTime()));
				}
				if (listener != null) {
					listener.onSelect(selected.getTime());
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
