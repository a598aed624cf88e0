// Stand-in for the analytics SDK (com.umeng.analytics): events are counted nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context c, String id) {
	}
}
