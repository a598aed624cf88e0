/* Stand-in backend, the camera part (/bossMonitor*, /member/find.htm): the member's own and shared cameras, binding by SN,
   shares (QR code, or to a member found by mobile or name), cover, cloud-storage switch, and the cloud and SD-card recordings. Rows are seed.json's
   "cameras" (memberId 0 = not bound; shares[{shareMemberId,isDelete,createTime}]) and "records" (type cloud
   or card; times "yyyy-MM-dd HH:mm:ss", local), changed by the requests. StandInServer.answer hands these paths here. */
package stubs.server;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Cameras {
	/** 分享二维码: the app's download address with the share parameters (TckUtil.scannerResult reads them). */
	static final String SHARE_URL = "http://m.app.shop.example?codeType=shareMonitor&monitorId=";

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), c = find("cameras", p.containsKey("monitorId") ? "monitorId" : "deviceId", p.getOrDefault("monitorId", p.get("deviceId")));
		// 查设备绑定和在线状态不用登录, 其余要登录
		if (m == null && !path.matches("/bossMonitor/(hasBind|online)\\.htm")) return env(false, "请先登录", d);
		String me = m == null ? null : m.getString("id");
		boolean main = c != null && c.getString("memberId").equals(me), shared = c != null && share(c, me) != null && share(c, me).getInt("isDelete") == 0;
		switch (path) {
		case "/bossMonitorMember/list.htm": {
			// 自己的摄像头在前, 然后是分享给自己的 (isShares); totalDevicesNum: 所有已绑定的摄像头
			JSONArray a = new JSONArray(), cs = db.getJSONArray("cameras");
			int n = 0;
			for (int i = 0; i < cs.length(); i++) n += cs.getJSONObject(i).getLong("memberId") > 0 ? 1 : 0;
			for (JSONObject o : all("cameras", "memberId", me)) a.put(row(o, true));
			for (int i = 0; "true".equals(p.get("isShares")) && i < cs.length(); i++) {
				JSONObject o = share(cs.getJSONObject(i), me);
				if (o != null && o.getInt("isDelete") == 0) a.put(row(cs.getJSONObject(i), false));
			}
			return env(true, "", d.put("result", a).put("totalDevicesNum", n));
		}
		case "/bossMonitor/hasBind.htm": {
			boolean bound = c != null && c.getLong("memberId") > 0;
			return env(true, bound ? "该摄像头已被绑定" : "", d.put("result", bound));
		}
		case "/bossMonitor/online.htm":
			return env(true, "", d.put("result", c != null && c.optBoolean("online")));
		case "/bossMonitorMember/insert.htm":
			if (c != null && c.getLong("memberId") > 0) return env(false, "该摄像头已被绑定", d);
			if (blank(p.get("deviceId")) || blank(p.get("name"))) return env(false, "序列号和名称不能为空", d);
			if (c == null) {
				long id = 0;
				for (int i = 0; i < db.getJSONArray("cameras").length(); i++) id = Math.max(id, db.getJSONArray("cameras").getJSONObject(i).getLong("monitorId"));
				db.getJSONArray("cameras").put(c = new JSONObject().put("monitorId", id + 1).put("deviceId", p.get("deviceId")).put("channelId", "0").put("pic", "")
						.put("sdState", 2).put("online", true));
			}
			c.put("memberId", m.getLong("id")).put("name", p.get("name")).put("shares", new JSONArray());
			return env(true, "添加成功", d);
		case "/bossMonitor/unbind.htm":
		case "/bossMonitorMember/del.htm":
			// 主绑用户解绑 (分享随之取消); 被分享的用户解除分享
			if (main) c.put("memberId", 0).put("shares", new JSONArray());
			else if (shared) c.getJSONArray("shares").remove(index(c, me));
			else return env(false, "您没有这个摄像头", d);
			return env(true, main ? "解绑成功" : "解除分享成功", d);
		case "/bossMonitorMember/exist.htm":
			// 添加前查序列号: 已被添加 (绑定) 的不能再添加
			return env(true, "", d.put("result", c != null && c.getLong("memberId") > 0));
		case "/member/find.htm": {
			// 按手机号或用户名找用户
			JSONObject u = user(p.get("user"));
			return u == null ? env(false, "用户不存在", d) : env(true, "", d.put("result", new JSONObject(u, new String[] { "id", "name", "mobilePhone", "avatar" })));
		}
		case "/bossMonitorMember/share.htm": {
			// 扫分享二维码: 加为被分享的用户; 带 user (ShareMonitorActivity): 主绑用户分享给这个用户
			JSONObject u = p.containsKey("user") ? user(p.get("user")) : m;
			if (c == null || c.getLong("memberId") == 0) return env(false, "摄像头不存在", d);
			if (u != m && !main) return env(false, "您没有这个摄像头的权限", d);
			if (u == null) return env(false, "用户不存在", d);
			if (c.getString("memberId").equals(u.getString("id")) || share(c, u.getString("id")) != null) return env(false, u == m ? "您已添加过这个摄像头" : "该用户已有这个摄像头", d);
			c.getJSONArray("shares").put(new JSONObject().put("shareMemberId", u.getLong("id")).put("isDelete", 0).put("createTime", Coupons.now()));
			return env(true, "分享成功", d);
		}
		case "/bossMonitor/storageSwitch.htm":
			m.put("monitorSwitch", "true".equals(p.get("isOpen")) ? 1 : 0);
			return env(true, "", d);
		}
		// 以下只限主绑用户, 录像也可由被分享的用户查看
		if (!path.matches("/bossMonitor(Member/(pic|shares|manageShare)|/(delRecord|get\\w*Record\\w*))\\.htm")) return null;
		if (!main && !(shared && path.matches(".*/get\\w*Record\\w*\\.htm"))) return env(false, "您没有这个摄像头的权限", d);
		switch (path) {
		case "/bossMonitorMember/pic.htm":
			c.put("pic", p.getOrDefault("pic", ""));
			return env(true, "封面已修改", d);
		case "/bossMonitorMember/shares.htm":
			return env(true, "", d.put("result", shares(c)));
		case "/bossMonitorMember/manageShare.htm": {
			JSONObject o = share(c, p.get("shareMemberId"));
			if (o == null) return env(false, "该用户没有这个分享", d);
			o.put("isDelete", num(p.get("isDelete"), 0) == 1 ? 1 : 0);
			return env(true, o.getInt("isDelete") == 1 ? "分享已关闭" : "分享已开启", d);
		}
		case "/bossMonitor/delRecord.htm": {
			List<String> ids = Arrays.asList(p.getOrDefault("recordId", "").split(","));
			JSONArray rs = db.getJSONArray("records");
			for (int i = rs.length() - 1; i >= 0; i--)
				if (rs.getJSONObject(i).getString("deviceId").equals(c.getString("deviceId")) && ids.contains(rs.getJSONObject(i).optString("recordId"))) rs.remove(i);
			return env(true, "删除成功", d);
		}
		case "/bossMonitor/getRecords.htm":
		case "/bossMonitor/getCardRecords.htm": {
			// 一段时间内 (beginTime 到 endTime) 的云录像或SD卡录像, 按开始时间; 云录像的时间为秒
			boolean cloud = path.endsWith("getRecords.htm");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject r : records(c, cloud ? "cloud" : "card"))
				if (r.getString("beginTime").compareTo(p.getOrDefault("beginTime", "")) >= 0 && r.getString("beginTime").compareTo(p.getOrDefault("endTime", "")) <= 0)
					rows.add(cloud ? new JSONObject(r, new String[] { "recordId", "recordPath", "thumbUrl" }).put("beginTime", sec(r, "beginTime")).put("endTime", sec(r, "endTime"))
							: new JSONObject(r, new String[] { "channelId", "beginTime", "endTime" }));
			JSONObject pb = pageBean(rows, p);
			int page = pb.getInt("page"), size = pb.getInt("pageSize");
			return env(true, "", d.put("pageBean", pb.put("nextPage", page < pb.getInt("pages") ? page + 1 : page).put("endItem", Math.min(rows.size(), page * size))));
		}
		case "/bossMonitor/getRecordUrl.htm":
			for (JSONObject r : records(c, "cloud"))
				if (r.getString("recordId").equals(p.get("recordId"))) return env(true, "", d.put("urlById", r.getString("recordPath")));
			return env(false, "录像不存在", d);
		case "/bossMonitor/getCardRecordUrl.htm":
			// SD卡录像回放: 设备的 rtsp 流
			for (JSONObject r : records(c, "card"))
				if (r.getString("channelId").equals(p.get("channelId")) && r.getString("beginTime").equals(p.get("beginTime")) && r.getString("endTime").equals(p.get("endTime")))
					return env(true, "", d.put("result", "rtsp://127.0.0.1:" + server.getAddress().getPort() + "/" + c.getString("deviceId") + "/" + r.getString("channelId")
							+ "?type=" + p.get("type") + "&beginTime=" + r.getString("beginTime") + "&endTime=" + r.getString("endTime")));
			return env(false, "录像不存在", d);
		}
		return null;
	}

	/** The camera as the list and the player read it: isMain 1 for the member's own, with its shares and share QR. */
	static JSONObject row(JSONObject c, boolean main) throws Exception {
		return new JSONObject(c, new String[] { "monitorId", "deviceId", "channelId", "name", "pic", "sdState" }).put("isMain", main ? 1 : 0)
				.put("qrCode", main ? SHARE_URL + c.get("monitorId") : "").put("shares", main ? shares(c) : new JSONArray());
	}

	/** The camera's shares with the member's mobile and name. */
	static JSONArray shares(JSONObject c) throws Exception {
		JSONArray a = new JSONArray(), s = c.getJSONArray("shares");
		for (int i = 0; i < s.length(); i++) {
			JSONObject u = find("members", "id", s.getJSONObject(i).getString("shareMemberId"));
			a.put(new JSONObject(s.getJSONObject(i), new String[] { "shareMemberId", "isDelete", "createTime" }).put("mobile", u.optString("mobilePhone")).put("name", u.getString("name")));
		}
		return a;
	}

	/** The member with the mobile or name. */
	static JSONObject user(String user) throws Exception {
		return find("members", "mobilePhone", user) != null ? find("members", "mobilePhone", user) : find("members", "name", user);
	}

	static JSONObject share(JSONObject c, String memberId) throws Exception {
		int i = index(c, memberId);
		return i < 0 ? null : c.getJSONArray("shares").getJSONObject(i);
	}

	static int index(JSONObject c, String memberId) throws Exception {
		JSONArray s = c.getJSONArray("shares");
		for (int i = 0; i < s.length(); i++)
			if (s.getJSONObject(i).getString("shareMemberId").equals(memberId)) return i;
		return -1;
	}

	/** The camera's cloud or card records, by begin time. */
	static List<JSONObject> records(JSONObject c, String type) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : all("records", "deviceId", c.getString("deviceId")))
			if (r.getString("type").equals(type)) l.add(r);
		l.sort(Comparator.comparing(r -> r.optString("beginTime")));
		return l;
	}

	/** Seconds since the epoch of a local "yyyy-MM-dd HH:mm:ss". */
	static long sec(JSONObject r, String key) throws Exception {
		return LocalDateTime.parse(r.getString(key).replace(' ', 'T')).atZone(ZoneId.systemDefault()).toEpochSecond();
	}
}
