/*
 * Wraps the app's local database settings, a keyword history table and image-URL building behind
 * one shared instance. check prepares the database file at startup: a new install copies the
 * bundled tck.db and seeds default settings, an existing file has its stored version compared with
 * the running one, and both paths then record the current version. The getImg*Url methods wrap a
 * screen-width-sized image address into a query on a server image endpoint. export uploads the
 * whole database file in the background.
 */
package com.dalrorex.gaea.service;

import android.content.Context;

import com.dalrorex.gaea.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

public final class DatabaseService {
	private static DatabaseService bean = new DatabaseService();

	private DatabaseService() {}

	public static DatabaseService get() {
		return bean;
	}

	/**
	 * Setting names stored through JdbcUtil; check seeds setupDate, isReceiveMsg, isReceiveBdt and
	 * selectCity on first install and writes version on every run.
	 */
	public static final String KEY_GET_MSG_DATE = "getMsgDate";
	public static final String KEY_IS_RECEIVE_MSG = "isReceiveMsg";
	public static final String KEY_IS_RECEIVE_BDT = "isReceiveBdt";
	// 安装日期
	public static final String KEY_SETUP_DATE = "setupDate";
	public static final String KEY_VERSION = "version";
	public static final String KEY_INDEX_VERSION = "indexVersion";
	public static final String KEY_LAST_LOGINER = "lastLoginer";
	public static final String KEY_LAST_POINT = "lastPoint";
	public static final String KEY_PUSH_CLIENT_ID = "pushClientId";
	public static final String KEY_SELECT_CITY = "selectCity";

	public static final String KEY_APPLY_PHONE = "applyPhone";

	public static final String KEY_WELCOME_PATH = "welcomePath";

	/**
	 * Any exception is logged and swallowed, so the caller continues even if the database could
	 * not be prepared.
	 */
	public void check() {
		try {
			Context application = ComplexRes.context.application;
			String db_path = ComplexRes.context.db_path;
			String version = ComplexRes.context.version;
			File file = new File(db_path);
			if (file.exists()) {
				// A stored version differing from the running one routes through updateDatabase
				// before the new version is recorded.
				if (!JdbcUtil.get().getSetting(KEY_VERSION).equals(version))
					updateDatabase();
			} else {
				// The copy must come first because the writes below go into this freshly copied
				// file.
				FileUtil.get().copyFile(application.getResources().getAssets().open("tck.db"), db_path);
				String currentTime = DateUtil.get().formatDateStr(new Date());
				JdbcUtil.get().write(KEY_SETUP_DATE, currentTime);
				// New installs default both receive flags to "1" and the selected city to "0".
				JdbcUtil.get().write(KEY_IS_RECEIVE_MSG, "1");
				JdbcUtil.get().write(KEY_IS_RECEIVE_BDT, "1");
				JdbcUtil.get().write(KEY_SELECT_CITY, "0");
			}
			// Runs after either branch, so the next start compares against this version.
			JdbcUtil.get().write(KEY_VERSION, version);
		} catch (Exception e) {
			DensityUtil.e("database check fail", e);
		}
	}

	private void updateDatabase() {
	}

	public void export() {
		// The upload runs on its own thread, so export returns at once; failures are only logged
		// and no result reaches the caller.
		new Thread() {
			@Override
			public void run() {
				try {
					Context application = ComplexRes.context.application;
					String url = application.getString(R.string.root_url) + application.getString(R.string.export_url);
					FileUtil.get().upload(url, ComplexRes.context.db_path);
				} catch (Exception e) {
					DensityUtil.e("database export fail", e);
				}
			}
		}.start();
	}

