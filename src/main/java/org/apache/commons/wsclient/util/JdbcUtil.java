/*
 * Wraps a local SQLite database at ComplexRes.context.db_path behind an eager singleton. Each
 * public call opens the database, runs one statement and closes it again, so no connection is
 * shared between calls. getMaps is the single read path: the value, list, bean, page and cache
 * lookups are all built from the ordered row maps it returns. manage is the single write path,
 * used for settings, the request cache in table backup and the image-path cache in table image.
 * ClearImageThread prunes image entries on its own thread by deleting the files first and the rows
 * after.
 */
package org.apache.commons.wsclient.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.json.JSONObject;

/**
 * 本地数据库 tck.db（ComplexRes.context.db_path）：设置 setting、请求缓存 backup、图片缓存 image 及各业务表
 */
public final class JdbcUtil {
	private static JdbcUtil bean = new JdbcUtil();

	private JdbcUtil() {
	}

	public static JdbcUtil get() {
		return bean;
	}

	/**
	 * Opens a new handle on every call, and each caller closes it in a finally block, so a handle
	 * never outlives one method. Only OPEN_READWRITE is passed, without the create flag, so the
	 * database file must already exist or this throws.
	 */
	private SQLiteDatabase open() {
		return SQLiteDatabase.openDatabase(ComplexRes.context.db_path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** 执行 insert、update、delete */
	public void manage(String sql, Object[] args) throws Exception {
		SQLiteDatabase db = open();
		try {
			// execSQL with bind arguments rejects a null array, so null args become an empty one.
			db.execSQL(sql, args == null ? new Object[0] : args);
		} finally {
			db.close();
		}
	}

	/** 每行按 columns 取值（columns 为 null 时取所有列），整数、小数保持数字类型 */
	public List<Map<String, Object>> getMaps(String sql, final Object[] args, String[] columns) throws Exception {
		SQLiteDatabase db = open();
		// The custom factory binds each argument with its own Java type through
		// bindObjectToProgram, unlike rawQuery's String[] selection args, which bind everything as
		// text; this keeps the integer limit and offset from getMapPage numeric. Bind positions
		// are 1-based, hence i + 1.
		Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
				for (int i = 0; args != null && i < args.length; i++) {
					DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
				}
				return new SQLiteCursor(driver, table, query);
			}
		}, sql, null, null);
		try {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// With null columns, every column is read in query order; a named column that the
			// result lacks makes getColumnIndexOrThrow throw IllegalArgumentException.
			String[] names = columns == null ? cursor.getColumnNames() : columns;
			while (cursor.moveToNext()) {
				// LinkedHashMap keeps column order, which getTeam relies on to take the first
				// column of each row.
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (String name : names) {
					int i = cursor.getColumnIndexOrThrow(name);
					int type = cursor.getType(i);
					// INTEGER becomes Long and FLOAT becomes Double; other column types go through
					// getString, so TEXT stays a String and NULL becomes null.
					map.put(name, type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
							: type == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(i) : cursor.getString(i));
				}
				list.add(map);
			}
			return list;
		} finally {
			// The cursor is closed before its database, on success and on failure alike.
			cursor.close();
			db.close();
		}
	}

	/** 是否有结果 */
	public boolean validate(String sql, Object[] args) throws Exception {
		// Reads every matching row only to test for emptiness, so a query that may match many rows
		// costs the same as a full fetch.
		return !getMaps(sql, args, null).isEmpty();
	}

	/** 第一行第一列，没有时为 "" */
	public String getValue(String sql, Object[] args) throws Exception {
		List<String> team = getTeam(sql, args);
		// For example, "select count(*) from image" gives "12", and a query with no rows gives "".
		return team.isEmpty() ? "" : team.get(0);
	}

	/** 所有行的第一列 */
	public List<String> getTeam(String sql, Object[] args) throws Exception {
		List<String> team = new ArrayList<String>();
		for (Map<String, Object> map : getMaps(sql, args, null)) {
			// Takes the first value in column order; a NULL column becomes "", so the returned
			// list never holds null.
			Object value = map.values().iterator().next();
			team.add(value == null ? "" : value.toString());
		}
		return team;
	}

	/** 每行按列名填入 bean 的属性 */
	public <T> List<T> getList(String sql, Object[] args, Class<T> cls) throws Exception {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> map : getMaps(sql, args, null)) {
			// Each row map becomes a JSONObject whose keys are the column names, and
			// EntityUtil.jsonToBean fills the bean from it; cls.cast throws ClassCastException if
			// jsonToBean returns some other type.
			list.add(cls.cast(EntityUtil.get().jsonToBean(new JSONObject(map), cls)));
		}
		return list;
	}

	/** 第一行，没有时为 null */
	public <T> T getObject(String sql, Object[] args, Class<T> cls) throws Exception {
		List<T> list = getList(sql, args, cls);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T getById(String table, Object id, Class<T> cls) throws Exception {
		// The table name is joined into the SQL text, while id is bound as a parameter.
		return getObject("select * from " + table + " where id = ?", new Object[] { id }, cls);
	}

	/** 第 page 页（从 1 起），每页 limit 行 */
	public PageBean<Map<String, Object>> getMapPage(String sql, Object[] args, int page, int limit, String[] columns) throws Exception {
		// The total comes from wrapping the whole query as a subquery with the same args, so sql
		// must be a plain select that SQLite accepts inside "from ( )". count(*) always yields one
		// row, so parseLong receives a number.
		long total = Long.parseLong(getValue("select count(*) from (" + sql + ")", args));
		// The original args come first, followed by limit and then offset, matching the order of
		// the "limit ? offset ?" appended below.
		Object[] pageArgs = new Object[(args == null ? 0 : args.length) + 2];
		for (int i = 0; args != null && i < args.length; i++) {
			pageArgs[i] = args[i];
		}
		pageArgs[pageArgs.length - 2] = limit;
		// Pages start at 1: page 3 with limit 10 gives offset 20, that is rows 21 to 30, and page
		// 1 gives offset 0.
		pageArgs[pageArgs.length - 1] = (page - 1) * limit;
		List<Map<String, Object>> rows = getMaps(sql + " limit ? offset ?", pageArgs, columns);
		return new PageBean<Map<String, Object>>(page, limit, total, rows);
	}

	/** 读取设置，没有时为 "" */
	public String getSetting(String key) {
		try {
			// Errors are logged and read as "", so a missing table and a missing key look the same
			// to callers.
			return getValue("select value from setting where name = ?", new Object[] { key });
		} catch (Exception e) {
			DensityUtil.e("getSetting " + key, e);
			return "";
		}
	}

	/** 写入设置，值按文本保存 */
	public void write(String key, Object value) {
		try {
			// "replace into" overwrites an earlier row for the same name only if the table has a
			// unique constraint on name. Values are stored as their toString text, and failures
			// are logged rather than thrown.
			manage("replace into setting (name, value) values (?, ?)", new Object[] { key, value == null ? null : value.toString() });
		} catch (Exception e) {
			DensityUtil.e("write " + key, e);
		}
	}

	/** 缓存请求 url + param 的原样应答（未解压）和缓存时间 */
	public void add(String url, String param, String data) throws Exception {
		// A null param is stored as "", and getMap maps null the same way, so the lookup finds
		// this row; the time column holds the DateUtil text that ClearImageThread-style cutoffs
		// compare against.
		manage("replace into backup (url, param, data, time) values (?, ?, ?, ?)",
				new Object[] { url, param == null ? "" : param, data, DateUtil.get().formatDateTimeStr(new Date()) });
	}

	/** 缓存的 "data"（原样应答）和 "time"，没有时为 null */
	public Map<String, Object> getMap(String url, String param) throws Exception {
		List<Map<String, Object>> list = getMaps("select data, time from backup where url = ? and param = ?",
				new Object[] { url, param == null ? "" : param }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 缓存的应答解压后转为 Json */
	public Json getJson(String url, String param) throws Exception {
		// A cached entry must exist, because getMap returns null when nothing is cached and .get
		// would then be called on null. The stored text is Base64 gzip, so it is unpacked by
		// gunzip before turnJson.
		return EntityUtil.get().turnJson(ToolUtil.get().gunzip(getMap(url, param).get("data").toString()));
	}

	/** 记录 url 的图片缓存文件 */
	public void addImg(String url, String path) throws Exception {
		manage("replace into image (url, path, time) values (?, ?, ?)", new Object[] { url, path, DateUtil.get().formatDateTimeStr(new Date()) });
	}

	/** url 的图片缓存 "path"，没有时为 null */
	public Map<String, Object> getImgMap(String url) {
		try {
			// Lookup failures are logged and reported as null, the same result as no cached row.
			List<Map<String, Object>> list = getMaps("select path from image where url = ?", new Object[] { url }, null);
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			DensityUtil.e("getImgMap", e);
			return null;
		}
	}

	/** url 的缓存图片，没有时为 null */
	public Bitmap getBitmap(String url) {
		Map<String, Object> map = getImgMap(url);
		// decodeFile returns null when the file is gone or cannot be decoded, so a row whose file
		// has been deleted still yields null.
		return map == null ? null : BitmapFactory.decodeFile(map.get("path").toString());
	}

	/** 清除本地缓存：删除 7 天前缓存的图片 */
	public static class ClearImageThread extends Thread {
		@Override
		public void run() {
			try {
				// The cutoff is now minus 7 × 24 × 3600 × 1000 = 604,800,000 ms; the L on the last
				// factor makes that multiplication long.
				Object[] args = { DateUtil.get().formatDateTimeStr(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L)) };
				// Files are deleted before their rows, so an exception during deletion leaves the
				// rows in place for a later run to retry.
				for (String path : get().getTeam("select path from image where time < ?", args)) {
					FileUtil.get().deleteFolder(path);
				}
				get().manage("delete from image where time < ?", args);
			} catch (Exception e) {
				DensityUtil.e("ClearImageThread", e);
			}
		}
	}
}
