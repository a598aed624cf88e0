/* Stand-in backend, the location part: /region/point.htm answers the province and city of the city of seed.json's
   "cityPoints" {regionId, longitude, latitude} nearest to the coordinates given; /memberPoint/edit.htm keeps the
   member's longitude and latitude. StandInServer.answer hands these paths here. */
package stubs.server;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Points {
	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		double lng = Double.parseDouble(p.getOrDefault("longitude", "0")), lat = Double.parseDouble(p.getOrDefault("latitude", "0"));
		if (path.equals("/memberPoint/edit.htm")) {
			m.put("longitude", lng).put("latitude", lat);
			return env(true, "", new JSONObject());
		}
		JSONArray a = db.getJSONArray("cityPoints");
		JSONObject near = a.getJSONObject(0);
		for (int i = 1; i < a.length(); i++)
			if (metres(lng, lat, a.getJSONObject(i)) < metres(lng, lat, near)) near = a.getJSONObject(i);
		JSONObject city = find("regions", "id", near.getString("regionId")), province = find("regions", "id", city.getString("pid"));
		return env(true, "", new JSONObject().put("result", new JSONObject().put("province", province.getString("name")).put("city", city.getString("name"))));
	}

	static long metres(double lng, double lat, JSONObject c) throws Exception {
		return Shops.metres(lng, lat, c.getDouble("longitude"), c.getDouble("latitude"));
	}
}
