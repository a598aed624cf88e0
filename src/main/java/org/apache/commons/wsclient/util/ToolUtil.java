/*
 * Holds stateless string helpers: blank and pattern checks, truncation, width counting, random
 * digits and a map builder. gzip and gunzip form a matching pair, turning text into GZIP bytes
 * wrapped as unbroken Base64 and back again.
 */
package org.apache.commons.wsclient.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ToolUtil {
	private static ToolUtil bean = new ToolUtil();

	private ToolUtil() {
	}

	public static ToolUtil get() {
		return bean;
	}

	/** null 或去掉首尾空白后为空串 */
	public boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** 按下标组成 key-value，可以再修改 */
	public Map<String, Object> createMap(String[] keys, Object[] values) {
		Map<String, Object> map = new HashMap<String, Object>();
		// values must be at least as long as keys, or indexing throws
		// ArrayIndexOutOfBoundsException; later duplicate keys overwrite earlier ones.
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}

	/** 超过 len 个字符时截取前 len 个并加省略号 */
	public String cutStrEl(String value, int len) {
		// "abcdef" with len 4 gives "abcd...", so the result can be up to len + 3 characters long.
		return value == null || value.length() <= len ? value : value.substring(0, len) + "...";
	}

	/** 字符串长度，中文等非 ASCII 字符算 2 个 */
	public int getStrLen(String value) {
		int len = 0;
		for (int i = 0; value != null && i < value.length(); i++) {
			// Only characters above 0xFF count 2, so a Latin-1 letter such as é counts 1 and "ab中"
			// counts 4.
			len += value.charAt(i) > 0xFF ? 2 : 1;
		}
		return len;
	}

	/** digits 位随机数字 */
	public String getRandom(int digits) {
		// Each digit is appended as text, so leading zeros survive, as in "0427".
		Random random = new Random();
		String result = "";
		for (int i = 0; i < digits; i++) {
			result += random.nextInt(10);
		}
		return result;
	}

	/** 压缩：UTF-8 字节经 GZIP 压缩后做 Base64（不换行） */
	public String gzip(String value) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(value.getBytes(StandardCharsets.UTF_8));
		// close() must come before toByteArray, because it writes the GZIP trailer; without it the
		// output is truncated.
		gzip.close();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 解压：gzip 的逆过程，服务器返回的数据都要经过它 */
	public String gunzip(String value) throws Exception {
		// Mirrors gzip: the text is Base64-decoded first, then the bytes are decompressed in
		// 4096-byte chunks.
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public boolean isDouble(String value) {
		try {
			// parseDouble accepts forms such as "1e3", "NaN" and surrounding spaces; null throws
			// NullPointerException, which is caught here and gives false.
			Double.parseDouble(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** value 是否完全匹配正则 regex */
	public boolean isJustCheck(String regex, String value) {
		// String.matches must cover the whole value, so "\\d+" rejects "12a".
		return value != null && value.matches(regex);
	}

	/** value 不为空，且每个字符都在 chars 中（不分大小写） */
	public boolean mustInputVal(String value, String chars) {
		if (isBlank(value)) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			// Both sides are lowercased, so "AbC" passes against "abc"; chars must not be null.
			if (chars.toLowerCase().indexOf(Character.toLowerCase(value.charAt(i))) == -1) {
				return false;
			}
		}
		return true;
	}
}
