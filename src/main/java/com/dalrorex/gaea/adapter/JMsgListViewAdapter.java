/*
 * Binds each map in listItem to one item_jmsg row, reading the keys title, message, date and
 * isread. setListItem swaps in a new list and refreshes, and each row's position doubles as its
 * id.
 */
package com.dalrorex.gaea.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推送消息列表：标题、内容、日期，未读（isread 为 "no"）的显示小红点
 */
public class JMsgListViewAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<Map<String, Object>> listItem;

	public JMsgListViewAdapter(Activity context, ArrayList<Map<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
	}

	public void setListItem(ArrayList<Map<String, Object>> listItem) {
		this.listItem = listItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// listItem must not be null here, whether it came from the constructor or from
		// setListItem.
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Every field is set on each call so a reused row never shows stale
		// text or a stale dot.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_jmsg, null);
		}
		// title, message and date must be Strings or absent; any other type throws
		// ClassCastException at the cast.
		Map<String, Object> item = listItem.get(position);
		((TextView) convertView.findViewById(R.id.tvMsgTitle)).setText((String) item.get("title"));
		((TextView) convertView.findViewById(R.id.tvMsgContent)).setText((String) item.get("message"));
		((TextView) convertView.findViewById(R.id.tvMsgDate)).setText((String) item.get("date"));
		// Any isread value other than "no", or a missing key, hides the dot. INVISIBLE keeps its
		// space so the rows stay aligned.
		convertView.findViewById(R.id.ivBigRed).setVisibility("no".equals(item.get("isread")) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
