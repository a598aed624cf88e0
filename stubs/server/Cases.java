/* Stand-in backend, the decoration cases (/bossCase/*): the cases filtered by style, layout (model), the city (isLocal)
   and a 3D panorama (has3d), paged; the style and layout tags; a case's pictures, likes, views and designer; the member's
   likes and favourites, each a toggle. Rows are seed.json's "cases": tags{style[{id,name}],model[...]}, cases[{id,cityId,
   title,pic,height,style,model,panoramicUrl,pv,likeCount,pics,linkName,linkMobile,linkQq,linkWeixin}],
   loves[{caseId,memberId}], favorites[{caseId,memberId}]. StandInServer.answer hands these paths here. */
package stubs.server;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Cases {
	static final String[] ROW = { "id", "title", "pic", "height", "pv", "likeCount", "panoramicUrl" };

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), c = db.getJSONObject("cases");
		JSONArray cases = c.getJSONArray("cases");
		String me = m == null ? "" : m.getString("id");
		if (path.equals("/bossCase/tag.htm")) return env(true, "", d.put("result", c.getJSONObject("tags")));
		if (path.equals("/bossCase/list.htm")) {
			long style = num(p.get("style"), -1), model = num(p.get("model"), -1);
			boolean local = "true".equals(p.get("isLocal")), has3d = "1".equals(p.get("has3d"));
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < cases.length(); i++) {
				JSONObject o = cases.getJSONObject(i);
				if ((style == -1 || o.getLong("style") == style) && (model == -1 || o.getLong("model") == model)
						&& (!local || o.getString("cityId").equals(p.get("cityId"))) && (!has3d || !blank(o.optString("panoramicUrl"))))
					l.add(mine(c, o, m, new JSONObject(o, ROW)));
			}
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		if (path.equals("/bossCase/favorite.htm")) {
			// 我的收藏: 后收藏的在前
			if (m == null) return env(false, "请先登录", d);
			List<JSONObject> l = new ArrayList<>();
			JSONArray fs = c.getJSONArray("favorites");
			for (int i = fs.length() - 1; i >= 0; i--)
				for (int j = 0; j < cases.length(); j++)
					if (fs.getJSONObject(i).getString("memberId").equals(me) && cases.getJSONObject(j).getString("id").equals(fs.getJSONObject(i).getString("caseId")))
						l.add(mine(c, cases.getJSONObject(j), m, new JSONObject(cases.getJSONObject(j), ROW)));
			return env(true, "", d.put("pageBean", pageBean(l, p)));
		}
		JSONObject o = null;
		for (int i = 0; i < cases.length(); i++)
			if (cases.getJSONObject(i).getString("id").equals(p.get("caseId"))) o = cases.getJSONObject(i);
		if (o == null) return env(false, "该案例不存在", d);
		switch (path) {
		case "/bossCase/detail.htm":
			return env(true, "", d.put("result", mine(c, o, m, new JSONObject(o, new String[] { "id", "pv", "likeCount", "pics", "linkName", "linkMobile", "linkQq", "linkWeixin" }))));
		case "/bossCase/addLove.htm":
		case "/bossCase/addFavorite.htm": {
			if (m == null) return env(false, "请先登录", d);
			String k = path.endsWith("Love.htm") ? "love" : "favorite";
			boolean had = toggle(c.getJSONArray(k + "s"), "caseId", o.getLong("id"), m);
			if (k.equals("love")) o.put("likeCount", o.getInt("likeCount") + (had ? -1 : 1));
			return env(true, "", mine(c, o, m, d.put("likeCount", o.getInt("likeCount"))));
		}
		}
		return null;
	}

	/** The row with the member's love and favorite (1 or 0). */
	static JSONObject mine(JSONObject c, JSONObject o, JSONObject m, JSONObject r) throws Exception {
		for (String k : new String[] { "love", "favorite" })
			r.put(k, has(c.getJSONArray(k + "s"), "caseId", o.getLong("id"), m) ? 1 : 0);
		return r;
	}
}
