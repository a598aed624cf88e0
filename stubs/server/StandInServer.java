/* Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 at the port of
   R.string.root_url. It keeps its data in memory, loaded at start from seed.json beside this file and
   changed by the requests, and answers the app's envelope {success, message, data} as
   Base64(GZIP(UTF-8 JSON)), the encoding ToolUtil.gunzip reverses. Tests and the start run it in-process. */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.*;

public class StandInServer {
	static final String[] MEMBER = { "id", "androidKey", "name", "avatar", "mobilePhone", "email", "gender", "fcityId", "isBindqq", "isBindwb", "monitorSwitch" };
	static HttpServer server;
	static JSONObject db;
	/** 手机号 → 最后发出的验证码 */
	static final Map<String, String> codes = new HashMap<>();
	/** sign → {mobile, checkType, code} */
	static final Map<String, String[]> signs = new HashMap<>();
	/** 上传的文件: filename → bytes */
	static final Map<String, byte[]> files = new HashMap<>();

	/** Starts the server once per JVM (later calls do nothing), on root_url's port. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		db = new JSONObject(read("stubs/server/seed.json"));
		int port = Integer.parseInt(read("src/main/res/values/urls.xml").replaceAll("(?s).*\"root_url\">[^<]*:(\\d+)<.*", "$1"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
	}

	/** The last SMS code "sent" to the mobile (null when none), as the phone would receive it. */
	public static synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** A copy of a table as the requests left it (feedback, messages, members), for a test or the start to read. */
	public static synchronized JSONArray rows(String table) throws Exception {
		return new JSONArray(db.getJSONArray(table).toString());
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), UTF_8);
	}

	static synchronized void handle(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
			byte[] body = x.getRequestBody().readAllBytes();
			if (path.equals("/other/takeFileTck.htm")) {
				// 上传: multipart; the reply is encoded like every other (FileUtil.upload reverses it)
				send(x, 200, "text/plain", gzip(upload(x, body).toString()));
				return;
			}
			if (path.equals("/download/app.apk")) {
				// 新版安装包 (apk_url): a small file standing in for the package of the server's version
				send(x, 200, "application/vnd.android.package-archive", ("gaea " + db.getJSONObject("app").getString("version")).getBytes(UTF_8));
				return;
			}
			Map<String, String> p = form(new String(body, UTF_8) + "&" + q);
			if (path.matches("/page/activityDetail\\.htm|/cityActivity/.*")) {
				send(x, 200, "text/html; charset=UTF-8", Sales.page(path, p).getBytes(UTF_8));
				return;
			}
			if (path.startsWith("/img/") || path.startsWith("/image/")) {
				byte[] f = files.get((path.startsWith("/img/") ? path : p.getOrDefault("url", "")).replaceFirst(".*?/img/", "").replaceFirst("@\\d+w$", ""));
				send(x, 200, "image/png", f != null ? f : png(num(p.get("width"), num(p.get("diameter"), 100)), num(p.get("height"), num(p.get("diameter"), 100))));
				return;
			}
			JSONObject r = answer(path, p);
			byte[] out = r == null ? new byte[0] : gzip(r.toString());
			send(x, r == null ? 404 : 200, "text/plain; charset=UTF-8", out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(x, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
			}
		}
	}

	/** The envelope of one request, or null for an unknown path. */
	static JSONObject answer(String path, Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		String[] s = signs.get(p.get("sign"));
		JSONObject m = me(p), d = new JSONObject();
		if (path.startsWith("/member") && m == null) return env(false, "请先登录", d);
		if (path.startsWith("/bossMonitor") || path.equals("/member/find.htm")) return Cameras.answer(path, p, m);
		if (path.matches("/coupon/.*|/bossCategory/second\\.htm|/couponMember/(?!lookWithdraw).*")) return Coupons.answer(path, p, m);
		if (path.matches("/bossCaccount/.*|/couponMember/lookWithdraw\\.htm")) return Accounts.answer(path, p, m);
		if (path.matches("/shop/scope\\.htm|/bossApplyLoan/add\\.htm|/appActivity/.*")) return Shops.answer(path, p, m);
		if (path.matches("/dailyFree/.*|/freeJoin/.*")) return Free.answer(path, p, m);
		if (path.startsWith("/bossCase/")) return Cases.answer(path, p, m);
		if (path.matches("/pushMessage/detail\\.htm|/siteInfo/detail\\.htm")) return Push.answer(path, p);
		if (path.matches("/region/point\\.htm|/memberPoint/edit\\.htm")) return Points.answer(path, p, m);
		if (path.equals("/advert/list.htm")) return Adverts.answer(p);
		if (path.matches("/bossActivity/.*|/bossSaleActivity/.*|/bossActivitySale/.*|/tool/payKeys\\.htm")) return Sales.answer(path, p, m);
		switch (path) {
		case "/login/login.htm": {
			m = find("members", "name", p.get("name"));
			if (m == null) m = find("members", "mobilePhone", p.get("name"));
			String pwd = m == null ? null : m.getString("password");
			if (pwd == null || !("true".equals(p.get("isMd5")) ? md5(pwd).equalsIgnoreCase(p.get("pwd")) : pwd.equals(p.get("pwd"))))
				return env(false, "用户名或密码错误", d);
			return env(true, "登录成功", d.put("result", pub(m)));
		}
		case "/login/sendCode.htm": {
			String type = p.getOrDefault("checkType", "");
			if (mobile == null || !mobile.matches("1\\d{10}")) return env(false, "请输入正确的手机号码", d);
			if (type.equals("0") && find("members", "mobilePhone", mobile) != null) return env(false, "该手机号已注册", d);
			if ((type.equals("1") || type.equals("3")) && find("members", "mobilePhone", mobile) == null) return env(false, "该手机号尚未注册", d);
			String code = String.format("%06d", new Random().nextInt(1000000)), sign = UUID.randomUUID().toString().replace("-", "");
			codes.put(mobile, code);
			signs.put(sign, new String[] { mobile, type, code });
			return env(true, "验证码已发送", d.put("result", sign));
		}
		case "/login/checkCode.htm":
			return env(true, "", d.put("result", s != null && s[2].equals(p.get("code"))));
		case "/login/register.htm":
		case "/login/findPwd.htm":
		case "/login/loginBySmsCode.htm":
		case "/member/mobilePhone.htm": {
			// 短信验证: the sign sendCode gave, for this mobile, with its code
			if (s == null || !s[0].equals(mobile) || !s[2].equals(p.getOrDefault("code", p.get("smsCode")))) return env(false, "验证码错误", d);
			JSONObject o = find("members", "mobilePhone", mobile);
			boolean isNew = path.equals("/login/register.htm") || path.equals("/member/mobilePhone.htm");
			if (isNew && o != null) return env(false, "该手机号已注册", d);
			if (!isNew && o == null) return env(false, "该手机号尚未注册", d);
			if (path.endsWith("Pwd.htm") || path.endsWith("register.htm")) {
				if (blank(p.get("pwd"))) return env(false, "密码不能为空", d);
				if (o == null) o = register(mobile);
				o.put("password", p.get("pwd"));
			}
			signs.remove(p.get("sign"));
			if (path.startsWith("/member/")) {
				m.put("mobilePhone", mobile);
				return env(true, "手机号已绑定", d);
			}
			return env(true, isNew ? "注册成功" : path.endsWith("Pwd.htm") ? "密码已重置" : "登录成功", d.put("result", pub(o)));
		}
		case "/login/version.htm": {
			JSONObject app = db.getJSONObject("app");
			return env(true, "", d.put("version", compare(p.getOrDefault("version", ""), app.getString("version")) >= 0).put("updateContent", app.getString("updateContent")));
		}
		case "/login/proposal.htm":
			if (blank(p.get("content"))) return env(false, "您未输入内容！", d);
			db.getJSONArray("proposals").put(new JSONObject().put("memberId", m == null ? null : m.get("id")).put("content", p.get("content"))
					.put("tel", p.getOrDefault("tel", "")).put("email", p.getOrDefault("email", "")).put("time", System.currentTimeMillis()));
			return env(true, "您的问题已记录，感谢您的反馈!", d);
		case "/member/getTags.htm":
			return env(true, "", d.put("result", m.getJSONArray("tags")));
		case "/member/name.htm": {
			JSONObject o = find("members", "name", p.get("name"));
			if (blank(p.get("name")) || o != null && o != m) return env(false, "该用户名已被使用", d);
			m.put("name", p.get("name"));
			return env(true, "修改成功", d);
		}
		case "/member/email.htm":
		case "/member/gender.htm":
		case "/member/avatar.htm": {
			String k = path.substring(8, path.length() - 4);
			m.put(k, p.getOrDefault(k, ""));
			return env(true, "修改成功", d);
		}
		case "/member/fcityId.htm": {
			JSONObject city = find("regions", "id", p.get("fcityId"));
			if (city == null || city.getInt("type") != 2) return env(false, "城市不存在", d);
			m.put("fcityId", city.getLong("id"));
			return env(true, "修改成功", d);
		}
		case "/member/passwd.htm":
			if (!m.getString("password").equals(p.get("oldPass"))) return env(false, "原密码错误", d);
			if (blank(p.get("newPass"))) return env(false, "新密码不能为空", d);
			m.put("password", p.get("newPass"));
			return env(true, "密码修改成功", d);
		case "/member/checkPwd.htm":
			return env(true, "", d.put("result", m.getString("password").equals(p.get("pwd"))));
		// 第三方账号: 一个 (type QQ/WB, openId) 对, 记在会员的 openIdQQ / openIdWB 上, isBindqq / isBindwb 随之
		case "/login/loginMobile.htm":
			return answer("/login/loginBySmsCode.htm", p);
		case "/login/isOtherBind.htm":
		case "/login/otherLogin.htm": {
			String t = p.get("type");
			JSONObject o = find("members", "openId" + t, p.get("openId"));
			if (o == null && path.endsWith("isOtherBind.htm")) return env(false, "该账号尚未绑定", d);
			if (o == null) {
				// 未绑定的第三方账号直接登录: 建一个新会员并绑上 (密码随机, 要用密码登录须先找回)
				if (blank(p.get("openId")) || !"QQ".equals(t) && !"WB".equals(t)) return env(false, "授权信息有误", d);
				o = register("").put("name", p.getOrDefault("name", "")).put("avatar", p.getOrDefault("avatar", "")).put("password", UUID.randomUUID().toString());
				o.put("isBind" + t.toLowerCase(), true).put("openId" + t, p.get("openId"));
			}
			return env(true, "登录成功", d.put("result", pub(o)));
		}
		case "/login/bindMember.htm":
		case "/member/otherBind.htm": {
			String t = p.get("type");
			if (path.startsWith("/login/")) {
				m = find("members", "name", p.get("username"));
				if (m == null) m = find("members", "mobilePhone", p.get("username"));
				if (m == null || !m.getString("password").equals(p.get("pwd"))) return env(false, "用户名或密码错误", d);
			}
			if (blank(p.get("openId")) || !"QQ".equals(t) && !"WB".equals(t)) return env(false, "授权信息有误", d);
			JSONObject o = find("members", "openId" + t, p.get("openId"));
			if (o != null && o != m) return env(false, "该账号已绑定其他用户", d);
			m.put("isBind" + t.toLowerCase(), true).put("openId" + t, p.get("openId"));
			return env(true, "绑定成功", path.startsWith("/login/") ? d.put("result", pub(m)) : d);
		}
		case "/member/unbindLogin.htm": {
			String t = p.get("type");
			if (!"QQ".equals(t) && !"WB".equals(t)) return env(false, "类型有误", d);
			if (!m.optBoolean("isBind" + t.toLowerCase())) return env(false, "尚未绑定", d);
			m.put("isBind" + t.toLowerCase(), false).remove("openId" + t);
			return env(true, "解绑成功", d);
		}
		case "/data/index.htm": {
			// 首页栏目: 本城市的内容按 sort 排; 本城市没有内容的栏目不下发 (operation 的前三项客户端直接取)
			List<JSONObject> items = all("homeItems", "cityId", p.get("cityId"));
			items.sort(Comparator.comparingInt(r -> r.optInt("sort")));
			JSONArray ss = db.getJSONArray("homeSections");
			for (int i = 0; i < ss.length(); i++) {
				JSONObject s0 = ss.getJSONObject(i);
				JSONArray a = new JSONArray();
				for (JSONObject r : items)
					if (r.getString("key").equals(s0.getString("key"))) a.put(view(r, "url", "title", "subTitle", "img").put("sort", r.getInt("sort")));
				if (a.length() > 0) d.put(s0.getString("key"), view(s0, "name", "title", "url", "img").put("type", s0.getInt("type")).put("data", a));
			}
			return env(true, "", d);
		}
		case "/appmenu/getbycode.htm": {
			// 同组的菜单相邻
			List<JSONObject> ms = all("appMenus", "code", p.get("code"));
			ms.sort(Comparator.comparingInt(r -> r.optInt("groupid")));
			JSONArray a = new JSONArray();
			for (JSONObject r : ms) a.put(new JSONObject(r, new String[] { "groupid", "title", "icon", "action" }));
			return env(true, "", d.put("result", a));
		}
		case "/region/openCitys.htm":
		case "/region/topCity.htm": {
			// 热门城市: 开通的城市按点击次数排, 至多 num 个
			List<JSONObject> cs = all("regions", "open", "true");
			cs.sort(Comparator.comparingInt(r -> -r.optInt("clicks")));
			JSONArray a = new JSONArray();
			for (JSONObject c : cs)
				if (path.endsWith("openCitys.htm")) a.put(c.getLong("id"));
				else if (c.optInt("clicks") > 0 && a.length() < num(p.get("num"), 9)) a.put(new JSONObject(c, new String[] { "id", "name" }));
			return env(true, "", d.put("result", a));
		}
		case "/region/click.htm": {
			JSONObject c = find("regions", "id", p.get("id"));
			if (c == null || c.getInt("type") != 2) return env(false, "城市不存在", d);
			c.put("clicks", c.optInt("clicks") + 1);
			return env(true, "", d);
		}
		case "/memberMessage/getNewMessageCount.htm": {
			// 未读消息数: tabId 1 系统消息, 2 优惠券消息
			JSONArray a = new JSONArray();
			for (int t = 1; t <= 2; t++) {
				int n = 0;
				for (JSONObject o : all("messages", "memberId", m.getString("id")))
					if (o.getInt("tabId") == t && o.getInt("status") == 0) n++;
				a.put(new JSONObject().put("tabId", t).put("count", n));
			}
			return env(true, "", d.put("result", a));
		}
		case "/memberMessage/getByPage.htm": {
			// 新的在前; offsetId 为 0 取最新一页, 否则取 id 比它小的
			long off = num(p.get("offsetId"), 0);
			List<JSONObject> ms = all("messages", "memberId", m.getString("id"));
			ms.sort(Comparator.comparingLong(o -> -o.optLong("id")));
			JSONArray a = new JSONArray();
			for (JSONObject o : ms)
				if (o.getString("tabId").equals(p.get("tabId")) && (off <= 0 || o.getLong("id") < off) && a.length() < num(p.get("pageSize"), 10))
					a.put(new JSONObject(o, new String[] { "id", "title", "sendTime", "content", "url", "status" }));
			return env(true, "", d.put("result", a));
		}
		case "/memberMessage/read.htm": {
			JSONObject o = find("messages", "id", p.get("messageId"));
			boolean mine = o != null && o.getLong("memberId") == m.getLong("id");
			if (mine) o.put("status", 1);
			return env(true, "", d.put("result", mine));
		}
		case "/memberMessage/removeByIds.htm": {
			List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
			JSONArray ms = db.getJSONArray("messages");
			boolean any = false;
			for (int i = ms.length() - 1; i >= 0; i--)
				if (ids.contains(ms.getJSONObject(i).getString("id")) && ms.getJSONObject(i).getLong("memberId") == m.getLong("id")) {
					ms.remove(i);
					any = true;
				}
			return env(true, "", d.put("result", any));
		}
		}
		return null;
	}

	/** A new member of the mobile, with the fields of the app's Member. */
	static JSONObject register(String mobile) throws Exception {
		long id = 0;
		JSONArray ms = db.getJSONArray("members");
		for (int i = 0; i < ms.length(); i++) id = Math.max(id, ms.getJSONObject(i).getLong("id"));
		JSONObject o = new JSONObject().put("id", id + 1).put("androidKey", UUID.randomUUID().toString().replace("-", "")).put("name", mobile)
				.put("avatar", "").put("mobilePhone", mobile).put("email", "").put("gender", "").put("isBindqq", false).put("isBindwb", false)
				.put("monitorSwitch", 0).put("tags", new JSONArray());
		ms.put(o);
		return o;
	}

	/** The logged-in member: known by memberId and androidKey. */
	static JSONObject me(Map<String, String> p) throws Exception {
		JSONObject m = find("members", "id", p.get("memberId"));
		return m != null && m.getString("androidKey").equals(p.get("androidKey")) ? m : null;
	}

	/** The first row of the seed table whose key reads as the value. */
	static JSONObject find(String table, String key, String value) throws Exception {
		JSONArray a = db.getJSONArray(table);
		for (int i = 0; value != null && i < a.length(); i++)
			if (value.equals(a.getJSONObject(i).optString(key, null))) return a.getJSONObject(i);
		return null;
	}

	/** All rows of the seed table whose key reads as the value. */
	static List<JSONObject> all(String table, String key, String value) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = db.getJSONArray(table);
		for (int i = 0; value != null && i < a.length(); i++)
			if (value.equals(a.getJSONObject(i).optString(key, null))) l.add(a.getJSONObject(i));
		return l;
	}

	/** Whether the member has a row (a like, a favourite) of the thing whose id is under key. */
	static boolean has(JSONArray a, String key, long id, JSONObject m) throws Exception {
		for (int i = 0; m != null && i < a.length(); i++)
			if (a.getJSONObject(i).getLong(key) == id && a.getJSONObject(i).getLong("memberId") == m.getLong("id")) return true;
		return false;
	}

	/** Removes the member's row of the thing, or adds one when there was none; whether there was. */
	static boolean toggle(JSONArray a, String key, long id, JSONObject m) throws Exception {
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getLong(key) == id && a.getJSONObject(i).getLong("memberId") == m.getLong("id")) {
				a.remove(i);
				return true;
			}
		a.put(new JSONObject().put(key, id).put("memberId", m.getLong("id")));
		return false;
	}

	/** A home section or item: its texts ("" when the seed has none) and urlParam{showShare} from its "share". */
	static JSONObject view(JSONObject r, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, r.optString(k));
		return o.put("urlParam", new JSONObject().put("showShare", r.optBoolean("share")));
	}

	/** The member as the app's Member reads it (no password, no tags). */
	static JSONObject pub(JSONObject m) throws Exception {
		return new JSONObject(m, MEMBER);
	}

	/** data.pageBean of the rows for the 1-based page and pageSize asked. */
	static JSONObject pageBean(List<JSONObject> rows, Map<String, String> p) throws Exception {
		int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("pageSize"), 10));
		JSONArray r = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) r.put(rows.get(i));
		return new JSONObject().put("page", page).put("pageSize", size).put("totalItems", rows.size()).put("pages", (rows.size() + size - 1) / size)
				.put("params", new JSONObject().put("result", r));
	}

	static JSONObject env(boolean success, String message, JSONObject data) throws Exception {
		return new JSONObject().put("success", success).put("message", message).put("data", data);
	}

	/** Form or query pairs; values are decoded when they decode (the app encodes only some of them). */
	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
			}
			m.putIfAbsent(kv.substring(0, i), v);
		}
		return m;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Compares dotted versions number by number: 1.0.10 is after 1.0.9. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(i < x.length ? x[i] : "", 0), num(i < y.length ? y[i] : "", 0));
			if (c != 0) return c;
		}
		return 0;
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
	}

	/** Base64 (basic, no line breaks) of the GZIP of the UTF-8 bytes: what ToolUtil.gunzip reverses. */
	static byte[] gzip(String s) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(b)) {
			z.write(s.getBytes(UTF_8));
		}
		return Base64.getEncoder().encode(b.toByteArray());
	}

	/** Keeps the file part of a multipart body and answers its filename (plain JSON). */
	static JSONObject upload(HttpExchange x, byte[] body) throws Exception {
		String s = new String(body, ISO_8859_1);
		String b = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).replaceFirst(".*boundary=\"?([^\";]*).*", "$1");
		int h = s.indexOf("filename=\""), a = s.indexOf("\r\n\r\n", h), e = s.indexOf("\r\n--" + b, a);
		if (h < 0 || a < 0 || e < 0) return env(false, "上传失败", new JSONObject());
		String name = s.substring(h + 10, s.indexOf('"', h + 10));
		String filename = "upload/" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
		files.put(filename, Arrays.copyOfRange(body, a + 4, e));
		return env(true, "上传成功", new JSONObject().put("filename", filename));
	}

	/** A placeholder picture: one solid colour. */
	static byte[] png(int w, int h) throws Exception {
		BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, 0xDDDDDD);
		i.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, "png", o);
		return o.toByteArray();
	}

	static void send(HttpExchange x, int status, String type, byte[] body) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
		x.close();
	}
}
