/*
 * Builds a popup grid of category TextViews, four per row, from a JSONArray with a 全部 entry of id
 * 0 placed first. Each cell's tag holds its entry as a map plus the given type. A click dismisses
 * the popup, then passes the cell to the caller's listener, which can read that tag. show marks
 * the cell whose id matches and opens only when at least one real category exists beyond 全部.
 */
package com.dalrorex.gaea.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.util.TckUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CitySaleCategoryPop extends PopupWindow implements View.OnClickListener {

	/**
	 * Cells per row. The cell width in getChildView also divides by it.
	 */
	private int num = 4;
	private Context popContext;
	private View.OnClickListener click;
	/**
	 * The combined list with 全部 at index 0. If building fails before it is assigned, for example
	 * because the caller's array is null, it becomes an empty array and show does nothing.
	 */
	private JSONArray array;
	private List<TextView> textViews = new ArrayList<TextView>();

	public CitySaleCategoryPop(Context context, View.OnClickListener click,
			JSONArray array, Object type) {
		super(context);
		// 获取contentView
		this.popContext = context;
		this.click = click;
		// 布局
		LinearLayout contentView = (LinearLayout) View.inflate(context,
				R.layout.pop_city_act_category, null);
		try {
			// 数据源重新组装
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", 0);
			jsonObject.put("name", "全部");
			JSONArray arrayAll = new JSONArray();
			arrayAll.put(jsonObject);
			// Copies the caller's entries after 全部, so a caller array of 5 gives 6 cells.
			for (int i = 0; i < array.length(); i++) {
				arrayAll.put(array.get(i));
			}
			this.array = arrayAll;
			// 初始化
			for (int i = 0; i < this.array.length(); i++) {
				// A new row starts at indices 0, 4, 8 and so on. The inner loop stops at the
				// array's end, so 6 entries give rows of 4 and 2.
				if (i % this.num == 0) {
					LinearLayout childView = new LinearLayout(context);
					childView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					childView.setOrientation(LinearLayout.HORIZONTAL);
					for (int j = i; j < i + this.num; j++) {
						if (j < this.array.length()) {
							TextView tv = getChildView(
									this.array.getJSONObject(j), type);
							this.textViews.add(tv);
							childView.addView(tv);
						}
					}
					contentView.addView(childView);
				}
			}
		} catch (Exception e) {
			// Rows added before the exception stay in place, and the popup is still configured
			// below.
			Log.e("CitySaleCategoryPop", "failed to build category grid", e);
			if (this.array == null) {
				this.array = new JSONArray();
			}
		}

		// popupwindow
		this.setContentView(contentView);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_ffffff_rect));
		setFocusable(true);
		update();

	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		this.click.onClick(v);
	}

	public void show(int id, View view) {
		// A length of 1 means only the synthetic 全部 entry exists, so nothing is shown.
		if (this.array.length() > 1) {
			Drawable sScrollViewDrawable = this.popContext.getResources()
					.getDrawable(R.drawable.city_selector_corners);

			for (TextView tv : this.textViews) {
				Map<String, Object> map = (Map<String, Object>) tv.getTag();
				// Every entry's id must parse as an int, or this throws NumberFormatException.
				int sid = Integer.parseInt(map.get("id").toString());
				boolean isSelect = id == sid;
				tv.setTextColor(Color.parseColor(isSelect ? "#de3c3a" : "#323232"));
				tv.setBackgroundDrawable(isSelect ? sScrollViewDrawable : null);
			}
			super.showAsDropDown(view, 0, 1);
		}

	}

	protected TextView getChildView(JSONObject json, Object type)
			throws Exception {
		// Margin is 0.017 times TckUtil.size[0], truncated. For example, 1080 gives 18.36, which
		// becomes 18.
		int pad_tv = BigDecimal.valueOf(0.017).multiply(TckUtil.size[0])
				.intValue();
		// Cell width is ComplexRes.context.win_size[0] minus both margins of all four cells, split
		// four ways. With 1080 and a margin of 18 that is (1080 - 144) / 4 = 234.
		int zVal = (ComplexRes.context.win_size[0] - ((this.num * pad_tv) * 2))
				/ this.num;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(zVal,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(pad_tv, pad_tv, pad_tv, pad_tv);

		TextView tv = new TextView(this.popContext);
		tv.setLayoutParams(params);
		tv.setTextSize(12.0F);
		tv.setGravity(Gravity.CENTER);
		tv.setText(ToolUtil.get().cutStrEl(json.getString("name"), 9));
		Map<String, Object> map = EntityUtil.get().jsonToMap(json);
		// show reads id from this tag map, and the click listener receives the map through the
		// clicked view.
		map.put("type", type);
		tv.setTag(map);
		tv.setOnClickListener(this);
		return tv;
	}
}
