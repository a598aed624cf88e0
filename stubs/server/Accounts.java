/* Stand-in backend, the payout-account part (/bossCaccount/*, /couponMember/lookWithdraw.htm): the member's
   withdraw accounts (payType 1 支付宝, 2 微信, 3 银行卡), the bank names, adding and deleting accounts, and the
   detail of a coupon's cash-back withdrawal. Rows are seed.json's "caccounts": banks[name], accounts[{id,memberId,
   payType,bankName,accountName,account,accountOpenSite}], withdraws[{cmid,memberId,accountId,amount,snCode,createTime,
   payTime}], changed by the requests. StandInServer.answer hands these paths here. */
package stubs.server;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.StandInServer.*;

class Accounts {
	static final String[] ACCOUNT = { "id", "payType", "bankName", "accountName", "account", "accountOpenSite" };

	static JSONObject answer(String path, Map<String, String> p, JSONObject m) throws Exception {
		JSONObject d = new JSONObject(), c = db.getJSONObject("caccounts");
		JSONArray as = c.getJSONArray("accounts");
		if (m == null) return env(false, "请先登录", d);
		long me = m.getLong("id");
		switch (path) {
		case "/bossCaccount/list.htm": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < as.length(); i++)
				if (as.getJSONObject(i).getLong("memberId") == me) a.put(new JSONObject(as.getJSONObject(i), ACCOUNT));
			return env(true, "", d.put("result", a));
		}
		case "/bossCaccount/banks.htm":
			return env(true, "", d.put("result", c.getJSONArray("banks")));
		case "/bossCaccount/add.htm": {
			int type = num(p.get("payType"), 0);
			if (type < 1 || type > 3) return env(false, "请选择账号类型", d);
			if (blank(p.get("account"))) return env(false, "请输入账号", d);
			if (type == 3 && (blank(p.get("bankName")) || blank(p.get("accountName")))) return env(false, "请填写银行和户名", d);
			long id = 0;
			for (int i = 0; i < as.length(); i++) id = Math.max(id, as.getJSONObject(i).getLong("id"));
			JSONObject o = new JSONObject().put("id", id + 1).put("memberId", me).put("payType", type);
			for (String k : new String[] { "bankName", "accountName", "account", "accountOpenSite" }) o.put(k, p.getOrDefault(k, ""));
			as.put(o);
			return env(true, "添加成功", d);
		}
		case "/bossCaccount/del.htm": {
			// 只删自己的账号
			List<String> ids = Arrays.asList(p.getOrDefault("accountIds", "").split(";"));
			for (int i = as.length() - 1; i >= 0; i--)
				if (as.getJSONObject(i).getLong("memberId") == me && ids.contains(as.getJSONObject(i).getString("id"))) as.remove(i);
			return env(true, "删除成功", d);
		}
		case "/couponMember/lookWithdraw.htm": {
			JSONArray ws = c.getJSONArray("withdraws");
			for (int i = 0; i < ws.length(); i++) {
				JSONObject w = ws.getJSONObject(i);
				if (w.getLong("memberId") != me || !w.getString("cmid").equals(p.get("cmid"))) continue;
				JSONObject r = new JSONObject(w, new String[] { "amount", "snCode", "createTime", "payTime" }), a = find(c, w.getString("accountId"));
				for (String k : ACCOUNT) if (a != null && !k.equals("id")) r.put(k, a.get(k));
				return env(true, "", d.put("result", r));
			}
			return env(false, "提现记录不存在", d);
		}
		}
		return null;
	}

	static JSONObject find(JSONObject c, String id) throws Exception {
		JSONArray as = c.getJSONArray("accounts");
		for (int i = 0; i < as.length(); i++)
			if (as.getJSONObject(i).getString("id").equals(id)) return as.getJSONObject(i);
		return null;
	}
}
