/* Stand-in backend, the coupon part (/coupon/*, /bossCategory/second.htm, /couponMember/list and delWithdraw): a city's
   coupons by district, category (a top category takes in its sub-categories) and name, paged; the hot categories and the
   groups of a city; the member's received coupons by status, and deleting one. Rows are seed.json's "coupons":
   categories[{id,pid,name}], coupons[{id,cityId,districtId,categoryId,name,amount,style,views,haveGetCount,endDate}],
   members[{cmid,memberId,couponId,snCode,status}], changed by the requests. StandInServer.answer hands these paths here.
   Also a coupon's details (its shop from seed.json's "shops", names from "regions"), favourites (favorites[{memberId,couponId}]) and their list,
   receiving as a member (a bound phone needed) or by mobile and SMS code (checkType 11), refused past count or personLimit,
   a merchant's look-up and confirmation of a member's coupon, and asking its cash-back (into caccounts.withdraws). */
package stubs.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Coupons {
	static final String[] ROW = { "id", "name", "amount", "style", "endDate", "views", "haveGetCount" };

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), c = db.getJSONObject("coupons");
		JSONArray ms = c.getJSONArray("members");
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
		case "/coupon/detail.htm": {
			JSONObject k = find(c.getJSONArray("coupons"), num(p.get("id"), 0));
			if (k == null) return env(false, "现金券不存在", d);
			k.put("views", k.getInt("views") + 1);
			JSONObject r = new JSONObject(k, new String[] { "id", "name", "amount", "style", "endDate", "views", "haveGetCount", "count", "personLimit" });
			JSONObject shop = StandInServer.find("shops", "id", k.optString("shopId"));
			if (shop == null) shop = new JSONObject();
			r.put("title", k.optString("title", k.getString("name"))).put("memo", k.optString("memo")).put("serverDate", now())
					.put("receiveNum", m == null ? 0 : taken(ms, m, k)).put("favorite", has(c.getJSONArray("favorites"), "couponId", k.getLong("id"), m) ? 1 : 0)
					.put("shopName", shop.optString("name")).put("logo", shop.optString("logo")).put("url", shop.optString("url"))
					.put("mobile", shop.optString("mobile")).put("phone", shop.optString("phone")).put("address", shop.optString("address"))
					.put("provinceName", region(shop.optString("provinceId"))).put("cityName", region(shop.optString("cityId"))).put("districtName", region(shop.optString("district")));
			return env(true, "", d.put("result", r));
		}
		case "/coupon/isReceive.htm":
		case "/coupon/receive.htm": {
			// 免登录领取: 先查这个手机号还能不能领, 再凭 checkType 11 的短信验证码领到这个手机号的会员名下 (没有就建一个)
			JSONObject k = find(c.getJSONArray("coupons"), num(p.get("couponId"), 0)), o = StandInServer.find("members", "mobilePhone", p.get("mobile"));
			String no = refuse(ms, k, o);
			if (path.endsWith("isReceive.htm")) return env(true, no == null ? "" : no, d.put("result", no == null));
			String[] s = signs.get(p.get("sign"));
			if (s == null || !s[0].equals(p.get("mobile")) || !s[1].equals("11") || !s[2].equals(p.get("code"))) return env(false, "验证码错误", d);
			if (no != null) return env(false, no, d);
			signs.remove(p.get("sign"));
			return receive(ms, k, o == null ? register(p.get("mobile")) : o);
		}
		}
		if (m == null) return env(false, "请先登录", d);
		switch (path) {
		case "/couponMember/list.htm": {
			// status -1: 全部, 0: 未使用 (含过期), 1: 已使用 (状态1到3); serverDate: 服务器时间, 客户端据此判断过期
			List<JSONObject> l = new ArrayList<>();
			String now = now();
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
		case "/couponMember/favorite.htm": {
			// 我的收藏: 后收藏的在前
			List<JSONObject> l = new ArrayList<>();
			JSONArray fs = c.getJSONArray("favorites");
			for (int i = fs.length() - 1; i >= 0; i--)
				if (fs.getJSONObject(i).getLong("memberId") == m.getLong("id")) l.add(new JSONObject(find(c.getJSONArray("coupons"), fs.getJSONObject(i).getLong("couponId")), ROW));
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		case "/couponMember/addFavorite.htm":
			return env(true, "", d.put("favorite", toggle(c.getJSONArray("favorites"), "couponId", num(p.get("couponId"), 0), m) ? 0 : 1));
		case "/couponMember/receive.htm": {
			JSONObject k = find(c.getJSONArray("coupons"), num(p.get("couponId"), 0));
			if (blank(m.optString("mobilePhone"))) return env(false, "请先绑定手机号码", d);
			String no = refuse(ms, k, m);
			return no != null ? env(false, no, d) : receive(ms, k, m);
		}
		case "/couponMember/detail.htm":
		case "/couponMember/verification.htm": {
			// 商户扫会员的券: 查看券, 核销 (只有未使用的券能核销)
			JSONObject o = null;
			for (int i = 0; i < ms.length(); i++)
				if (ms.getJSONObject(i).getString("cmid").equals(p.get("cmid"))) o = ms.getJSONObject(i);
			if (o == null) return env(false, "现金券不存在", d);
			if (o.getInt("status") != 0) return env(false, "该现金券已核销", d);
			if (path.endsWith("verification.htm")) {
				o.put("status", 1);
				return env(true, "核销成功", d);
			}
			JSONObject k = find(c.getJSONArray("coupons"), o.getLong("couponId"));
			JSONObject r = new JSONObject(k, new String[] { "name", "amount" }).put("id", o.getLong("cmid")).put("snCode", o.getString("snCode"))
					.put("getTime", o.getString("getTime")).put("title", k.optString("title", k.getString("name"))).put("excess", k.optString("excess"))
					.put("mobile", StandInServer.find("members", "id", o.getString("memberId")).optString("mobilePhone"));
			return env(true, "", d.put("result", r));
		}
		case "/couponMember/withdraw.htm": {
			// 返现: 自己的、已使用的券, 返到自己的账号
			JSONObject a = Accounts.find(db.getJSONObject("caccounts"), p.get("accountId"));
			for (JSONObject o : mine(m, ms)) {
				if (!o.getString("cmid").equals(p.get("cmid"))) continue;
				if (o.getInt("status") != 1) return env(false, "该现金券不能提现", d);
				if (a == null || a.getLong("memberId") != m.getLong("id")) return env(false, "请选择收款账号", d);
				o.put("status", 2);
				db.getJSONObject("caccounts").getJSONArray("withdraws").put(new JSONObject().put("cmid", o.getString("cmid")).put("memberId", m.getLong("id"))
						.put("accountId", a.getLong("id")).put("amount", find(c.getJSONArray("coupons"), o.getLong("couponId")).getString("amount"))
						.put("snCode", o.getString("snCode")).put("createTime", now()).put("payTime", ""));
				return env(true, "提交成功", d);
			}
			return env(false, "您没有这张现金券", d);
		}
		}
		return null;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String region(String id) throws Exception {
		JSONObject r = StandInServer.find("regions", "id", id);
		return r == null ? "" : r.getString("name");
	}

	/** How many of the coupon the member has taken. */
	static int taken(JSONArray ms, JSONObject m, JSONObject k) throws Exception {
		int n = 0;
		for (JSONObject o : mine(m, ms)) if (o.getLong("couponId") == k.getLong("id")) n++;
		return n;
	}

	/** Why the member (null: a mobile not yet a member) may not take the coupon, or null. */
	static String refuse(JSONArray ms, JSONObject k, JSONObject m) throws Exception {
		if (k == null) return "现金券不存在";
		if (k.getString("endDate").compareTo(now()) < 0) return "现金券已过期";
		if (k.optInt("count") > 0 && k.getInt("haveGetCount") >= k.getInt("count")) return "现金券已领完";
		if (m != null && k.optInt("personLimit") > 0 && taken(ms, m, k) >= k.getInt("personLimit")) return "已领取上限";
		return null;
	}

	static JSONObject receive(JSONArray ms, JSONObject k, JSONObject m) throws Exception {
		long cmid = 7000;
		for (int i = 0; i < ms.length(); i++) cmid = Math.max(cmid, ms.getJSONObject(i).getLong("cmid"));
		ms.put(new JSONObject().put("cmid", String.valueOf(cmid + 1)).put("memberId", m.getLong("id")).put("couponId", k.getLong("id"))
				.put("snCode", "C" + now().replaceAll("\\D", "").substring(0, 8) + (cmid + 1)).put("status", 0).put("getTime", now()));
		k.put("haveGetCount", k.getInt("haveGetCount") + 1);
		return env(true, "领取成功", new JSONObject());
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
