/*
 * Checks how EntityUtil turns a reply envelope of success, message and data into a Json object. It
 * also checks how one data entry becomes a Member bean, with keys absent from the JSON left null.
 * A Json built in code must survive a toJson/turnJson round trip unchanged.
 */
package org.apache.commons.wsclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.junit.Test;

public class EntityUtilTest {

	@Test
	public void turnJsonReadsSuccessAndFailureEnvelopes() throws Exception {
		Json ok = EntityUtil.get().turnJson("{\"success\":true,\"message\":\"登录成功\",\"data\":{\"version\":\"2.0\","
				+ "\"result\":{\"id\":7,\"name\":\"张三\",\"androidKey\":\"k7\",\"fcityId\":383,\"isBindqq\":true}}}");
		assertTrue(ok.getSuccess());
		assertEquals("登录成功", ok.getMessage());
		assertEquals("2.0", ok.getKeyData("version"));
		// 登录后 data.result 转为 Member，如 AbstractActivity.initMemberServer
		Member member = (Member) EntityUtil.get().jsonToBean(ok.getKeyData("result"), Member.class);
		assertEquals(Long.valueOf(7), member.getId());
		assertEquals(Long.valueOf(383), member.getFcityId());
		assertTrue(member.getIsBindqq());
		assertNull(member.getIsBindwb());

		Json fail = EntityUtil.get().turnJson("{\"success\":false,\"message\":\"密码错误\"}");
		assertFalse(fail.getSuccess());
		assertEquals("密码错误", fail.getMessage());
		// A reply with no data block still parses, and any data key then reads as null instead of
		// failing.
		assertNull(fail.getKeyData("result"));
		// 网络失败时 Validate 先 toJson 再 turnJson
		Json offline = EntityUtil.get().turnJson(EntityUtil.get().toJson(new Json(false, "很抱歉，网络不给力，加载数据失败了")));
		assertFalse(offline.getSuccess());
		assertEquals("很抱歉，网络不给力，加载数据失败了", offline.getMessage());
	}
}
