package org.apache.commons.wsclient.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrorex.gaea.R;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.view.Validate;

public final class DensityUtil {
	private static final String TAG = "wsclient";

	/** 验证码倒计时剩余的秒数 */
	public static int sendCodeSecond = 0;

	/** begin：已发送；timing：倒计时每秒一次；end：倒计时结束；fail：发送失败 */
	public enum SendCodeStatus {
		begin, timing, end, fail
	}

	public interface SendCodeListener {
		void after(SendCodeStatus status, Json json);
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	/**
	 * 发送短信验证码（login_sendCode_url），成功后倒计时 60 秒。
	 * begin 时 json 的 result 是校验验证码时要带回的 sign；失败时 json 带 message。
	 * validate 是发起请求的 Validate，isGress 为 true 时请求期间显示等待。
	 */
	public static void sendCode(String mobile, int checkType, boolean isGress, Validate validate, final SendCodeListener listener) {
		String param = WebUtil.get().getParams(new String[] { "mobile", "checkType" }, new Object[] { mobile, checkType });
		ResponseListener response = new ResponseListener() {
			@Override
			public void onSuccess(final Json json) {
				if (!json.getSuccess()) {
					listener.after(SendCodeStatus.fail, json);
					return;
				}
				sendCodeSecond = 60;
				listener.after(SendCodeStatus.begin, json);
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendCodeSecond--;
						if (sendCodeSecond > 0) {
							listener.after(SendCodeStatus.timing, json);
							handler.postDelayed(this, 1000);
						} else {
							listener.after(SendCodeStatus.end, json);
						}
					}
				}, 1000);
			}
		};
		validate.requestTck(validate.getString(R.string.login_sendCode_url), param, isGress ? "正在发送验证码...." : null, response, false, false, 0L);
	}
}
