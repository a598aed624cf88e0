// Stand-in for the push SDK (com.umeng.message): no push service; the agent keeps the aliases
// (type -> alias) and tags it was given.
package com.umeng.message;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushAgent {
	private static final PushAgent agent = new PushAgent();
	public final Map<String, String> aliases = new ConcurrentHashMap<>();
	private final TagManager tags = new TagManager();

	public static PushAgent getInstance(Context c) {
		return agent;
	}

	public void setDebugMode(boolean b) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler h) {
	}

	public void setMergeNotificaiton(boolean b) {
	}

	public TagManager getTagManager() {
		return tags;
	}

	public void addAlias(String alias, String type) {
		aliases.put(type, alias);
	}

	public void removeAlias(String alias, String type) {
		aliases.remove(type, alias);
	}
}
