/* Stand-in backend, the merchant and loan part: nearby merchants (/shop/scope, seed.json's "shops": place ids
   from the region table, longitude/latitude of the shop), the gift outlets (/appActivity: a shop's "gift"
   {joinId,totalCount,takeCount}; a member's take in "takes", status 0 outlet chosen, 1 handed over by the shop,
   2 receipt confirmed) and decoration-loan applications (/bossApplyLoan/add, kept in "loans").
   StandInServer.answer hands these paths here. */
package stubs.server;

import java.util.*;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Shops {
	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject();
		if (path.startsWith("/appActivity/")) return gift(path, p, m);
		switch (path) {
		case "/shop/scope.htm": {
			// 离所给位置由近到远; distance 为米
			double lng = Double.parseDouble(p.getOrDefault("longitude", "0")), lat = Double.parseDouble(p.getOrDefault("latitude", "0"));
			return env(true, "", d.put("pageBean", pageBean(near(p, false), p)));
		}
		case "/bossApplyLoan/add.htm": {
			String name = p.get("name"), mobile = p.get("mobile");
			if (num(p.get("cityId"), 0) <= 0) return env(false, "请选择居住地城市", d);
			if (blank(name) || !name.matches("[\\u4e00-\\u9fa5A-Za-z]+")) return env(false, "姓名必须是中文或英文组成", d);
			if (mobile == null || !mobile.matches("1[358]\\d{9}")) return env(false, "手机号码必须是13,15,18开头的11位数字", d);
			if (blank(p.get("birth"))) return env(false, "出生日期不能为空", d);
			JSONObject r = new JSONObject().put("id", db.getJSONArray("loans").length() + 1);
			for (String k : new String[] { "cityId", "name", "mobile", "sex", "birth", "amount", "address" }) r.put(k, p.getOrDefault(k, ""));
			db.getJSONArray("loans").put(r);
			return env(true, "申请已提交，我们会尽快与您联系", d);
		}
		}
		return null;
	}

	/** 商户离所给位置由近到远, distance 为米; gifts: 只要有礼品的, 按 cityId、district、distance(公里) 筛选 (0 为不限) */
	static List<JSONObject> near(Map<String, String> p, boolean gifts) throws Exception {
		double lng = Double.parseDouble(p.getOrDefault("longitude", "0")), lat = Double.parseDouble(p.getOrDefault("latitude", "0"));
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < db.getJSONArray("shops").length(); i++) {
			JSONObject s = new JSONObject(db.getJSONArray("shops").getJSONObject(i).toString()), g = s.optJSONObject("gift");
			long dis = metres(lng, lat, s.getDouble("longitude"), s.getDouble("latitude"));
			if (gifts && (g == null || !in(p, "cityId", s) || !in(p, "district", s) || num(p.get("distance"), 0) > 0 && dis > num(p.get("distance"), 0) * 1000L)) continue;
			for (Iterator<String> k = g != null ? g.keys() : Collections.emptyIterator(); k.hasNext();) {
				String n = k.next();
				s.put(n, g.get(n));
			}
			s.remove("gift");
			l.add(s.put("distance", dis).put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/buy/" + s.get("id") + ".htm"));
		}
		l.sort(Comparator.comparingLong(s -> s.optLong("distance")));
		return l;
	}

	static boolean in(Map<String, String> p, String k, JSONObject s) {
		return num(p.get(k), 0) == 0 || num(p.get(k), 0) == s.optInt(k);
	}

	/** 送礼品: 门店列表, 我的领取, 领取 (选门店), 更换门店 (撤销未交付的领取), 确认收到 */
	static JSONObject gift(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject();
		if (path.equals("/appActivity/list.htm")) return env(true, "", d.put("pageBean", pageBean(near(p, true), p)));
		if (m == null) return env(false, "请先登录", d);
		JSONObject t = find("takes", "memberId", m.getString("id"));
		switch (path) {
		case "/appActivity/info.htm":
			return env(true, "", d.put("result", t != null ? t : new JSONObject().put("id", 0).put("activityJoinId", 0)));
		case "/appActivity/take.htm": {
			JSONObject g = null;
			for (int i = 0; i < db.getJSONArray("shops").length(); i++) {
				JSONObject o = db.getJSONArray("shops").getJSONObject(i).optJSONObject("gift");
				if (o != null && o.getString("joinId").equals(p.get("joinId"))) g = o;
			}
			if (g == null) return env(false, "门店不存在", d);
			if (t != null) return env(false, "您已选择了领取门店", d);
			if (g.getInt("takeCount") >= g.getInt("totalCount")) return env(false, "礼品已领完", d);
			g.put("takeCount", g.getInt("takeCount") + 1);
			long id = 0;
			for (int i = 0; i < db.getJSONArray("takes").length(); i++) id = Math.max(id, db.getJSONArray("takes").getJSONObject(i).getLong("id"));
			db.getJSONArray("takes").put(new JSONObject().put("id", id + 1).put("memberId", m.getLong("id")).put("activityJoinId", g.getLong("joinId")).put("status", 0));
			return env(true, "领取成功，请到门店领取礼品", d);
		}
		case "/appActivity/del.htm":
			if (t == null || t.getInt("status") != 0) return env(false, "没有可更换的门店", d);
			for (int i = 0; i < db.getJSONArray("shops").length(); i++) {
				JSONObject o = db.getJSONArray("shops").getJSONObject(i).optJSONObject("gift");
				if (o != null && o.getLong("joinId") == t.getLong("activityJoinId")) o.put("takeCount", o.getInt("takeCount") - 1);
			}
			for (int i = db.getJSONArray("takes").length() - 1; i >= 0; i--)
				if (db.getJSONArray("takes").getJSONObject(i) == t) db.getJSONArray("takes").remove(i);
			return env(true, "请重新选择门店", d);
		case "/appActivity/confirm.htm":
			if (t == null || t.getInt("status") != 1) return env(false, "没有待确认的礼品", d);
			t.put("status", 2);
			return env(true, "确认领取成功", d);
		}
		return null;
	}

	/** 两点间的距离(米), 球面 */
	static long metres(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}
}
