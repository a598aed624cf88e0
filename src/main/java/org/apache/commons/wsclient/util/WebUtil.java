/*
 * Sends HTTP requests with the URL, timeout, method and charset held by each instance. The shared
 * instance from get() has no URL and serves only the stateless helpers: the form-string builders
 * and the network and URL checks. request writes an optional form body, reads the entire response
 * as a String in the same charset and disconnects, whether it succeeds or fails.
 */
package org.apache.commons.wsclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;

/**
 * 网络请求：get() 提供工具方法，new WebUtil(...) 发出一次请求
 */
public final class WebUtil {
	/**
	 * Built with a null URL, so calling request on it fails at new URL(null).
	 */
	private static WebUtil bean = new WebUtil(null, 0, null, null);

	private String url;

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private int timeout;

	private String method;

	private String charset;

	public WebUtil(String url, int timeout, String method, String charset) {
		this.url = url;
		this.timeout = timeout;
		this.method = method;
		this.charset = charset;
	}

	public static WebUtil get() {
		return bean;
	}

	/**
	 * 以表单方式发送 params，返回服务器原样的应答（再经 ToolUtil.gunzip 解开）。
	 * 调用方的 extra、flag 都是 null、false。
	 */
	public String request(String params, Object extra, boolean flag) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method);
		// The same charset names the body encoding in the header, encodes the body and decodes the
		// response.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		try {
			// A body is written only when params is non-null, and setDoOutput must precede
			// getOutputStream.
			if (params != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes(charset));
				out.close();
			}
			// HttpURLConnection.getInputStream throws IOException on 4xx and 5xx status codes, so
			// those reach callers as exceptions.
			return read(conn.getInputStream(), charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The whole response is collected before decoding, so multi-byte characters split across
	 * 4096-byte reads stay intact.
	 */
	static String read(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString(charset);
	}

	/** k1=v1&k2=v2，值不做编码 */
	public String getParams(String[] keys, Object[] values) {
		String params = "";
		for (int i = 0; i < keys.length; i++) {
			// Keys {"a", "b"} with values {1, null} give "a=1&b=null"; values must be at least as
			// long as keys.
			params += (i > 0 ? "&" : "") + keys[i] + "=" + values[i];
		}
		return params;
	}

	public String getMapParam(Map<String, Object> map) {
		// keySet and values of one unchanged map iterate in the same order, so each key lines up
		// with its value.
		return getParams(map.keySet().toArray(new String[0]), map.values().toArray());
	}

	/** 是否有可用的网络 */
	public boolean isNet() {
		try {
			ConnectivityManager manager = (ConnectivityManager) ComplexRes.context.application.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Any failure, including a missing service or permission, is reported as no network.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/** 是否为网址（http:// 或 https:// 开头） */
	public boolean isUrl(String url) {
		// The (?i) flag makes the scheme case-insensitive, and at least one character must follow
		// "://".
		return url != null && url.matches("(?i)https?://.+");
	}
}
