/* Stand-in backend, the coupon part (/coupon/*, /bossCategory/second.htm, /couponMember/list and delWithdraw): a city's
   coupons by district, category (a top category takes in its sub-categories) and name, paged; the hot categories and the
   groups of a city; the member's received coupons by status, and deleting one. Rows are seed.json's "coupons":
   categories[{id,pid,name}], coupons[{id,cityId,districtId,categoryId,name,amount,style,views,haveGetCount,endDate}],
   members[{cmid,memberId,couponId,snCode,status}], changed by the requests. StandInServer.answer hands these paths here. */
package stubs.server;

import java.time.LocalDateTime;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Coupons {
	static final String[] ROW = { "id", "name", "amount", "style", "endDate", "views", "haveGetCount" };

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), c = db.getJSONObject("coupons");
		switch (path) {
		case "/coupon/list.htm": {
			List<JSONObject> l = new ArrayList<>();
			String name = p.getOrDefault("name", "");
			int district = num(p.get("district"), 0), cat = num(p.get("categoryId"), 0);
			for (JSONObject o : city(c, p))
				if ((district == 0 || o.getInt("districtId") == district) && (cat == 0 || in(c, o, cat)) && o.getString("name").contains(name))
					l.add(new JSONObject(o, ROW));
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		case "/coupon/topCategory.htm":
		case "/coupon/group.htm":
		case "/bossCategory/second.htm": {
			// 顶级类目; topCategory 和 group 只取本城有券的, group 带上其中的券, second 带上子类目
			JSONArray a = new JSONArray(), cs = c.getJSONArray("categories");
			for (int i = 0; i < cs.length(); i++) {
				JSONObject t = cs.getJSONObject(i), o = new JSONObject(t, new String[] { "id", "name" });
				JSONArray list = new JSONArray();
				if (t.getInt("pid") != 0) continue;
				if (path.equals("/bossCategory/second.htm")) {
					for (int j = 0; j < cs.length(); j++)
						if (cs.getJSONObject(j).getInt("pid") == t.getInt("id")) list.put(new JSONObject(cs.getJSONObject(j), new String[] { "id", "name" }));
					a.put(o.put("list", list));
					continue;
				}
				for (JSONObject k : city(c, p))
					if (in(c, k, t.getInt("id"))) list.put(new JSONObject(k, ROW));
				if (list.length() > 0) a.put(path.endsWith("group.htm") ? o.put("list", list) : o);
			}
			return env(true, "", d.put("result", a));
		}
		}
		if (m == null) return env(false, "请先登录", d);
		JSONArray ms = c.getJSONArray("members");
		switch (path) {
		case "/couponMember/list.htm": {
			// status -1: 全部, 0: 未使用 (含过期), 1: 已使用 (状态1到3); serverDate: 服务器时间, 客户端据此判断过期
			List<JSONObject> l = new ArrayList<>();
			String now = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
			int status = num(p.get("status"), -1);
			for (JSONObject o : mine(m, ms)) {
				if (status != -1 && Math.min(o.getInt("status"), 1) != status) continue;
				JSONObject k = find(c.getJSONArray("coupons"), o.getLong("couponId"));
				l.add(new JSONObject(k, ROW).put("cmid", o.getString("cmid")).put("snCode", o.getString("snCode")).put("status", o.getInt("status")).put("serverDate", now));
			}
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		case "/couponMember/delWithdraw.htm":
			for (int i = 0; i < ms.length(); i++)
				if (ms.getJSONObject(i).getString("cmid").equals(p.get("cmid")) && ms.getJSONObject(i).getLong("memberId") == m.getLong("id")) {
					ms.remove(i);
					return env(true, "删除成功", d);
				}
			return env(false, "您没有这张现金券", d);
		}
		return null;
	}

	/** The coupons of the city asked. */
	static List<JSONObject> city(JSONObject c, Map<String, String> p) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = c.getJSONArray("coupons");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("cityId").equals(p.get("cityId"))) l.add(a.getJSONObject(i));
		return l;
	}

	/** Whether the coupon is of the category or of one of its sub-categories. */
	static boolean in(JSONObject c, JSONObject o, int cat) throws Exception {
		JSONObject k = find(c.getJSONArray("categories"), o.getLong("categoryId"));
		return o.getInt("categoryId") == cat || k != null && k.getInt("pid") == cat;
	}

	static JSONObject find(JSONArray a, long id) throws Exception {
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getLong("id") == id) return a.getJSONObject(i);
		return null;
	}

	/** The member's received coupons. */
	static List<JSONObject> mine(JSONObject m, JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getLong("memberId") == m.getLong("id")) l.add(a.getJSONObject(i));
		return l;
	}
}
