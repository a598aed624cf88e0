/*
 * Shows the same full-screen selection popup as the region picker, but its rows come from a tag
 * request made through the hosting AbstractActivity. The constructor starts the request with the
 * given key, and the response callback later fills tags and creates the adapter. Until that
 * callback has added rows, tags is empty and showAsDropDown only shows a toast. A row tap records
 * the selection, passes the row's id and "name" to the caller's listener, and then dismisses the
 * popup.
 */
package com.dalrorex.gaea.view.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.SelectListAdapter;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class TagsPop extends PopupWindow {
	/**
	 * Keys that can be passed as which; getTags reads the array stored under that key in the
	 * response's "result" object.
	 */
	public static final String ROOM = "room";
	public static final String STYLE = "style";
	public static final String MODEL = "model";
	public static final String LOCAL = "local";

	private AbstractActivity context;
	private ListView lvTags;
	private List<Map<String, Object>> tags = new ArrayList<>();
	private int selected = 0;
	/**
	 * Null until the response callback creates it, so the list shows no rows before then.
	 */
	private SelectListAdapter adapter;

	public TagsPop(AbstractActivity context, final String which) {
		super(context);
		this.context = context;
		View popupRegion = View.inflate(context, R.layout.popup_region, null);
		lvTags = (ListView) popupRegion.findViewById(R.id.lvRegions);
		popupRegion.findViewById(R.id.other).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Nothing is returned here; the rows arrive through the response callback inside getTags.
		getTags(which);
		this.setContentView(popupRegion);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setWidth(LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		update();
	}

	public void setOnItemClickListener(
			final OnItemClickListener onItemClickListener) {
		lvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selected = position;
				adapter.setSelected(selected);
				if (onItemClickListener != null) {
					onItemClickListener
							.OnItemClick(id, tags.get(position)
									.get("name")
									.toString());
				}
				dismiss();
			}
		});
	}

	private List<Map<String, Object>> getTags(final String which) {
		String params = null;
		context.requestTck(context.getString(R.string.bossCase_tag_url), null,
				params, new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONObject result = (JSONObject) json
									.getKeyData("result");
							// If the result has no array under which, this throws before anything
							// is added, so tags stays empty and the popup keeps refusing to open.
							JSONArray tagArray = result.getJSONArray(which);
							Map<String, Object> item = new HashMap<>();
							item.put("id", 0);
							item.put("name", "全部");
							// Rows are appended to the field that showAsDropDown checks; for
							// example, a 3-element array gives 4 rows, starting with the id-0
							// entry.
							tags.add(item);
							for (int i = 0; i < tagArray.length(); i++) {
								item = EntityUtil.get().jsonToMap(
										tagArray.getJSONObject(i));
								tags.add(item);
							}
							// The adapter is created only after the rows are in place, so the list
							// is bound once with its full contents.
							adapter = new SelectListAdapter(context, tags);
							lvTags.setAdapter(adapter);
						} catch (Exception e) {
							DensityUtil.e("PopupCategories getCategories");
						}
					}
				}, true, true, 86400L);
		return null;
	}

	public interface OnItemClickListener {
		public void OnItemClick(long id, String name);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// An empty list means the response has not arrived yet or failed, so a toast is shown
		// instead of the popup.
		if (tags != null && tags.size() > 0) {
			super.showAsDropDown(anchor, xoff, yoff);
		} else {
			Toast.makeText(context, "数据获取中,请稍后...", Toast.LENGTH_SHORT).show();
		}
	}

}
