/*
 * Stores pushed messages for members in SQLite, with general messages in table tckmsg and coupon
 * messages in table tckcouponmsg. Callers get the shared instance through getInstance, add rows
 * with insertJmsgData, and change rows with updateTablle, delById or clearTable. GetJmsgList reads
 * rows back as maps and turns each stored time into display text. close releases the connection
 * and resets the instance, so the next getInstance opens a new one.
 */
package com.dalrorex.gaea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dalrorex.gaea.activity.tck.TckMsgActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.ToolUtil;

public class DataBaseManager {
	SQLiteDatabase db;
	DataBaseHelper dbHelper;
    static DataBaseManager sInstance = null;
    /**
     * Opens a writable database. If the first attempt throws SQLiteException, db stays null and
     * one more attempt is made with a fresh helper; a failure there reaches the caller.
     */
    DataBaseManager(Context context){
        dbHelper = new DataBaseHelper(context);
        try {
            db= dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {}
        if(db==null){
            dbHelper = new DataBaseHelper(context);
            db= dbHelper.getWritableDatabase();
        }
    }
	
	/**
	 * Created on first call only. Later calls ignore their Context until close() clears sInstance.
	 */
	public static DataBaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataBaseManager(context);
        }
        return sInstance;
	}
	
	/**
	 * IF NOT EXISTS makes the call do nothing once the table exists, which lets insertJmsgData
	 * call it before every coupon insert.
	 */
	public void createCouponTable () {
		String sql = "CREATE TABLE IF NOT EXISTS tckcouponmsg(id INTEGER,memberId INTEGER,msgTitle TEXT,msgContent TEXT,msgDate INTEGER,isread TEXT,url TEXT)";
		db.execSQL(sql);
	}
	
	/**
	 * tableType 0 writes to tckmsg and any other value writes to tckcouponmsg. msgDate must be in
	 * seconds, because GetJmsgList multiplies it by 1000.
	 */
	public void insertJmsgData(JMsgInfo data, int tableType) {
		 ContentValues values = new ContentValues();
		 values.put("id", data.msg_id);
		 values.put("msgTitle", data.msgTitle);
		 values.put("memberId", data.member_id);
		 values.put("msgContent", data.msgContent);
		 values.put("msgDate", data.msgDate);
		 values.put("isread", data.isRead);
		 values.put("url", data.url);
		 if (tableType == 0) {
			 db.insert("tckmsg", null,values);
		 } else {
			 createCouponTable();
			 db.insert("tckcouponmsg", null,values);
		 }
	}
	
	 /** 清空表数据*/
	public void clearTable(String tableName) {
		db.delete(tableName, null, null);
    }
	
	public void delById(String tableName,String whereClause, String[] whereArgs) {
		db.delete(tableName, whereClause, whereArgs);
	}
	
	/** 消息更新已读状态*/
	public void updateTablle(String tableName, String valueIsRead,String whereClause, String[] whereArgs) {
		ContentValues values = new ContentValues();
		values.put("isread", valueIsRead);
		db.update(tableName, values, whereClause, whereArgs);
	}
	
	/**
	 * Returns the member's rows from tckmsg (tableType 0) or tckcouponmsg (any other value),
	 * newest msgDate first. Each row becomes a map with the keys title, message, date, msgId,
	 * isread and url. The list is empty when no rows match.
	 */
	public List<Map<String, Object>> GetJmsgList(long memberid, int tableType) {
		List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
		Cursor c = null;
		if (tableType == 0) {
			c = db.query("tckmsg", null, "memberId="+memberid, null, null, null, "msgDate DESC");
		} else {
			c = db.query("tckcouponmsg", null, "memberId="+memberid, null, null, null, "msgDate DESC");
		}
		
		if(c != null) {
			if(c.getCount() > 0) {
				while(c.moveToNext()) {
					Map<String, Object> mmap = new HashMap<String, Object>();
					mmap.put("title", c.getString(c.getColumnIndex("msgTitle")));
					mmap.put("message", c.getString(c.getColumnIndex("msgContent")));
					long totaltime = c.getLong(c.getColumnIndex("msgDate"));
					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
					// Converts stored seconds to milliseconds. The pattern yyyy-MM-dd HH:mm gives
					// 16 characters, and substring(11) keeps only the HH:mm part.
					Date curDate = new java.sql.Date(totaltime * 1000);
					String str = formatter.format(curDate);
					
					// If the text contains TckMsgActivity.m_strCurMsgDate, only the time is shown.
					// Otherwise, a date that DateUtil reports as yesterday gets the prefix "昨天 "
					// before the time, and any other date keeps the full text.
					if (!ToolUtil.get().isBlank(TckMsgActivity.m_strCurMsgDate)) {
						 if (str.indexOf(TckMsgActivity.m_strCurMsgDate) >= 0) {
							 str = str.substring(11);
						 } else if (DateUtil.get().isYesterday(str)) {
							 str = "昨天 " +str.substring(11);
						 }
					} else if (DateUtil.get().isYesterday(str)) {
						 str = "昨天 " + str.substring(11);
					}
					
					mmap.put("date", str);
					// An exception while reading these three columns is ignored, so the map is
					// still added with whichever keys were put before it.
					try {
						mmap.put("msgId", c.getLong(c.getColumnIndex("id")));
						mmap.put("isread", c.getString(c.getColumnIndex("isread")));
						mmap.put("url", c.getString(c.getColumnIndex("url")));
					} catch(Exception ex) {}
					
					
					userList.add(mmap);
				}
			}
			c.close();
		}
		
		return userList;
	}
	
	/**
	 * Clearing sInstance makes the next getInstance build a new manager and connection.
	 */
	public void close() {
		db.close();
		sInstance = null;
	}

}
