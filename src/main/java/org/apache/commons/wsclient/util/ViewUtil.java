/*
 * Provides small UI helpers on a stateless singleton: a toast, a self-dismissing popup anchored
 * below a view, a progress row placed into a given layout, a divider view, hiding the soft
 * keyboard and calling a no-argument method by name through reflection.
 */
package org.apache.commons.wsclient.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.wsclient.ComplexRes;

/**
 * 提示、等待等界面工具
 */
public final class ViewUtil {
	private static ViewUtil bean = new ViewUtil();

	private ViewUtil() {
	}

	public static ViewUtil get() {
		return bean;
	}

	/** 短暂的文字提示 */
	public void prompt(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 在输入框下方弹出提示，3 秒后消失 */
	public void popPrompt(View view, String msg) {
		TextView text = new TextView(view.getContext());
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setPadding(20, 10, 20, 10);
		text.setBackgroundResource(ComplexRes.drawable.pop_prompt);
		// pop is final so the delayed runnable below can reach it and close it.
		final PopupWindow pop = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(view);
		// The dismissal runs on the view's message queue 3000 ms after showing.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				pop.dismiss();
			}
		}, 3000);
	}

	/** 在 layout 里显示等待（Validate.closeGress 隐藏它） */
	public void showDispGress(String msg, LinearLayout layout, Context context) {
		// The layout is cleared first so that repeated calls show one spinner and one text instead
		// of stacking them.
		layout.removeAllViews();
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		layout.setVisibility(View.VISIBLE);
	}

	/** 执行 target 的无参方法 methodName */
	public void runMethod(Object target, String methodName) {
		try {
			// getMethod finds only public methods, inherited ones included; any failure, such as a
			// missing method or an exception thrown inside it, is logged and not rethrown.
			target.getClass().getMethod(methodName).invoke(target);
		} catch (Exception e) {
			DensityUtil.e("runMethod " + methodName, e);
		}
	}

	/** 1 像素的分隔线 */
	public View getLine(Context context) {
		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		// The height is 1 raw pixel, not 1 dp.
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	public void hideKeyboard(Activity activity) {
		// With no focused view nothing is hidden, since a window token is needed.
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
