/*
 * Checks paging over stored app messages under Robolectric. The shared ComplexRes context is
 * pointed at a fresh database in a temporary folder, DatabaseService creates the tables, and 35
 * messages are inserted. AppMessageService is then asked for pages of 30, and the test checks the
 * sizes, order and page counters. The order of setup matters: the context is set first, then
 * check(), then the inserts.
 */
package org.apache.commons.wsclient.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrorex.gaea.service.AppMessageService;
import com.dalrorex.gaea.service.DatabaseService;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageBeanTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void pagesThroughStoredMessages() throws Exception {
		// The logged-in member is static and so outlives earlier tests in the same JVM; it is
		// cleared before any message is stored or read.
		Member.loginer = null;
		ComplexRes.context.application = RuntimeEnvironment.getApplication();
		// Each run gets its own database file under the rule's folder, so rows written by other
		// tests are not counted.
		ComplexRes.context.db_path = new File(dir.getRoot(), "tck.db").getPath();
		DatabaseService.get().check();
		for (long i = 1; i <= 35; i++) {
			AppMessageService.AppMessage message = new AppMessageService.AppMessage();
			message.setId(i);
			message.setTitle("消息" + i);
			message.setSendTime(new Date());
			message.setMemberId(0L);
			AppMessageService.get().add(message);
		}
		// 列表开始时 (1, 30, 0)：还没有数据，先请求第 1 页
		PageBean<Map<String, Object>> page = new PageBean<Map<String, Object>>(1, 30, 0, null);
		// An empty starting bean reports page 0, so getPage()+1 asks for page 1. With 35 rows at
		// 30 a page, page 1 holds 30 rows with id 35 first, and page 2 holds 5 rows, where page is
		// no longer below pages.
		assertEquals(0, page.getPage());
		page = AppMessageService.get().getMapPage(page.getPage() + 1, page.getPageSize());
		assertEquals(30, page.getResult().size());
		assertEquals(35L, page.getResult().get(0).get("id"));
		assertEquals(1, page.getPage());
		assertTrue(page.getPage() < page.getPages());
		page = AppMessageService.get().getMapPage(page.getPage() + 1, page.getPageSize());
		assertEquals(5, page.getResult().size());
		assertEquals(2, page.getPage());
		assertFalse(page.getPage() < page.getPages());
		assertEquals("消息35", AppMessageService.get().getById(35).getTitle());
	}
}
