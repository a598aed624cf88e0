/*
 * Checks that ToolUtil.gzip and gunzip undo each other, and that gzip's output is plain Base64 of
 * GZIP-compressed UTF-8, decoded here with the JDK alone. The non-ASCII text would expose a wrong
 * charset.
 */
package org.apache.commons.wsclient.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class ToolUtilTest {

	@Test
	public void gzipIsBase64OfGzipAndGunzipReversesIt() throws Exception {
		String text = "{\"success\":true,\"message\":\"验证码已发送至 138****5678\"}";
		String zipped = ToolUtil.get().gzip(text);
		assertEquals(text, ToolUtil.get().gunzip(zipped));
		// 约定的编码：UTF-8 → GZIP → Base64（服务器按同样方式编码）
		byte[] bytes = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(zipped))).readAllBytes();
		assertEquals(text, new String(bytes, StandardCharsets.UTF_8));
	}
}
