/*
 * Builds a focusable white PopupWindow, 150 dp wide and as tall as its content, holding a ListView
 * of the given strings, with item clicks sent to the caller's listener.
 */
package org.apache.commons.wsclient.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.DensityUtil;

/**
 * 右上角的下拉菜单
 */
public class RightMenu extends PopupWindow {
	public RightMenu(Activity activity, AdapterView.OnItemClickListener listener, String[] items) {
		// The width is converted from dp to pixels so the menu keeps its physical size across
		// screen densities.
		super(DensityUtil.dip2px(activity, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView list = new ListView(activity);
		// Each row inflates right_menu_item and puts its string into the tvItem TextView.
		list.setAdapter(new ArrayAdapter<String>(activity, ComplexRes.layout.right_menu_item, ComplexRes.id.tvItem, items));
		list.setOnItemClickListener(listener);
		setContentView(list);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
