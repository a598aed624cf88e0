/*
 * A full-screen popup with two lists. Top-level menus are fetched once from the server, with a
 * synthetic 全部 entry placed first. The second list holds categories copied from the chosen menu's
 * list JSONArray. Picking index 0 reports id 0 with the 全部 name and closes the popup. Picking
 * another menu only refills the categories, and picking a category reports it and closes.
 * showAsDropDown refuses to open until the menus have arrived.
 */
package com.dalrorex.gaea.view.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 分类 PopupWindow
 */
public class CategoriesPop extends PopupWindow {
	private ListView lvMenu;
	private ListView lvCategory;
	private OnItemClickListener onItemClickListener;
	private AbstractActivity context;
	/**
	 * Backing list shared with menuAdapter. Index 0 is the 全部 entry, and every other entry is read
	 * for a JSONArray under list.
	 */
	private List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
	private SelectListAdapter menuAdapter;
	/**
	 * Cleared and refilled in place by selectMenu, so categoriesAdapter keeps the same list
	 * object.
	 */
	private List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private SelectListAdapter categoriesAdapter;
	private int menusSelected = 0;
	private int categoriesSelected = 0;

	public CategoriesPop(AbstractActivity context) {
		super(context);
		// 获取contentView
		this.context = context;
		View contentView = View.inflate(context, R.layout.popup_categories,
				null);
		this.lvMenu = (ListView) contentView.findViewById(R.id.lvMenu);
		this.lvCategory = (ListView) contentView.findViewById(R.id.lvCategory);

		// Tapping the view with id other dismisses the popup.
		contentView.findViewById(R.id.other).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		this.menuAdapter = new SelectListAdapter(context, menus, 1);
		this.categoriesAdapter = new SelectListAdapter(context, categories, 2);
		lvMenu.setAdapter(menuAdapter);
		lvCategory.setAdapter(categoriesAdapter);

		// 点击事件
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectMenu(position);
			}
		});

		// popupwindow
		this.setContentView(contentView);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		update();

		// The fetch is asynchronous. Until onSuccess adds entries, showAsDropDown only shows a
		// toast.
		getCategories();

	}

	/**
	 * Any failure, such as a missing list or a bad cast, is caught and only logged. That can leave
	 * the selection fields partly updated.
	 */
	private void selectMenu(int position) {
		try {
			menusSelected = position;
			menuAdapter.setSelected(menusSelected);
			// For position 2, each object in menus[2].list becomes a map in categories, and the
			// category highlight returns to row 0.
			if (position != 0) {
				JSONArray list = (JSONArray) menus.get(position).get("list");
				categories.clear();
				for (int i = 0; i < list.length(); i++) {
					Map<String, Object> map = EntityUtil.get().jsonToMap(
							list.getJSONObject(i));
					categories.add(map);
				}
				categoriesSelected = 0;
				categoriesAdapter.setSelected(categoriesSelected);
			} else {
				// 点击全部
				if (onItemClickListener != null) {
					// The id is the literal 0, matching the id given to the 全部 entry in
					// getCategories.
					onItemClickListener.OnItemClick(0, menus.get(position)
							.get("name").toString());
				}
				dismiss();

				// Emptied after dismissing, so the second list stays blank until another menu is
				// picked.
				categories.clear();
				categoriesSelected = 0;
				categoriesAdapter.setSelected(categoriesSelected);
			}
		} catch (Exception e) {
			DensityUtil.e("PopupCategories lvMenu.setOnItemClickListener");
		}
	}

	/**
	 * 获取分类
	 */
	private void getCategories() {
		context.requestTck(context.getString(R.string.bossCategory_second_url),
				null, null, new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							JSONArray jsonArray = (JSONArray) json
									.getKeyData("result");

							// Synthetic first entry, so that position 0 means all categories.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", 0);
							map.put("name", "全部");
							menus.add(map);

							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> m = EntityUtil.get()
										.jsonToMap(jsonArray.getJSONObject(i));
								menus.add(m);
							}
							menuAdapter.setSelected(menusSelected);
							// Runs the all-categories branch on load. If a listener is already
							// set, it receives OnItemClick(0, 全部), and dismiss is called either
							// way.
							selectMenu(0);

						} catch (Exception e) {
							DensityUtil
									.e("PopupCategories getCategories");
						}

					}
				}, true, true,
				86400L);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		// Category rows are wired only here, so they do nothing until a listener is set.
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoriesSelected = position;
				categoriesAdapter.setSelected(categoriesSelected);
				if (onItemClickListener != null) {
					// Passes the row id supplied by AdapterView, not a value read from the
					// category map.
					onItemClickListener.OnItemClick(id, categories
							.get(position).get("name").toString());
				}
				dismiss();
			}
		});
	};

	// 点击事件
	public interface OnItemClickListener {

		public void OnItemClick(long id, String name);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// 判断数据是否加载完成
		if (null == menus || menus.size() <= 0) {
			Toast.makeText(context, "数据获取中,请稍后...", Toast.LENGTH_SHORT).show();
			return;
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
