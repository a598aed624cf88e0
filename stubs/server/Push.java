/* Stand-in backend, the pushed items (/pushMessage/detail.htm: a broadcast; /siteInfo/detail.htm: a member's site message),
   each by id from seed.json's "push": broadcasts[{id,title,author,front,createTime,url,summary,state,type,read}],
   siteInfos[{id,title,sendTime,content,state,memberId,read}]. StandInServer.answer hands these paths here. */
package stubs.server;

import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Push {
	static JSONObject answer(String path, Map<String, String> p) throws Exception {
		JSONArray a = db.getJSONObject("push").getJSONArray(path.startsWith("/pushMessage/") ? "broadcasts" : "siteInfos");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("id").equals(p.get("id"))) return env(true, "", new JSONObject().put("result", a.getJSONObject(i)));
		return env(false, "消息不存在", new JSONObject());
	}
}
