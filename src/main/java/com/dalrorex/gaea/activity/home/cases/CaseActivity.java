/*
 * Shows remote cases in a paged two-column staggered grid, filtered by style and model (chosen
 * from two TagsPop dropdowns), a local-only toggle and a 3D toggle. Any filter change or
 * pull-to-refresh goes through initCase, which resets to page 1 and refetches. Scrolling to the
 * bottom calls getCase for the page held in mPage, which is advanced only after a successful
 * response. listItem is the list the adapter shows and is cleared and refilled in place. Tapping a
 * case opens a detail activity for a result, and on return that case's counters are refetched and
 * patched into its map.
 */
package com.dalrorex.gaea.activity.home.cases;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.adapter.StaggeredGridViewAdapter;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.grid.StaggeredGridView;
import com.dalrorex.gaea.view.popup.TagsPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.EntityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The touch listener on the "other" view can consume events without calling performClick, which
 * this suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
public class CaseActivity extends AbstractActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener, PopupWindow.OnDismissListener {

	// 本地全局变量
	private LinearLayout llStyle, llModel, llFilterContent, llFilter;
	private TextView tvStyle, tvModel, tvFilterNum, tvLocal, tvPano;
	private View noResult;
	private StaggeredGridView grid;

	// 控制控件
	private boolean isLoading = false;
	/**
	 * Stays null until a list response arrives, and is reset to null for page 1 so the last-page
	 * check in getCase is skipped.
	 */
	private PageBean pageBean;
	// 需传递数据
	private long mPage = 1, PAGE_SIZE = 20;
	private StaggeredGridViewAdapter adapter;
	/**
	 * Shared with the adapter and cleared in place, never replaced, so the adapter and this
	 * activity always refer to the same list.
	 */
	private ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

