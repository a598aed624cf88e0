/*
 * Shows a full-screen popup that lists the child regions of a city and reports which one the user
 * picks. The constructor reads the regions synchronously from RegionService, puts an entry with id
 * 0 and a fixed name in front of them, and binds the rows to a SelectListAdapter. Once
 * setOnItemClickListener is called, a row tap marks the row as selected, passes the row's id and
 * "name" to the caller, and closes the popup. showAsDropDown opens the popup only when there are
 * rows; otherwise it shows a short toast.
 */
package com.dalrorex.gaea.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.SelectListAdapter;
import com.dalrorex.gaea.service.RegionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;

public class RegionsPop extends PopupWindow {
	private ListView lvRegions;
	private List<Map<String, Object>> regions = new ArrayList<>();
	/**
	 * Index of the last tapped row; it starts at 0, which is the id-0 entry at the head of the
	 * list.
	 */
	private int selected = 0;
	private SelectListAdapter adapter;
	private Context context;

	public RegionsPop(Context context, long cityId) {
		super(context);
		this.context = context;
		View popupRegion = View.inflate(context, R.layout.popup_region, null);
		lvRegions = (ListView) popupRegion.findViewById(R.id.lvRegions);
		popupRegion.findViewById(R.id.other).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Replaces the initial empty list; if the lookup failed this is null, and showAsDropDown
		// will then refuse to open.
		regions = getRegion(cityId);
		adapter = new SelectListAdapter(context, regions);
		lvRegions.setAdapter(adapter);

		this.setContentView(popupRegion);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setWidth(LayoutParams.FILL_PARENT);
		// A transparent background drawable together with setFocusable lets the PopupWindow close
		// on outside touches and the back key.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		update();
	}

	/**
	 * Until this is called, row taps neither mark a selection nor close the popup.
	 */
	public void setOnItemClickListener(
			final OnItemClickListener onItemClickListener) {
		lvRegions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selected = position;
				adapter.setSelected(selected);
				if (onItemClickListener != null) {
					onItemClickListener.OnItemClick(
							id,
							regions.get(position).get("name")
									.toString());
				}
				dismiss();
			}
		});
	}

	/**
	 * Converts each region with beanToMap after the id-0 entry, so a city with 2 child regions
	 * yields 3 rows; any exception discards the partial list and returns null.
	 */
	private List<Map<String, Object>> getRegion(long cityId) {
		List<Map<String, Object>> items;
		try {
			items = new ArrayList<>();
			List<RegionService.Region> regions = RegionService.get().getChilds(cityId);
			Map<String, Object> item = new HashMap<>();
			item.put("id", 0);
			item.put("name", "全部");
			items.add(item);
			for (RegionService.Region r : regions) {
				item = EntityUtil.get().beanToMap(r);
				items.add(item);
			}
		} catch (Exception e) {
			DensityUtil.e("PopupRegions getRegion");
			items = null;
		}
		return items;
	}

	public interface OnItemClickListener {
		public void OnItemClick(long id, String name);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (regions != null && regions.size() > 0) {
			super.showAsDropDown(anchor, xoff, yoff);
		} else {
			Toast.makeText(context, "数据获取中,请稍后...", Toast.LENGTH_SHORT).show();
		}
	}
}
