/*
 * Static holder for one Volley queue. getRequestQueue returns null until init runs, and calling
 * init again replaces the queue.
 */
package com.dalrorex.gaea.util.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 持有应用唯一的 Volley 请求队列
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
