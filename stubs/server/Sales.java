/* Stand-in backend, the activity part (/bossActivity/*, /bossSaleActivity/*, /bossActivitySale/*, /tool/payKeys.htm and the
   pages /page/activityDetail.htm and /cityActivity/*): a city's activities by district and category, nearby (distance in
   metres, nearest first), the city list by type, brand, category, district and sort, paged; details (each look counts a
   view), likes and favourites of the member; sign-ups with the SMS code (checkType 2), one a phone, and special-price claims
   the same way, which log the phone's member in; the pay accounts' keys for a timestampKey that is the gzip of the
   timestamp (an RSA key made at start stands for the Alipay private key). Rows are seed.json's "sales", changed by the
   requests. StandInServer hands these paths here. */
package stubs.server;

import java.security.KeyPairGenerator;
import java.util.*;
import java.util.zip.GZIPInputStream;
import java.io.ByteArrayInputStream;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Sales {
	static final String[] ROW = { "id", "title", "pic", "startDate", "endDate", "pv", "likeCount", "address", "recommendReason", "source", "totalScore" };
	static String privateKey;

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), s = db.getJSONObject("sales");
		JSONObject a = find(s.getJSONArray("activities"), p.getOrDefault("activityId", p.get("id")));
		switch (path) {
		case "/bossActivity/list.htm":
		case "/bossActivity/scope.htm":
		case "/bossActivity/cityList.htm":
		case "/bossActivity/favorite.htm": {
			if (path.endsWith("favorite.htm") && m == null) return env(false, "请先登录", d);
			String source = p.getOrDefault("source", "").trim(), brand = p.getOrDefault("brandName", ""), cat = p.getOrDefault("categoryName", "");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject o : rows(s, "activities")) {
				boolean in = path.endsWith("scope.htm") || path.endsWith("favorite.htm") ? true : o.getString("cityId").equals(p.get("cityId"))
						&& (num(p.get("districtId"), 0) == 0 || o.getInt("districtId") == num(p.get("districtId"), 0))
						&& (num(p.get("categoryId"), 0) == 0 || Coupons.in(db.getJSONObject("coupons"), o, num(p.get("categoryId"), 0)))
						&& (source.isEmpty() || Arrays.asList(source.split(",")).contains(o.getString("source")))
						&& (brand.isEmpty() || brand.equals(o.getString("brandName"))) && (cat.isEmpty() || cat.equals(o.getString("categoryName")));
				if (path.endsWith("favorite.htm")) in = has(s.getJSONArray("favorites"), "activityId", o.getLong("id"), m);
				if (in) l.add(row(s, o, m, p));
			}
			// sort: 0 默认, 1 最新发布, 2 人气最高, 3 评分最高
			int sort = num(p.get("sort"), 0);
			if (path.endsWith("scope.htm")) l.sort(Comparator.comparingLong(o -> o.optLong("distance")));
			else if (sort > 0) l.sort(Comparator.comparingDouble(o -> -(sort == 1 ? o.optLong("id") : sort == 2 ? o.optInt("pv") : o.optDouble("totalScore"))));
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		case "/bossSaleActivity/names.htm": {
			// 本城商家促销的品牌和分类
			Set<String> brands = new LinkedHashSet<>(), cats = new LinkedHashSet<>();
			for (JSONObject o : rows(s, "activities"))
				if (o.getString("cityId").equals(p.get("cityId")) && !o.getString("brandName").isEmpty()) {
					brands.add(o.getString("brandName"));
					cats.add(o.getString("categoryName"));
				}
			return env(true, "", d.put("brandNames", new JSONArray(brands)).put("categoryNames", new JSONArray(cats)));
		}
		case "/bossActivitySale/detail.htm": {
			JSONObject g = find(s.getJSONArray("goods"), p.get("id"));
			return g == null ? env(false, "特价商品不存在", d) : env(true, "", d.put("result", g));
		}
		case "/tool/payKeys.htm": {
			// timestampKey: timestamp 的 gzip (Base64), 对不上的不给
			String key = p.getOrDefault("timestampKey", "").replace(' ', '+'), t;
			try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(key)))) {
				t = new String(z.readAllBytes(), "UTF-8");
			} catch (Exception e) {
				t = null;
			}
			if (t == null || !t.equals(p.get("timestamp"))) return env(false, "签名错误", d);
			if (privateKey == null) privateKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
			JSONObject k = s.getJSONObject("payKeys");
			for (Iterator<String> n = k.keys(); n.hasNext();) {
				String kn = n.next();
				d.put(kn, k.get(kn));
			}
			return env(true, "", d.put("private", privateKey));
		}
		}
		if (a == null) return env(false, "活动不存在", d);
		long id = a.getLong("id");
		switch (path) {
		case "/bossActivity/detail.htm":
		case "/bossActivity/detailRefresh.htm": {
			if (path.endsWith("detail.htm")) a.put("pv", a.getInt("pv") + 1);
			JSONObject r = row(s, a, m, p);
			for (String n : new String[] { "entranceFee", "payWay", "payWayTwo", "payStatus", "couponId", "tel", "provinceId", "cityId", "districtId", "payOnlineMemo" }) r.put(n, a.get(n));
			return env(true, "", path.endsWith("detail.htm") ? d.put("result", r.put("serverDate", Coupons.now())) : d.put("favorite", r.getInt("favorite")));
		}
		case "/bossSaleActivity/category.htm": {
			// 活动的特价和免费商品的分类
			JSONArray sale = new JSONArray(), free = new JSONArray();
			for (JSONObject c : rows(s, "categories"))
				for (JSONObject g : rows(s, "goods"))
					if (c.getLong("activityId") == id && g.getLong("categoryId") == c.getLong("id")) {
						(g.getBoolean("free") ? free : sale).put(new JSONObject(c, new String[] { "id", "name" }));
						break;
					}
			return env(true, "", d.put("sale", sale).put("free", free));
		}
		case "/bossActivity/isSign.htm":
			return env(true, "", d.put("result", signed(s, id, p.get("mobile"))));
		case "/bossActivity/sign.htm":
		case "/bossActivity/getPrice.htm": {
			// 报名 / 获取特价资格: 凭 checkType 2 的短信验证码, 一个手机号一次
			String tel = p.get("telephone");
			String[] c = signs.get(p.get("sign"));
			if (c == null || !c[0].equals(tel) || !c[1].equals("2") || !c[2].equals(p.get("code"))) return env(false, "验证码错误", d);
			if (signed(s, id, tel)) return env(false, path.endsWith("sign.htm") ? "该手机号已经报名" : "该手机号已经获取特价资格", d);
			if (a.getString("endDate").compareTo(Coupons.now()) < 0) return env(false, "该活动已过期", d);
			JSONArray ss = s.getJSONArray("signs");
			JSONObject o = new JSONObject().put("id", ss.length() + 1).put("activityId", id).put("telephone", tel).put("userName", p.getOrDefault("userName", ""))
					.put("address", p.getOrDefault("address", "")).put("payment", num(p.get("payment"), 0)).put("payType", num(p.get("payType"), 0));
			ss.put(o);
			signs.remove(p.get("sign"));
			if (path.endsWith("sign.htm")) return env(true, "报名成功", d.put("id", o.getInt("id")));
			JSONObject who = StandInServer.find("members", "mobilePhone", tel);
			return env(true, "获取成功", d.put("result", pub(who == null ? register(tel) : who)));
		}
		}
		if (m == null) return env(false, "请先登录", d);
		switch (path) {
		case "/bossActivity/addLove.htm": {
			boolean on = !toggle(s.getJSONArray("loves"), "activityId", id, m);
			a.put("likeCount", a.getInt("likeCount") + (on ? 1 : -1));
			return env(true, "", d.put("likeCount", a.getInt("likeCount")).put("love", on ? 1 : 0));
		}
		case "/bossActivity/addFavorite.htm":
			return env(true, "", d.put("favorite", toggle(s.getJSONArray("favorites"), "activityId", id, m) ? 0 : 1));
		}
		return null;
	}

	/** An activity's pages: its details, the group-buy sections, its goods (of a category, 0 all). */
	static String page(String path, Map<String, String> p) throws Exception {
		JSONObject s = db.getJSONObject("sales"), a = find(s.getJSONArray("activities"), p.getOrDefault("activityId", p.get("id")));
		StringBuilder b = new StringBuilder("<html><body>");
		if (path.equals("/cityActivity/saleDetail.htm")) a = find(s.getJSONArray("goods"), p.get("id"));
		if (a == null) return b.append("活动不存在</body></html>").toString();
		b.append("<h3>").append(a.getString("title")).append("</h3>");
		if (path.endsWith("groupon.htm")) b.append("intro".equals(p.get("field")) ? "活动介绍" : "flow".equals(p.get("field")) ? "购买须知" : "活动地图").append("：").append(a.getString("address"));
		for (JSONObject g : path.matches("/cityActivity/(sales|frees)\\.htm") ? rows(s, "goods") : new ArrayList<JSONObject>())
			if (g.getLong("activityId") == a.getLong("id") && g.getBoolean("free") == path.endsWith("frees.htm") && (num(p.get("categoryId"), 0) == 0 || g.getInt("categoryId") == num(p.get("categoryId"), 0)))
				b.append("<p><a href=\"/cityActivity/saleDetail.htm?id=").append(g.get("id")).append("\">").append(g.getString("title")).append("</a></p>");
		return b.append("</body></html>").toString();
	}

	/** An activity as the lists read it, with the member's love and favorite and, when a position is given, its distance. */
	static JSONObject row(JSONObject s, JSONObject o, JSONObject m, Map<String, String> p) throws Exception {
		JSONObject r = new JSONObject(o, ROW).put("love", has(s.getJSONArray("loves"), "activityId", o.getLong("id"), m) ? 1 : 0).put("favorite", has(s.getJSONArray("favorites"), "activityId", o.getLong("id"), m) ? 1 : 0)
				.put("provinceName", Coupons.region(o.getString("provinceId"))).put("cityName", Coupons.region(o.getString("cityId"))).put("districtName", Coupons.region(o.getString("districtId")));
		if (p.containsKey("longitude"))
			r.put("distance", Shops.metres(Double.parseDouble(p.get("longitude")), Double.parseDouble(p.get("latitude")), o.getDouble("longitude"), o.getDouble("latitude")));
		return r;
	}

	static boolean signed(JSONObject s, long id, String tel) throws Exception {
		for (JSONObject o : rows(s, "signs"))
			if (o.getLong("activityId") == id && o.getString("telephone").equals(tel)) return true;
		return false;
	}

	static List<JSONObject> rows(JSONObject s, String table) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < s.getJSONArray(table).length(); i++) l.add(s.getJSONArray(table).getJSONObject(i));
		return l;
	}

	static JSONObject find(JSONArray a, String id) throws Exception {
		return id == null ? null : Coupons.find(a, num(id, 0));
	}
}
