/*
 * Shows a paged list of daily free items for the city saved in the "selectCity" setting. onCreate
 * binds the views, then calls setListAdapter, which asks for the page after the current pageBean
 * and appends each converted result to listItem. The adapter's view binder splits the packed time
 * value across three views, loads row pictures and strikes through the store price. Tapping a row
 * stores its position in click, which onActivityResult uses to drop that row.
 */
package com.dalrorex.gaea.activity.home.free;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.FreeService;
import com.dalrorex.gaea.util.DateUtils;
import com.dalrorex.gaea.view.PullToRefresh;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FreeActivity extends ListViewActivity implements View.OnClickListener {

	/**
	 * Position of the last tapped row; onActivityResult removes the item at this index when the
	 * returned favorite flag is zero or less.
	 */
	private int click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free);

		initView();

		setListAdapter();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		refresh = findView(R.id.refresh);
		initListView(R.id.ltvList, true);
		gressLayout = findView(R.id.lltGress);

		refresh.setUpdateHandle(this);
	}

	/**
	 * 每日免费列表初始化
	 */
	@Override
	public void setListAdapter() {
		// Asks for the page after the current one, so after page 2 has loaded the request carries
		// page 3 and its results are appended below the existing rows.
		String params = web.getParams(new String[] { "cityId", "page", "pageSize" },
				new Object[] { JdbcUtil.get().getSetting("selectCity"), pageBean.getPage() + 1L, pageSize });

		requestTck(getString(R.string.dailyFree_list_url), params, "正在加载数据....", new ResponseListener() {

			@Override
			public void onSuccess(Json json) {
				try {
					JSONObject pageBeanJson = (JSONObject) json.getKeyData("pageBean");
					// Replaces pageBean with the server's counters so the next call advances from
					// the page just received.
					pageBean = new PageBean<>(pageBeanJson.getLong("page"),
							pageBeanJson.getLong("pageSize"), pageBeanJson.getLong("totalItems"));
					JSONArray array = pageBeanJson.getJSONObject("params").getJSONArray("result");

					// New items are numbered after the existing ones: with 10 rows already listed,
					// array item 0 is passed index 10.
					int size = listItem.size();
					for (int i = 0; i < array.length(); i++) {
						listItem.add(FreeService.get().turn(array.getJSONObject(i), i + size, FreeActivity.this));
					}
				} catch (Exception e) {
					// Rows added before a failure stay in the list, and the steps below still run,
					// so the list and refreshHandler are updated either way.
					DensityUtil.e("setListAdapter");
				}
				setNoResult();
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessage(1);
			}
		}, true, true, 0L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				// A missing extra defaults to 1, which keeps the row; only a value of zero or less
				// removes it.
				int resultId = data.getIntExtra("favorite", 1);
				if (resultId <= 0) {
					listItem.remove(click);
				}
			} catch (Exception e) {
				DensityUtil.e("FreeFragment onActivityResult");
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化adapter
	 */
	@Override
	protected SimpleAdapter getAdapter() {
		// "fullTime" is bound to three views, so the binder receives the same packed time value
		// for each of them.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.item_free, new String[] { "pic1", "title",
				"fullShopPrice", "fullJoinCount", "fullTime", "fullTime", "fullTime", "hasFavorite" }, new int[] {
				R.id.ivDailyFree, R.id.tvDailyFreeTitle, R.id.tvStorePrice, R.id.tvPeople, R.id.tvIsStart,
				R.id.tvStartTime, R.id.tvState, R.id.ivDelete });
		adapter.setViewBinder(binder);
		return adapter;
	}

	/**
	 * 免费列表点击事件
	 */
	@Override
	public void listItemClick(Map<String, Object> map, View view, int position) {
		click = position;
		Intent intent = new Intent(this, FreeDetailsActivity.class);
		intent.putExtra("id", map.get("id").toString());
		intent.putExtra("from", getString(R.string.free_weekly));
		startActivity(intent);
	}

	/**
	 * 为listview数据做view绑定
	 */
	private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {

		// These fields are shared by every call and only hold values while a single setViewValue
		// call runs.
		private Date startTime;
		private Date endTime;
		private Date resultTime;
		private long dif = 0;

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			switch (view.getId()) {
			case R.id.tvIsStart:
			case R.id.tvStartTime:
			case R.id.tvState:
				try {
					startTime = DateUtil.get().formatDateTime().parse(data.toString().split("\u03a6")[0]);
					endTime = DateUtil.get().formatDateTime().parse(data.toString().split("\u03a6")[1]);
					resultTime = DateUtil.get().formatDateTime().parse(data.toString().split("\u03a6")[2]);
					dif = DateUtils.getDif(data.toString().split("\u03a6")[3]);
					FreeService.get().initTimeView(startTime, endTime, resultTime, dif, view);
				} catch (ParseException e) {
					DensityUtil.e("set tvIsStart");
				}
				// Returns true even after a ParseException, so the adapter never writes the raw
				// packed text into these views.
				return true;
			case R.id.ivDailyFree:
				loadImage(data.toString(), (ImageView) view, CouponService.get().getRandomBitmap());
				return true;
			case R.id.tvStorePrice:
				((TextView) view).setText(data.toString());
				((TextView) view).getPaint().setFlags(((TextView) view).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				return true;
			}
			// The title, people count and delete icon fall through here, so SimpleAdapter binds
			// them its default way.
			return false;
		}
	};
}
