/*
 * Single-choice list in which each row is a plain TextView built in code, showing the map's
 * "name". selected starts at 0, so the first row is highlighted until setSelected is called.
 * setSelected repaints every visible row.
 */
package com.dalrorex.gaea.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 筛选弹窗的单选列表：显示每项的 "name"，选中项高亮。
 * type 1 为左侧菜单（选中项白底），其余选中项文字变红
 */
public class SelectListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int type, selected;

	public SelectListAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, 0);
	}

	public SelectListAdapter(Context context, List<Map<String, Object>> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/** 每项的 "id" */
	@Override
	public long getItemId(int position) {
		Object id = list.get(position).get("id");
		// An id of "12" gives 12, and a missing id falls back to the position. A non-numeric id
		// throws NumberFormatException.
		return id == null ? position : Long.parseLong(id.toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// Converts 12 dp of padding to pixels; for example, density 2.0 gives 24 px on each
			// side.
			int p = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(p, p, p, p);
		}
		// String.valueOf shows "null" when the item has no name.
		tv.setText(String.valueOf(list.get(position).get("name")));
		boolean on = position == selected;
		// Both states are styled on every call because rows are recycled. Type 1 keeps one text
		// color and changes only the background.
		if (type == 1) {
			tv.setTextColor(Color.parseColor("#323232"));
			tv.setBackgroundColor(on ? Color.WHITE : Color.parseColor("#f0f0f0"));
		} else {
			tv.setTextColor(Color.parseColor(on ? "#de3c3a" : "#323232"));
		}
		return tv;
	}
}
