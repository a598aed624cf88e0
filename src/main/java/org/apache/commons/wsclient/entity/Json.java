package org.apache.commons.wsclient.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的数据：{"success": true|false, "message": "...", "data": {...}}
 */
public class Json {
	private boolean success;

	private String message;

	private JSONObject data = new JSONObject();

	public Json(boolean success) {
		this.success = success;
	}

	public Json(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getData() {
		return data;
	}

	/** data 中 key 的值，没有时为 null */
	public Object getKeyData(String key) {
		return data.opt(key);
	}

	public void addData(String key, Object value) throws JSONException {
		data.put(key, value);
	}
}
