package com.dalrorex.gaea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.db.DataBaseManager;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.wsclient.entity.Member;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** What the screen tests share: the app started on the stand-in server, a login, waiting for replies. */
public class Screens {

	/** Starts the stand-in server and the launcher as a new app: nobody logged in, the message store on this app's database. */
	public static TckMainActivity main() throws Exception {
		StandInServer.start();
		Member.loginer = null;
		ReflectionHelpers.setStaticField(DataBaseManager.class, "sInstance", null);
		return Robolectric.buildActivity(TckMainActivity.class).setup().get();
	}

	/** Logs in as the login screen does: the server's login reply through initMemberServer. */
	public static void login(AbstractActivity a, String name, String pwd) throws Exception {
		// 先退出前一个测试的会员, 否则不等这次登录的回复就返回了
		Member.loginer = null;
		a.requestTck(a.getString(R.string.login_login_url), "name=" + name + "&pwd=" + pwd, null, a::initMemberServer, false, true, 0);
		until(() -> Member.loginer != null);
	}

	/** Lets replies arrive and time pass (100 ms a step, at most 15 s) until done. */
	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits until the view shows the text; returns its texts. */
	public static String waitFor(View view, String text) throws Exception {
		until(() -> texts(view).contains(text));
		return texts(view);
	}

	public static String waitFor(Activity a, String text) throws Exception {
		return waitFor(a.getWindow().getDecorView(), text);
	}

	/** The visible texts under the view, each followed by "|". */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	/** The visible view showing the text, or null. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = find(((ViewGroup) view).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps what shows the text: its list row, or the nearest view that takes clicks. */
	public static void tap(Activity a, String text) {
		for (View p = find(a.getWindow().getDecorView(), text); p != null; p = (View) p.getParent()) {
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int i = list.getPositionForView(p);
				list.performItemClick(p, i, list.getItemIdAtPosition(i));
				return;
			}
			if (p.hasOnClickListeners()) {
				p.performClick();
				return;
			}
		}
	}

	/** The stand-in server's row of the table with the id, or null when there is none. */
	public static JSONObject row(String table, long id) throws Exception {
		JSONArray a = StandInServer.rows(table);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getLong("id") == id) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** The screen the activity started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
