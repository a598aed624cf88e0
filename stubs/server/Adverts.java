/* Stand-in backend, the home adverts (/advert/list.htm): the adverts of the city asked, in their sort order, each its
   image and the link it opens. Rows are seed.json's "adverts" [{id,cityId,image,linkUrl,sort}]. StandInServer.answer hands
   this path here. */
package stubs.server;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Adverts {
	static JSONObject answer(Map<String, String> p) throws Exception {
		List<JSONObject> l = all("adverts", "cityId", p.get("cityId"));
		l.sort(Comparator.comparingInt(r -> r.optInt("sort")));
		JSONArray a = new JSONArray();
		for (JSONObject r : l) a.put(new JSONObject(r, new String[] { "image", "linkUrl" }));
		return env(true, "", new JSONObject().put("result", a));
	}
}
