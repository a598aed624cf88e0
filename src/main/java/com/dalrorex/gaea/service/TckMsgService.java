/*
 * Background service that polls the server for new message and coupon counts while a member is
 * logged in, and broadcasts them. onCreate waits 5 seconds and runs mRunable, which rechecks the
 * network every 15 seconds until it is up and then starts mThread. mThread sends at most one
 * request per 35-second cycle, guarded by isRunOver, and hands each raw response to mHandler as
 * message 1. mHandler reads the counts for tabId 1 and 2 and broadcasts only when either is
 * positive. onDestroy clears isRunning, so the thread leaves its loop after its current sleep.
 */
package com.dalrorex.gaea.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalrorex.gaea.common.ConstantNew;
import com.dalrorex.gaea.util.TckUtil;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.WebUtil;
import org.json.JSONArray;
import org.json.JSONException;

public class TckMsgService extends Service {
	/**
	 * Volatile because the polling thread reads it while onDestroy writes it on another thread.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Set to false while a request is in flight, so the loop does not start a second one.
	 */
	private boolean isRunOver = true;
	private boolean isNetWorkCheck = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		mHandler.postDelayed(mRunable, 5000);
	}

	@Override
	public void onDestroy() {
		if (isNetWorkCheck) {
			// Pending callbacks are removed only when the network-retry path has rescheduled
			// mRunable.
			mHandler.removeCallbacks(mRunable);
		}
		isRunning = false;
	}

	private Runnable mRunable = new Runnable() {

		@Override
		public void run() {
			if (!TckUtil.isCheckNetwork(TckMsgService.this, false)) {
				isNetWorkCheck = true;
				mHandler.postDelayed(mRunable, 1000 * 15);
			} else {
				mThread.start();
			}
		}
	};

	/**
	 * Created without a Looper argument, so messages are handled on the thread that builds the
	 * service, not on the polling thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// An empty response, which the thread sends after a failed request, is skipped.
				String resString = msg.getData().getString("msgResponse");
				if (!ToolUtil.get().isBlank(resString)) {
					int msgCount = 0;
					int couponCount = 0;
					try {
						Json json = EntityUtil.get().turnJson(resString);
						if (json.getSuccess() && json != null) {
							JSONArray m_menuArray = (JSONArray) json
									.getKeyData("result");
							int tabId = 0;
							for (int i = 0; i < m_menuArray.length(); i++) {
								try {
									tabId = m_menuArray.getJSONObject(i).getInt(
											"tabId");
									if (tabId == 1) {
										msgCount = m_menuArray.getJSONObject(i)
												.getInt("count");
									} else if (tabId == 2) {
										couponCount = m_menuArray
												.getJSONObject(i).getInt(
														"count");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both counts start at 0, so a response that fails to parse or has no matching
					// tabId sends no broadcast.
					if (msgCount > 0 || couponCount > 0) {
						Intent intent = new Intent(
								ConstantNew.TCK_MSG_SERVICE_NEW_MSG_COMEIN);
						intent.putExtra("msgCount", msgCount);
						intent.putExtra("couponCount", couponCount);
						sendBroadcast(intent);
					}
				}

				break;

			default:
				break;
			}
		};
	};

	private Thread mThread = new Thread() {
		@Override
		public void run() {
			while (isRunning) {
				if (isRunOver && Member.loginer != null) {
					isRunOver = false;
					String result = "";
					String url = ComplexRes.context.rootUrl
							+ "/memberMessage/getNewMessageCount.htm";
					try {
						String urlParams = null;
						WebUtil web = new WebUtil(url, 18 * 1000, "POST",
								"UTF-8");
						// urlParams starts null, so the first parameter is written without a
						// leading "&", e.g. "ak=...&memberId=...&androidKey=...".
						urlParams = ToolUtil.get().isBlank(urlParams) ? ""
								: urlParams + "&";
						urlParams += "ak=" + Constant.Third.URL_MAP_KEY;
						if (Member.loginer != null) {
							urlParams += "&memberId=" + Member.loginer.getId()
									+ "&androidKey="
									+ Member.loginer.getAndroidKey();
						}
						result = web.request(urlParams, null, false);
						result = ToolUtil.get().gunzip(result);
						isRunOver = true;
					} catch (Exception e) {
						isRunOver = true;
					} finally {
						// Runs on success and on failure, so the handler receives a message for
						// every request; after a failure result is still "".
						Bundle b = new Bundle();
						b.putString("msgResponse", result);
						Message m = new Message();
						m.what = 1;
						m.setData(b);
						mHandler.sendMessage(m);
					}
				}
				try {
					// The 35-second sleep runs on every pass, including passes where no member is
					// logged in.
					sleep(1000 * 35);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
