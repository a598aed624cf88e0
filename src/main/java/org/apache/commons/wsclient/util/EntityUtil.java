package org.apache.commons.wsclient.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.json.JSONObject;

/**
 * Json、JSON 文本、Map 与实体 bean（按 getter/setter 的属性名）之间的转换
 */
public final class EntityUtil {
	private static EntityUtil bean = new EntityUtil();

	private EntityUtil() {
	}

	public static EntityUtil get() {
		return bean;
	}

	/** 服务器应答 {success, message, data} 转为 Json */
	public Json turnJson(String text) throws Exception {
		JSONObject object = new JSONObject(text);
		Json json = new Json(object.getBoolean("success"), object.optString("message", null));
		JSONObject data = object.optJSONObject("data");
		if (data != null) {
			for (Map.Entry<String, Object> entry : jsonToMap(data).entrySet()) {
				json.addData(entry.getKey(), entry.getValue());
			}
		}
		return json;
	}

	/** Json、Map、List、JSON 对象或 bean 转为 JSON 文本 */
	public String toJson(Object data) throws Exception {
		if (data instanceof Json) {
			Json json = (Json) data;
			data = new JSONObject().put("success", json.getSuccess()).put("message", json.getMessage()).put("data", json.getData());
		}
		Object value = JSONObject.wrap(data);
		return String.valueOf(value != null ? value : new JSONObject(beanToMap(data)));
	}

	public Map<String, Object> jsonToMap(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.get(key));
		}
		return map;
	}

	public Map<String, Object> jsonToMap(String json) throws Exception {
		return jsonToMap(new JSONObject(json));
	}

	/** 按 JSON 的字段名调用 bean 的 setter，值转为 setter 的参数类型 */
	public Object jsonToBean(Object json, Class<?> cls) throws Exception {
		JSONObject object = (JSONObject) json;
		Object result = cls.newInstance();
		for (Method method : cls.getMethods()) {
			String name = method.getName();
			if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1) {
				String key = name.substring(3, 4).toLowerCase() + name.substring(4);
				if (object.has(key) && !(object.isNull(key) && method.getParameterTypes()[0].isPrimitive())) {
					method.invoke(result, turn(object.get(key), method.getParameterTypes()[0]));
				}
			}
		}
		return result;
	}

	private Object turn(Object value, Class<?> type) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		String text = value.toString();
		if (type == String.class) {
			return text;
		} else if (type == Long.class || type == long.class) {
			return new BigDecimal(text).longValue();
		} else if (type == Integer.class || type == int.class) {
			return new BigDecimal(text).intValue();
		} else if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		} else if (type == Boolean.class || type == boolean.class) {
			return "true".equals(text) || "1".equals(text);
		} else if (type == Date.class) {
			return DateUtil.get().formatDateTime().parse(text);
		}
		return value;
	}

	/** bean 的属性（getter，不含 getClass）转为 Map */
	public Map<String, Object> beanToMap(Object bean) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0 && !"getClass".equals(name)) {
				map.put(name.substring(3, 4).toLowerCase() + name.substring(4), method.invoke(bean));
			}
		}
		return map;
	}

	/** props 顺序的属性值，用作 SQL 参数；日期按 yyyy-MM-dd HH:mm:ss 保存 */
	public Object[] getDataParam(Object bean, String[] props) throws Exception {
		Map<String, Object> map = beanToMap(bean);
		Object[] values = new Object[props.length];
		for (int i = 0; i < props.length; i++) {
			Object value = map.get(props[i]);
			values[i] = value instanceof Date ? DateUtil.get().formatDateTimeStr((Date) value) : value;
		}
		return values;
	}
}
