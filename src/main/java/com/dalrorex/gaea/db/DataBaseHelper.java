/*
 * Opens tckmsg.db at version 1 and creates two tables with identical columns, one for system
 * messages and one for coupon messages.
 */
package com.dalrorex.gaea.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息数据库：系统消息表 tckmsg、优惠券消息表 tckcouponmsg
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context) {
		super(context, "tckmsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so the same id can be stored twice. IF
		// NOT EXISTS makes a repeated run leave existing tables alone.
		db.execSQL("CREATE TABLE IF NOT EXISTS tckmsg(id INTEGER,memberId INTEGER,msgTitle TEXT,msgContent TEXT,msgDate INTEGER,isread TEXT,url TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS tckcouponmsg(id INTEGER,memberId INTEGER,msgTitle TEXT,msgContent TEXT,msgDate INTEGER,isread TEXT,url TEXT)");
	}

	/**
	 * Not reached while the constructor always passes version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
