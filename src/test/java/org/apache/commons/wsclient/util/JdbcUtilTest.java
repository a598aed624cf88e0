/*
 * Checks the reply cache JdbcUtil keeps in the backup table. Replies are stored per url and
 * parameter string, still gzip-encoded, with a time stamp. They are read back either as a raw row
 * map or as a parsed Json. Setup points ComplexRes at a database in a temporary folder and has
 * DatabaseService create the tables before the first add.
 */
package org.apache.commons.wsclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrorex.gaea.service.DatabaseService;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JdbcUtilTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void requestCacheKeepsTheRawReplyByUrlAndParams() throws Exception {
		ComplexRes.context.application = RuntimeEnvironment.getApplication();
		ComplexRes.context.db_path = new File(dir.getRoot(), "tck.db").getPath();
		DatabaseService.get().check();
		String url = "http://127.0.0.1:18089/advert/list.htm";
		String old = ToolUtil.get().gzip("{\"success\":true,\"data\":{\"result\":[]}}");
		String raw = ToolUtil.get().gzip("{\"success\":true,\"message\":\"\",\"data\":{\"result\":[{\"id\":1},{\"id\":2}]}}");
		// Two adds with the same url and params: the later one replaces the earlier, so the count
		// below is 1 and data equals raw, not old.
		JdbcUtil.get().add(url, "cityId=383", old);
		JdbcUtil.get().add(url, "cityId=383", raw);

		// 同一 url 和参数只留最新的一行，data 是原样（未解压）的应答
		assertEquals("1", JdbcUtil.get().getValue("select count(*) from backup", null));
		Map<String, Object> map = JdbcUtil.get().getMap(url, "cityId=383");
		assertEquals(raw, map.get("data"));
		// The time column is text in DateUtil's date-time format; a getDateDiff from now under 60
		// shows the row was just written.
		Date time = DateUtil.get().formatDateTime().parse(map.get("time").toString());
		assertTrue(DateUtil.get().getDateDiff(time, new Date()) < 60);
		// getJson unpacks the stored text into a Json, so its result array holds both entries.
		Json json = JdbcUtil.get().getJson(url, "cityId=383");
		assertTrue(json.getSuccess());
		assertEquals(2, ((JSONArray) json.getKeyData("result")).length());
		// Other params find no row and give null, not an empty map.
		assertNull(JdbcUtil.get().getMap(url, "cityId=220"));
	}
}
