/* Stand-in backend, the daily free trials (/dailyFree/*, /freeJoin/*): a city's trials with their phases (start, end and
   draw times, given in seed.json's "free" as minutes from the server's start), the member's reminders, favourites (and their list)
   and entries (joining needs a bound phone and the running phase), the winners of a drawn trial (its entries of status 2 or 3)
   and the merchant's check of a winning entry (status 2 → 3; a confirmed one is refused). Rows are seed.json's "free":
   trials[{id,cityId,title,pic,shopPrice,personLimit,start,end,result,shopName,...}], joins[{joinId,freeId,memberId,code,
   snCode,status,joined}], reminders[{freeId,memberId,mobile}], favorites[{freeId,memberId}]. StandInServer.answer hands
   these paths here. */
package stubs.server;

import java.time.LocalDateTime;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Free {
	static final String[] ROW = { "id", "title", "pic", "shopPrice", "startTime", "endTime", "resultTime" };
	static final LocalDateTime START = LocalDateTime.now().withNano(0);

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), f = db.getJSONObject("free");
		JSONArray trials = f.getJSONArray("trials"), joins = f.getJSONArray("joins");
		String now = time(0);
		switch (path) {
		case "/dailyFree/today.htm":
		case "/dailyFree/list.htm": {
			// today: 本城正在进行的; list: 本城全部, 新的在前
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject t : rows(trials, "cityId", p.get("cityId")))
				if (path.endsWith("list.htm") || time(t, "start").compareTo(now) <= 0 && time(t, "end").compareTo(now) > 0) l.add(row(t, joins));
			l.sort(Comparator.comparing((JSONObject o) -> o.optString("startTime")).reversed());
			return env(true, "", path.endsWith("list.htm") ? d.put("pageBean", pageBean(l, p)) : d.put("result", new JSONArray(l)));
		}
		case "/dailyFree/detail.htm": {
			JSONObject t = one(trials, "id", p.get("id"));
			if (t == null) return env(false, "该免单不存在", d);
			JSONObject r = new JSONObject(t.toString()), o = row(t, joins);
			for (String k : o.keySet()) r.put(k, o.get(k));
			JSONArray win = new JSONArray();
			for (JSONObject j : rows(joins, "freeId", t.getString("id"))) {
				JSONObject w = find("members", "id", j.getString("memberId"));
				if (j.getInt("status") >= 2 && w != null) win.put(new JSONObject().put("name", w.getString("name")).put("mobile", w.getString("mobilePhone")).put("code", j.getString("code")));
			}
			String me = m == null ? "" : m.getString("id");
			r.put("winning", win).put("remidn", mine(f.getJSONArray("reminders"), t, me).size()).put("myJoin", mine(joins, t, me).size())
					.put("favorite", mine(f.getJSONArray("favorites"), t, me).size());
			return env(true, "", d.put("result", r));
		}
		}
		if (m == null) return env(false, "请先登录", d);
		String me = m.getString("id");
		switch (path) {
		case "/freeJoin/remidn.htm": {
			JSONObject t = one(trials, "id", p.get("freeId"));
			if (t == null || time(t, "start").compareTo(now) <= 0) return env(false, "活动已开始", d);
			if (!p.getOrDefault("mobile", "").matches("1\\d{10}")) return env(false, "请输入正确的手机号码", d);
			if (mine(f.getJSONArray("reminders"), t, me).isEmpty())
				f.getJSONArray("reminders").put(new JSONObject().put("freeId", t.getLong("id")).put("memberId", m.getLong("id")).put("mobile", p.get("mobile")));
			return env(true, "设置提醒成功", d);
		}
		case "/freeJoin/addFavorite.htm": {
			JSONObject t = one(trials, "id", p.get("freeId"));
			if (t == null) return env(false, "该免单不存在", d);
			boolean had = toggle(f.getJSONArray("favorites"), "freeId", t.getLong("id"), m);
			return env(true, had ? "已取消收藏" : "收藏成功", d.put("favorite", had ? 0 : 1));
		}
		case "/freeJoin/favorite.htm": {
			// 我的收藏: 后收藏的在前
			List<JSONObject> l = new ArrayList<>();
			List<JSONObject> fs = rows(f.getJSONArray("favorites"), "memberId", me);
			for (int i = fs.size() - 1; i >= 0; i--) l.add(row(one(trials, "id", fs.get(i).getString("freeId")), joins));
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		case "/freeJoin/join.htm": {
			JSONObject t = one(trials, "id", p.get("freeId"));
			if (blank(m.optString("mobilePhone"))) return env(false, "请先绑定手机", d);
			if (t == null || time(t, "start").compareTo(now) > 0 || time(t, "end").compareTo(now) <= 0) return env(false, "不在活动时间内", d);
			if (!mine(joins, t, me).isEmpty()) return env(false, "您已参与过本期免单", d);
			long id = 0;
			for (int i = 0; i < joins.length(); i++) id = Math.max(id, joins.getJSONObject(i).getLong("joinId"));
			joins.put(new JSONObject().put("joinId", id + 1).put("freeId", t.getLong("id")).put("memberId", m.getLong("id"))
					.put("code", String.format("%08d", new Random().nextInt(100000000))).put("snCode", "").put("status", 0).put("joinTime", now));
			return env(true, "参与成功", d);
		}
		case "/freeJoin/list.htm": {
			// status 0: 全部; 1 未中奖, 2 未领奖, 3 已领奖 (开奖前都是 0)
			List<JSONObject> l = new ArrayList<>();
			int status = num(p.get("status"), 0);
			for (JSONObject j : rows(joins, "memberId", me))
				if (status == 0 || j.getInt("status") == status) l.add(entry(j, trials, now));
			l.sort(Comparator.comparing((JSONObject o) -> o.optString("joinTime")).reversed());
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		case "/freeJoin/detail.htm":
		case "/freeJoin/verification.htm": {
			// 商家核销: 中奖 (2) 的才能领奖, 领过 (3) 的拒绝
			JSONObject j = one(joins, "joinId", p.get("joinId"));
			if (j == null || j.getInt("status") < 2) return env(false, "该抽奖码没有中奖", d);
			if (j.getInt("status") == 3) return env(false, "该免单已领奖", d);
			if (path.endsWith("detail.htm")) return env(true, "", d.put("result", entry(j, trials, now).put("id", j.getLong("joinId"))));
			j.put("status", 3);
			return env(true, "核销成功", d);
		}
		}
		return null;
	}

	/** A trial as the lists show it: its times, the number of entries and the server's time. */
	static JSONObject row(JSONObject t, JSONArray joins) throws Exception {
		return new JSONObject(t, ROW).put("joinCount", rows(joins, "freeId", t.getString("id")).size()).put("serverDate", time(0));
	}

	/** A member's entry with its trial's title, picture, price and draw time. */
	static JSONObject entry(JSONObject j, JSONArray trials, String now) throws Exception {
		JSONObject t = one(trials, "id", j.getString("freeId")), o = new JSONObject(t, ROW);
		for (String k : new String[] { "joinId", "code", "snCode", "status", "joinTime" }) o.put(k, j.get(k));
		return o.put("serverDate", now);
	}

	/** The trial's time (start, end or result) as "yyyy-MM-dd HH:mm:ss", kept on the row as startTime, endTime, resultTime. */
	static String time(JSONObject t, String k) throws Exception {
		if (!t.has(k + "Time")) t.put(k + "Time", time(t.getLong(k)));
		return t.getString(k + "Time");
	}

	/** The server's start plus the minutes (the seed's times); joinTime likewise from "joined". */
	static String time(long minutes) {
		LocalDateTime at = minutes == 0 ? LocalDateTime.now().withNano(0) : START.plusMinutes(minutes);
		return at.toString().replace('T', ' ') + (at.getSecond() == 0 ? ":00" : "");
	}

	static List<JSONObject> rows(JSONArray a, String k, String v) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString(k).equals(v)) l.add(init(a.getJSONObject(i)));
		return l;
	}

	static JSONObject one(JSONArray a, String k, String v) throws Exception {
		List<JSONObject> l = rows(a, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The member's rows (reminders, favourites, entries) of the trial. */
	static List<JSONObject> mine(JSONArray a, JSONObject t, String memberId) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : rows(a, "freeId", t.getString("id")))
			if (o.getString("memberId").equals(memberId)) l.add(o);
		return l;
	}

	/** Gives a seed row its times once: a trial's three, an entry's joinTime. */
	static JSONObject init(JSONObject o) throws Exception {
		if (o.has("start")) for (String k : new String[] { "start", "end", "result" }) time(o, k);
		if (o.has("joined") && !o.has("joinTime")) o.put("joinTime", time(o.getLong("joined")));
		return o;
	}
}
