/*
 * Handles push broadcasts whose message extra is a JSON object with id, msgType, server and
 * cityId. receive drops messages from the other environment, then detail fetches the full record
 * for the id on a worker thread. The gunzipped reply is posted to handler, which turns type 1 into
 * a broadcast and type 2 into an app message. Each is stored when it is new and addressed to this
 * user or city, and shown as a notification when the matching user setting is "1". mcontext is set
 * in receive and read later by doNotifi, so it holds the context of the latest accepted push.
 */
package com.dalrorex.gaea.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.message.ContextMessageActivity;
import com.dalrorex.gaea.activity.my.FreeActivity;
import com.dalrorex.gaea.activity.my.MineCouponsActivity;
import com.dalrorex.gaea.service.AppMessageService;
import com.dalrorex.gaea.service.AppMessageService.AppMessage;
import com.dalrorex.gaea.service.BroadcastService;
import com.dalrorex.gaea.service.RegionService;

import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.apache.commons.wsclient.view.BrowserActivity;
import org.json.JSONObject;

/**
 * 推送消息接收器
 */
@SuppressLint("HandlerLeak")
public class PushReceiver extends BroadcastReceiver {

	private Context mcontext;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		// 推送服务的自定义消息: 内容是 JSON 对象 (id, msgType, server, cityId)
		try {
			// A missing extra, bad JSON, a missing field or a failed check ends here and is only
			// logged.
			receive(new JSONObject(intent.getStringExtra("cn.jpush.android.MESSAGE")), context);
		} catch (Exception e) {
			DensityUtil.e(PushReceiver.class.getName() + ".onReceive");
		}
	}

	private void receive(JSONObject object, Context context) throws Exception {
		if (isReceive(object, context)) {
			mcontext = context;
			// Type 1 uses the push-message detail path and type 2 the site-info path. Any other
			// type keeps an empty path, so the request goes to the bare root URL and the handler
			// matches no case.
			int msgType = object.getInt("msgType");
			String url = "";
			switch (msgType) {
			case 1:
				url = context.getString(R.string.pushMessage_detail_url);
				break;
			case 2:
				url = context.getString(R.string.siteInfo_detail_url);
				break;
			}
			detail(object, context, msgType, url);
		}
	}

	private void detail(final JSONObject object, final Context context, final int msgType, final String url) {
		new Thread() {
			public void run() {
				String result = "";
				try {
					String urlStr = context.getString(R.string.root_url) + url;
					WebUtil web = new WebUtil(urlStr, 18000, "POST", "UTF-8");
					String dateNo = DateUtil.get().formatDateNoStr(new Date());
					// The request carries the current date string and a key made from it by
					// ToolUtil.gzip, next to the constant ak and the message id.
					String dateKey = ToolUtil.get().gzip(dateNo);
					String[] keys = { "ak", "id", "timestamp", "timestampKey" };
					Object[] values = { Constant.Third.URL_MAP_KEY, object.getLong("id"), dateNo, dateKey };
					result = ToolUtil.get().gunzip(web.request(web.getParams(keys, values), null, false));
				} catch (Exception e) {
					DensityUtil.e(PushReceiver.class.getName() + ".broadcastDetail");
				} finally {
					Message message = new Message();
					message.what = msgType;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					bundle.putString("object", object.toString());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * With no Looper given, the Handler binds to the thread that creates the receiver, so
	 * handleMessage runs there and not on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject object = new JSONObject(msg.getData().getString("object"));
				Json json = EntityUtil.get().turnJson(msg.getData().getString("result"));
				Member member = null;
				try {
					// A missing or unreadable member file leaves member null, which the city and
					// member checks treat as no logged-in member.
					member = (Member) FileUtil.get().turnSerialize(FileUtil.get().getContextRoot() + "memberInfo.app");
				} catch (Exception e) {
				}
				switch (msg.what) {
				case 1:
					BroadcastService.Broadcast broadcast = (BroadcastService.Broadcast) EntityUtil.get().jsonToBean(json.getKeyData("result"), BroadcastService.Broadcast.class);
					if (isReceiveBroadcast(member, object)) {
						BroadcastService.get().add(broadcast);
						BroadcastService.get().reload();
					}
					// Storing and notifying are checked separately, and only storing checks for an
					// existing id. A repeated push for a stored broadcast can therefore still
					// notify.
					if (isNotifiBroadcast(member, object)) {
						// The notification opens the browser view only when the broadcast type is
						// 2.
						doNotifi(broadcast.getTitle(), broadcast.getSummary(), broadcast.getCreateTime(), object.getInt("msgType"), broadcast.getId(), 2 == broadcast.getType().intValue());
					}
					break;
				case 2:
					AppMessage message = (AppMessage) EntityUtil.get().jsonToBean(json.getKeyData("result"), AppMessage.class);
					if (isReceiveMessage(message, member)) {
						AppMessageService.get().add(message);
						AppMessageService.get().reload();
						refreshActivity(message);
					}
					if (isNotifiMessage(message, member)) {
						doNotifi(message.getTitle(), message.getContent(), message.getSendTime(), object.getInt("msgType"), message.getId(), false);
					}
					break;
				}
				// The home marker is refreshed after every handled message, including unknown
				// types.
				BroadcastService.get().setHomeRed();
			} catch (Exception e) {
				DensityUtil.e(PushReceiver.class.getName() + ".handler");
			}
		}
	};

	private void doNotifi(String title, String content, Date sendTime, int msgType, long id, boolean isShowBrowser) throws Exception {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;

		// The random value, parsed as an int, is both the notification id and the PendingIntent
		// request code. This keeps FLAG_UPDATE_CURRENT from replacing the extras of another
		// notification unless two values collide.
		int notifiId = Integer.parseInt(ToolUtil.get().getRandom(6));
		Intent intent = getIntent(title, content, mcontext, sendTime, msgType, id, isShowBrowser, notifiId);
		PendingIntent contentIntent = PendingIntent.getActivity(mcontext, notifiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mcontext, title, content, contentIntent);

		NotificationManager nm = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifiId, notification);
	}

	private Intent getIntent(String title, String content, Context context, Date sendTime, int msgType, long id, boolean isShowBrowser, int notifiId) throws Exception {
		Intent intent;
		if (isShowBrowser) {
			// The runMethod extra is JSON naming this class, the static readBroadcast method and
			// the id as a string.
			Object[] values = { getClass().getName(), "readBroadcast", String.valueOf(id) };
			Map<String, Object> map = ToolUtil.get().createMap(new String[] { "class", "method", "param" }, values);
			String url = context.getString(R.string.root_url) + context.getString(R.string.broadcast_detail_url, id);
			intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("urlGressMsg", "{}");
			intent.putExtra("isZoom", false);
			intent.putExtra("runMethod", EntityUtil.get().toJson(map));
			intent.putExtra("notifiId", notifiId);
		} else {
			intent = new Intent(context, ContextMessageActivity.class);
			intent.putExtra("title", title);
			// sendTime is handed over already formatted by DateUtil.
			intent.putExtra("sendTime", DateUtil.get().formatDateTimeJieStr(sendTime));
			intent.putExtra("content", content);
			intent.putExtra("msgType", msgType);
			intent.putExtra("id", id);
			intent.putExtra("notifiId", notifiId);
		}
		return intent;
	}

	private boolean isReceiveBroadcast(Member member, JSONObject object) throws Exception {
		return BroadcastService.get().getById(object.getLong("id")) == null && checkBroadcast(member, object);
	}

	private boolean isNotifiBroadcast(Member member, JSONObject object) {
		String isReceiveBdt = JdbcUtil.get().getSetting("isReceiveBdt");
		return "1".equals(isReceiveBdt) && checkBroadcast(member, object);
	}

	/**
	 * A cityId of 0 or less matches every city. Otherwise the user's city comes from the member's
	 * fcityId if above 0, then RegionService.point_city_id if above 0, then the selectCity
	 * setting. Example: cityId 5 with member city 5 passes; cityId 5 with no member, point_city_id
	 * 0 and selectCity "7" fails. If reading fails, fcityId keeps its last value, which is 0
	 * unless it was already assigned, so a positive cityId then fails.
	 */
	private boolean checkBroadcast(Member member, JSONObject object) {
		long cityId = 0;
		long fcityId = 0;
		try {
			cityId = object.getLong("cityId");
			if (member != null && member.getFcityId() != null && member.getFcityId() > 0) {
				fcityId = member.getFcityId();
			} else if (RegionService.point_city_id > 0) {
				fcityId = RegionService.point_city_id;
			} else {
				fcityId = Long.parseLong(JdbcUtil.get().getSetting("selectCity"));
			}
		} catch (Exception e) {
		}
		return cityId <= 0 || cityId == fcityId;
	}

	private boolean isReceiveMessage(AppMessage message, Member member) {
		return AppMessageService.get().getById(message.getId()) == null && checkMessage(message, member);
	}

	private boolean isNotifiMessage(AppMessage message, Member member) {
		String isReceiveMsg = JdbcUtil.get().getSetting("isReceiveMsg");
		return "1".equals(isReceiveMsg) && checkMessage(message, member);
	}

	private boolean checkMessage(AppMessage message, Member member) {
		// && binds tighter than ||, so the fixed title passes for anyone, even with no member; any
		// other message needs a member whose id equals the message's memberId.
		return "查看随机生成的账户".equals(message.getTitle()) || member != null && member.getId().longValue() == message.getMemberId().longValue();
	}

	/**
	 * Static so it can be named by class and method in runMethod; the id arrives as a string and
	 * must parse as a long.
	 */
	public static void readBroadcast(String id) {
		BroadcastService.get().setRead(Long.parseLong(id));
		BroadcastService.get().setHomeRed();
		DensityUtil.e("广播【" + id + "】被设为已读");
	}

	private boolean isReceive(JSONObject object, Context context) throws Exception {
		// The server counts as production when root_url contains the dalrorex string. A message
		// counts as production when its server value lacks "192.168.1.".
		boolean isProduceServer = context.getString(R.string.root_url).contains(context.getString(R.string.dalrorex)); // 是否线上
		boolean isProduceMsg = object.getString("server").indexOf("192.168.1.") == -1; // 是否线上消息

		// This is true exactly when both flags are equal. For example, a production build accepts
		// only production messages, and a build whose root URL lacks that string accepts only
		// "192.168.1." messages.
		return !(isProduceServer && !isProduceMsg) && !(!isProduceServer && isProduceMsg);
	}

	/**
	 * Open coupon or free-order screens, reached through their static bean fields, reload when the
	 * title or content contains their marker text; finishing screens are skipped.
	 */
	private void refreshActivity(AppMessage message) {
		if (message.getTitle().indexOf("现金劵") != -1 || message.getContent().indexOf("现金劵") != -1) {
			if (MineCouponsActivity.bean != null && !MineCouponsActivity.bean.isFinishing()) {
				MineCouponsActivity.bean.onUpdate();
			}
		}
		if (message.getTitle().indexOf("免单") != -1 || message.getContent().indexOf("免单") != -1) {
			if (FreeActivity.bean != null && !FreeActivity.bean.isFinishing()) {
				FreeActivity.bean.onUpdate();
			}
		}
	}
}