	/**
	 * Example: picUrl "a.jpg", screen width 1080, 200×100 gives root_url + image_center_url +
	 * "?url=" + img_url + "a.jpg@1080w&width=200&height=100"; picUrl is concatenated as an Object,
	 * so null becomes the text "null".
	 */
	public String getImgCenterUrl(Object picUrl, int width, int height) {
		Context application = ComplexRes.context.application;
		String url = application.getString(R.string.img_url) + picUrl + "@" + ComplexRes.context.win_size[0]
				+ "w";
		String tmp = application.getString(R.string.root_url)
				+ application.getString(R.string.image_center_url);
		tmp += "?url=" + url + "&width=" + width + "&height=" + height;
		return tmp;
	}

	/**
	 * Same inner address as the other builders, but the query carries only diameter.
	 */
	public String getImgRoundedUrl(Object picUrl, int diameter) {
		Context application = ComplexRes.context.application;
		String url = application.getString(R.string.img_url) + picUrl + "@" + ComplexRes.context.win_size[0]
				+ "w";
		String tmp = application.getString(R.string.root_url)
				+ application.getString(R.string.image_rounded_url);
		tmp += "?url=" + url + "&diameter=" + diameter;
		return tmp;
	}

	/**
	 * Identical shape to getImgCenterUrl except for the endpoint path taken from image_reduce_url.
	 */
	public String getImgReduceUrl(Object picUrl, int width, int height) {
		Context application = ComplexRes.context.application;
		String url = application.getString(R.string.img_url) + picUrl + "@" + ComplexRes.context.win_size[0]
				+ "w";
		String tmp = application.getString(R.string.root_url)
				+ application.getString(R.string.image_reduce_url);
		tmp += "?url=" + url + "&width=" + width + "&height=" + height;
		return tmp;
	}

	/** 完整图片地址的缩放 */
	public String getImgReduceUrlPic(String picUrl, int width, int height) {
		Context application = ComplexRes.context.application;
		// picUrl is already a full address, so unlike getImgReduceUrl it gets no img_url prefix,
		// only the screen-width suffix.
		String url = picUrl + "@" + ComplexRes.context.win_size[0] + "w";
		String tmp = application.getString(R.string.root_url)
				+ application.getString(R.string.image_reduce_url);
		tmp += "?url=" + url + "&width=" + width + "&height=" + height;
		return tmp;
	}

	/** 上圆角 */
	public String getImgTopRoundUrl(Object picUrl, int width, int height, int radius) {
		// Adds a radius parameter on top of width and height for the top-rounded endpoint.
		Context application = ComplexRes.context.application;
		String url = application.getString(R.string.img_url) + picUrl + "@" + ComplexRes.context.win_size[0]
				+ "w";
		String tmp = application.getString(R.string.root_url)
				+ application.getString(R.string.image_topRound_url);
		tmp += "?url=" + url + "&width=" + width + "&height=" + height + "&radius=" + radius;
		return tmp;
	}

	public void addKeyword(String word) {
		try {
			String sql = "select * from keyword where word = ?";
			// The insert runs only when validate returns false for the lookup of this word.
			if (!JdbcUtil.get().validate(sql, new Object[] { word })) {
				sql = "insert into keyword (word, addTime) values (?, ?)";
				JdbcUtil.get().manage(sql, new Object[] { word, DateUtil.get().formatDateTimeStr(new Date()) });
			}
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".addKeyword");
		}
	}

	public void delKeyword(long id) {
		try {
			// A positive id deletes that one row; 0 or a negative id drops the where clause and
			// passes null parameters, deleting every keyword.
			String sql = "delete from keyword " + (id > 0 ? " where id = ?" : "");
			JdbcUtil.get().manage(sql, id > 0 ? new Object[] { id } : null);
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".delKeyword");
		}
	}

	public List<Map<String, Object>> getKeyword() {
		// Starts as an empty list so a failed query still returns an empty, non-null result.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		try {
			String sql = "select * from keyword order by addTime desc";
			// Newest first by addTime, with each map holding id, word and addTime.
			data = JdbcUtil.get().getMaps(sql, null, new String[] { "id", "word", "addTime" });
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".getKeyword");
		}
		return data;
	}
}
