/*
 * Checks that DataBaseManager keeps messages in two tables chosen by the second argument, filters
 * them by member id, and lists a member's messages newest first under the keys msgId, title and
 * isread.
 */
package com.dalrorex.gaea.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

	@Test
	public void storesAndListsMessagesPerMember() {
		DataBaseManager db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());
		// 新数据库：两张表都能查询
		assertTrue(db.GetJmsgList(7, 0).isEmpty());
		assertTrue(db.GetJmsgList(7, 1).isEmpty());
		// One JMsgInfo is reused for all three inserts; the distinct rows listed later show that
		// each insert takes the fields as they are at that call.
		JMsgInfo m = new JMsgInfo();
		m.msg_id = 1;
		m.msgTitle = "系统消息";
		m.msgContent = "内容";
		m.msgDate = 1500000000L;
		m.member_id = 7L;
		m.isRead = "no";
		m.url = "http://127.0.0.1:18089/m.htm";
		db.insertJmsgData(m, 0);
		m.msg_id = 2;
		m.msgDate = 1600000000L;
		db.insertJmsgData(m, 0);
		m.member_id = 8L;
		db.insertJmsgData(m, 1);

		// Member 7 has id 1 (date 1500000000) and id 2 (date 1600000000) in table 0, so id 2 comes
		// first.
		List<Map<String, Object>> list = db.GetJmsgList(7, 0);
		assertEquals(2, list.size());
		assertEquals(2L, list.get(0).get("msgId")); // 新的在前
		assertEquals("系统消息", list.get(0).get("title"));
		assertEquals("no", list.get(0).get("isread"));
		// Member 8's only row went to table 1, so table 0 has nothing for it.
		assertTrue(db.GetJmsgList(8, 0).isEmpty());
		assertEquals(1, db.GetJmsgList(8, 1).size());
		db.close();
	}
}