	// 过滤
	private TagsPop popupStyles, popupModels;
	/**
	 * A value of -1 means the filter is off; a tag id of 0 is mapped to -1, and has3d becomes 1
	 * only while the 3D toggle is selected.
	 */
	private long style = -1, model = -1, has3d = -1;
	private Boolean isLocal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case);
		// Order matters: initView finds grid before initData gives it an adapter, and initData
		// creates the popups before setListener registers listeners on them.
		initView();
		initData();
		setListener();
	}

	private void initData() {
		mPage = 1;
		adapter = new StaggeredGridViewAdapter(this, listItem);
		grid.setAdapter(adapter);
		getCase(mPage, PAGE_SIZE);

		popupStyles = new TagsPop(this, "style");
		popupModels = new TagsPop(this, "model");
	}

	public void setNoResult() {
		refresh.setVisibility(listItem.size() > 0 ? View.VISIBLE : View.GONE);
		noResult.setVisibility(listItem.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 渲染控件
	 */
	private void initView() {
		grid = findView(R.id.grid);
		refresh = findView(R.id.refresh);
		gressLayout = findView(R.id.lltGress);
		// This empty header takes grid position 0, so onItemClick subtracts one and onScroll
		// leaves header and footer rows out of its count.
		grid.addHeaderView(new View(this));

		llStyle = findView(R.id.llStyle);
		tvStyle = findView(R.id.tvStyle);
		llModel = findView(R.id.llModel);
		tvModel = findView(R.id.tvModel);

		llFilter = findView(R.id.llFilter);
		tvFilterNum = findView(R.id.tvFilterNum);
		llFilterContent = findView(R.id.llFilterContent);

		tvLocal = findView(R.id.tvLocal);
		tvPano = findView(R.id.tvPano);

		noResult = findView(R.id.lltNoResult);
	}

	/**
	 * 监听器
	 */
	private void setListener() {
		llStyle.setOnClickListener(this);
		llModel.setOnClickListener(this);
		llFilter.setOnClickListener(this);

		tvLocal.setOnClickListener(this);
		tvPano.setOnClickListener(this);

		grid.setOnScrollListener(this);
		refresh.setUpdateHandle(this);

		popupModels.setOnDismissListener(this);
		popupStyles.setOnDismissListener(this);
		popupStyles.setOnItemClickListener(new TagsPop.OnItemClickListener() {
			@Override
			public void OnItemClick(long id, String text) {
				// Id 0 is the reset entry: the button label goes back to its default and the
				// filter is cleared.
				tvStyle.setText(0L == id ? "风格" : text);
				style = 0L == id ? -1 : id;
				initCase();
			}
		});
		popupModels.setOnItemClickListener(new TagsPop.OnItemClickListener() {
			@Override
			public void OnItemClick(long id, String text) {
				tvModel.setText(0L == id ? "户型" : text);
				model = 0L == id ? -1 : id;
				initCase();
			}
		});

		findView(R.id.other).setOnTouchListener(this);
		grid.setOnItemClickListener(this);
	}

	/**
	 * 界面点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llStyle:
			// While the filter panel is open, a tap only closes it, so a second tap is needed to
			// open the dropdown.
			if (llFilterContent.getVisibility() == View.VISIBLE)
				closeTags();
			else if (!popupStyles.isShowing()) {
				selectedBtn(llStyle);
				popupStyles.showAsDropDown(v, 0, 1);
			}
			break;
		case R.id.llModel:
			if (llFilterContent.getVisibility() == View.VISIBLE)
				closeTags();
			else if (!popupModels.isShowing()) {
				selectedBtn(llModel);
				popupModels.showAsDropDown(v, 0, 1);
			}
			break;
		case R.id.llFilter:
			if (popupStyles.isShowing() || popupModels.isShowing())
				closeTags();
			else {
				if (llFilterContent.getVisibility() != View.VISIBLE) {
					selectedBtn(llFilter);
					llFilterContent.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tvLocal:
			// Each tap flips the toggle, and the flag is then read back from the view's new
			// selected state.
			tvLocal.setSelected(tvLocal.isSelected() ? false : true);
			isLocal = tvLocal.isSelected() ? true : false;
			initFilter();
			break;
		case R.id.tvPano:
			tvPano.setSelected(tvPano.isSelected() ? false : true);
			has3d = tvPano.isSelected() ? 1 : -1;
			initFilter();
			break;
		}
	}

	private void initFilter() {
		// The badge counts the active toggles, for example local on and 3D on gives "2", only one
		// gives "1", and none hides it.
		if (!isLocal && -1 == has3d)
			tvFilterNum.setVisibility(View.GONE);
		else if (isLocal && -1 != has3d) {
			tvFilterNum.setVisibility(View.VISIBLE);
			tvFilterNum.setText("2");
		} else {
			tvFilterNum.setVisibility(View.VISIBLE);
			tvFilterNum.setText("1");
		}
		initCase();
	}

	private void selectedBtn(View v) {
		// Clearing first leaves only the tapped button selected.
		closeTags();
		v.setSelected(true);
	}

	private void closeTags() {
		popupModels.dismiss();
		popupStyles.dismiss();
		llFilterContent.setVisibility(View.GONE);

		llFilter.setSelected(false);
		llModel.setSelected(false);
		llStyle.setSelected(false);
	}

	/**
	 * 获取列表数据
	 */
	private void initCase() {
		// Clearing here, before the response arrives, drops rows that belong to the old filters.
		listItem.clear();
		mPage = 1;
		getCase(mPage, PAGE_SIZE);
	}

	/**
	 * 获取列表数据
	 */
	private void getCase(long page, long pageSize) {
		if (1 == page) {
			pageBean = null;
			listItem.clear();
		}
		// Past the last known page, no request is sent; only message 1 goes to refreshHandler.
		if (pageBean != null && page > pageBean.getPages())
			refreshHandler.sendEmptyMessage(1);
		else {
			// Column width is half of the window width minus 30dp in pixels, for example (1080 -
			// 90) / 2 = 495.
			int width = (ComplexRes.context.win_size[0] - DensityUtil.dip2px(this, 30)) / 2;
			String cityId = JdbcUtil.get().getSetting("selectCity");
			String[] keys = { "style", "model", "has3d", "cityId", "page", "pageSize", "width", "isLocal" };
			String param = web.getParams(keys, new Object[] { style, model, has3d, cityId, page, pageSize, width, isLocal.toString() });
			// Set before the request so that onScroll does not start the same page again while it
			// is in flight.
			isLoading = true;
			requestTck(getString(R.string.bossCase_list_url), param, "正在加载数据....", new ResponseListener() {
				@Override
				public void onSuccess(Json resultJson) {
					isLoading = false;
					refreshHandler.sendEmptyMessage(1);
					if (!resultJson.getSuccess()) {
						prompt(resultJson.getMessage());
						// A failed first page shows the empty-result view instead of the grid.
						if (1 == mPage)
							setNoResult();
						return;
					}
					try {
						JSONObject jsonObj = (JSONObject) resultJson.getKeyData("pageBean");
						pageBean = new PageBean(jsonObj.getLong("page"), jsonObj.getLong("pageSize"), jsonObj.getLong("totalItems"),
								null);
						JSONArray result = jsonObj.getJSONObject("params").getJSONArray("result");
						// On later pages, an empty result or a page beyond the count is dropped,
						// and mPage stays unchanged.
						if (1 != mPage && (0 == result.length() || mPage > pageBean.getPages()))
							return;
						List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < result.length(); i++)
							temp.add(EntityUtil.get().jsonToMap(result.getJSONObject(i)));
						// Page 1, or a page size other than PAGE_SIZE, replaces the list instead
						// of appending to it.
						if (1 == mPage || PAGE_SIZE != pageSize)
							listItem.clear();
						listItem.addAll(temp);
						setNoResult();
						adapter.setListItem(listItem);
						// Advanced only after the rows are added, so a parse failure leaves mPage
						// unchanged and the next scroll asks for the same page again.
						mPage++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, true, false, 0);
		}
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		switch (parent.getId()) {
		case R.id.grid:
			// One is subtracted for the empty header view, so the position indexes listItem.
			caseDetails(postion - 1);
			break;
		}
	}

	/**
	 * 案例详情
	 */
	private void caseDetails(int postion) {
		try {
			Map<String, Object> map = listItem.get(postion);
			// The view count is raised locally before opening the details. A pv value that is not
			// numeric throws here, and the catch below then skips opening.
			listItem.get(postion).put("pv", Integer.parseInt(map.get("pv").toString()) + 1);
			Intent intent = new Intent(this, CaseDetailsActivity.class);
			intent.putExtra("from", getString(R.string.all_case));
			intent.putExtra("case", EntityUtil.get().toJson(map));
			// Sent back through the result so that onActivityResult knows which row to refresh.
			intent.putExtra("click", postion);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			DensityUtil.e("grid click");
		}
	}

	/**
	 * 上拉加载处理事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads only when the last visible row reaches the end, the list is not empty, and it
		// holds more than the header and footer rows.
		if (!isLoading && (firstVisibleItem + visibleItemCount) >= totalItemCount && 0 != totalItemCount && totalItemCount != grid.getHeaderViewsCount() + grid.getFooterViewsCount())
			getCase(mPage, PAGE_SIZE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * 下拉刷新处理事件
	 */
	@Override
	public void onUpdate() {
		initCase();
	}

	/**
	 * 后退事件
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open filter panel, and only then leaves the activity.
		if (llFilterContent.getVisibility() == View.VISIBLE)
			closeTags();
		else
			super.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch outside the panel closes it and consumes the event, so it goes no further.
		if (llFilterContent.getVisibility() == View.VISIBLE) {
			closeTags();
			return true;
		} else
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result data nothing is refreshed, and a missing "click" extra defaults to row 0.
		if (null != data)
			refreshCase(data.getIntExtra("click", 0));
	}

	private void refreshCase(final int which) {
		// which is the row index that caseDetails passed out and that came back in the result.
		String param = web.getParams(new String[] { "caseId" }, new Object[] { listItem.get(which).get("id") });
		requestTck(getString(R.string.bossCase_detail_url), param, null, new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				try {
					Map<String, Object> map = listItem.get(which);
					JSONObject result = (JSONObject) resultJson.getKeyData("result");
					// Values are stored as strings, and caseDetails reads pv through toString, so
					// it can still parse them.
					map.put("pv", result.getString("pv"));
					map.put("likeCount", result.getString("likeCount"));
					map.put("love", result.getString("love"));
					map.put("favorite", result.getString("favorite"));
					adapter.setListItem(listItem);
				} catch (Exception e) {
					DensityUtil.e("HomeFragment onActivityResult refreshCase");
				}
			}
		}, true, true, 0);
	}

	@Override
	public void onDismiss() {
		// However a popup is dismissed, all three buttons lose their selected state.
		llFilter.setSelected(false);
		llModel.setSelected(false);
		llStyle.setSelected(false);
	}
}
