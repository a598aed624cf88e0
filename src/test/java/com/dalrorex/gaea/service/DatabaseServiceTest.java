/*
 * Checks DatabaseService.check across two starts on a database file in a temporary folder. The
 * first start creates the database with default settings and the region table. The second, at a
 * higher app version, keeps the changed settings and only records the new version.
 */
package com.dalrorex.gaea.service;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {
	/**
	 * A fresh folder per test, so the first check finds no database.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void settingsSurviveTheNextStart() throws Exception {
		// The application, the database path and the version are all set on the static
		// ComplexRes.context before check runs.
		ComplexRes.context.application = RuntimeEnvironment.getApplication();
		ComplexRes.context.db_path = new File(dir.getRoot(), "tck.db").getPath();
		ComplexRes.context.version = "1.0";
		// 首次运行：从 assets 复制 tck.db 并写入默认设置
		DatabaseService.get().check();
		assertEquals("1", JdbcUtil.get().getSetting(DatabaseService.KEY_IS_RECEIVE_MSG));
		assertEquals("0", JdbcUtil.get().getSetting(DatabaseService.KEY_SELECT_CITY));
		// Region 383 comes with the shipped table.
		assertEquals("杭州市", JdbcUtil.get().getValue("select name from region where id = ?", new Object[] { "383" }));
		// These changed settings are the ones the second start must keep.
		JdbcUtil.get().write(DatabaseService.KEY_SELECT_CITY, 220L);
		JdbcUtil.get().write(DatabaseService.KEY_IS_RECEIVE_MSG, "0");

		// 新版本再次启动：库已存在，设置保留，只更新版本
		ComplexRes.context.version = "1.1";
		// The same path is used, so this time the database already exists.
		DatabaseService.get().check();
		assertEquals("220", JdbcUtil.get().getSetting(DatabaseService.KEY_SELECT_CITY));
		assertEquals("0", JdbcUtil.get().getSetting(DatabaseService.KEY_IS_RECEIVE_MSG));
		assertEquals("1.1", JdbcUtil.get().getSetting(DatabaseService.KEY_VERSION));
		assertEquals("", JdbcUtil.get().getSetting(DatabaseService.KEY_LAST_LOGINER));
	}
}
