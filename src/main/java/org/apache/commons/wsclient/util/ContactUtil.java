package org.apache.commons.wsclient.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * 通讯录
 */
public final class ContactUtil {
	private static ContactUtil bean = new ContactUtil();

	private ContactUtil() {
	}

	public static ContactUtil get() {
		return bean;
	}

	/** 通讯录里号码 phone 的联系人姓名，没有时为 "" */
	public String getNameByNum(String phone, Context context) {
		String name = "";
		try {
			Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
					new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			DensityUtil.e("getNameByNum", e);
		}
		return name;
	}
}
