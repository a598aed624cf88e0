/*
 * Shows a paged, pull-to-refresh list of coupons filtered by city, district, category and a search
 * keyword. The city comes from the stored "selectCity" setting, and the category and keyword come
 * from the launching intent. The district and category pops, the typed or spoken keyword, and the
 * clear button each change one filter field and then call the inherited reloadListAdapter.
 * setListAdapter builds each request from the current filter fields and the page counter, and
 * appends the returned page to listItem. A custom binder sizes each coupon's background.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.ListViewActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.view.PullToRefresh;
import com.dalrorex.gaea.view.popup.CategoriesPop;
import com.dalrorex.gaea.view.popup.RegionsPop;

import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.VoiceUtil;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CouponListActivity extends ListViewActivity implements PopupWindow.OnDismissListener, TextView.OnEditorActionListener {

	private LinearLayout llCategory, llRegion, llSearch;
	private TextView tvCategory, tvRegion;
	private EditText etSearch;
	private ImageView ivSearch, ivDelete, ivMike;
	private String search;
	/**
	 * All three start at 0; choosing id 0 in a pop also puts the placeholder label back.
	 */
	private long cityId = 0, districtId = 0, categoryId = 0;

	private RegionsPop popupRegions;
	private CategoriesPop popupCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		// Order matters: initData uses views found in initView, and setListener uses the pops that
		// initData creates.
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		refresh.setUpdateHandle(this);
		llCategory.setOnClickListener(this);
		llRegion.setOnClickListener(this);
		popupRegions.setOnDismissListener(this);
		popupCategories.setOnDismissListener(this);
		ivSearch.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
		ivMike.setOnClickListener(this);
		ivDelete.setOnClickListener(this);

		popupRegions.setOnItemClickListener(new RegionsPop.OnItemClickListener() {

			@Override
			public void OnItemClick(long id, String name) {
				districtId = id;
				// An id of 0 shows the default label instead of the item's name.
				tvRegion.setText(0 == id ? "地区" : name);
				reloadListAdapter();
			}
		});

		popupCategories.setOnItemClickListener(new CategoriesPop.OnItemClickListener() {

			@Override
			public void OnItemClick(long id, String name) {
				categoryId = id;
				tvCategory.setText(0 == id ? "类目" : name);
				reloadListAdapter();
			}
		});
	}

	public void mikeCallback() {
		// The name matches the string passed to showIatDialog in onClick, so the two must change
		// together. A blank voice result is ignored.
		if (!toolUtil.isBlank(VoiceUtil.get().getIatResult())) {
			search = VoiceUtil.get().getIatResult();
			etSearch.setText(search);
			etSearch.setSelection(search.length());
			prompt(search);
			reloadListAdapter();
		}
	}

	private void initData() {
		search = getIntent().getStringExtra("search");
		// A missing extra becomes "", so the length() calls below cannot throw.
		search = toolUtil.isBlank(search) ? "" : search;
		etSearch.setText(search);
		etSearch.setSelection(search.length());
		if (search.length() > 0) {
			ivMike.setVisibility(View.GONE);
			ivDelete.setVisibility(View.VISIBLE);
		}
		// The search bar starts visible only when a keyword came in with the intent.
		llSearch.setVisibility(toolUtil.isBlank(search) ? View.GONE : View.VISIBLE);

		// Long.valueOf throws NumberFormatException if the setting is null or not numeric.
		cityId = Long.valueOf(JdbcUtil.get().getSetting("selectCity"));
		categoryId = getIntent().getLongExtra("id", 0);

		setListAdapter();
		// The regions pop is built with the city id read just above, so cityId must be set first.
		popupRegions = new RegionsPop(CouponListActivity.this, cityId);
		popupCategories = new CategoriesPop(CouponListActivity.this);
		etSearch.addTextChangedListener(new MyTextWatcher());
	}

	private void initView() {
		refresh = findView(R.id.refresh);

		ivSearch = findView(R.id.ivSearch);
		initListView(R.id.ltvList, true);

		gressLayout = findView(R.id.lltGress);

		llCategory = findView(R.id.llCategory);
		tvCategory = findView(R.id.tvCategory);
		llRegion = findView(R.id.llRegion);
		tvRegion = findView(R.id.tvRegion);

		llSearch = findView(R.id.llSearch);
		etSearch = findView(R.id.etSearch);
		ivDelete = findView(R.id.ivDelete);
		ivMike = findView(R.id.ivMike);
	}

	@Override
	public void setListAdapter() {
		String[] names = { "cityId", "district", "categoryId", "name", "page", "pageSize" };
		// Asks for the page after the one last loaded; for example, once page 2 is held, this
		// requests page 3.
		Object[] values = { cityId, districtId, categoryId, search, pageBean.getPage() + 1, pageSize };
		String param = web.getParams(names, values);
		requestTck(getString(R.string.coupon_list_url), param, "正在加载数据....", new ResponseListener() {
			@Override
			public void onSuccess(Json resultJson) {
				try {
					JSONObject jsonObj = (JSONObject) resultJson.getKeyData("pageBean");
					// The server's page numbers replace pageBean, so the next call asks for the
					// page after this one.
					pageBean = new PageBean<>(jsonObj.getLong("page"), jsonObj.getLong("pageSize"), jsonObj.getLong("totalItems"), null);
					JSONArray result = jsonObj.getJSONObject("params").getJSONArray("result");

					// New items get indices that continue after the existing ones; with 10 items
					// already loaded, they get 10, 11 and so on.
					int size = listItem.size();
					for (int i = 0; i < result.length(); i++) {
						listItem.add(CouponService.get().turn(result.getJSONObject(i), i + size, CouponListActivity.this));
					}
				} catch (Exception e) {
					// A parse failure is only logged, and the steps below still run, so the list
					// and refresh state are updated on every response.
					DensityUtil.e("setListAdapter");
				}
				setNoResult();
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessage(1);
			}
		}, true, true, 0);
	}

	@Override
	public void onUpdate() {
		// A pull-to-refresh reload keeps all the current filter fields.
		super.reloadListAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llRegion:
			llRegion.setSelected(true);
			popupRegions.showAsDropDown(v, 0, 1);
			break;
		case R.id.ivSearch:
			// Toggles the search bar between shown and gone.
			llSearch.setVisibility(llSearch.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.ivDelete:
			etSearch.setText("");
			// Clears both the field and the stored keyword before reloading; the text watcher then
			// swaps the delete icon back to the microphone.
			search = "";
			reloadListAdapter();
			break;
		case R.id.ivMike:
			VoiceUtil.get().showIatDialog(this, "mikeCallback");
			break;
		case R.id.llCategory:
			llCategory.setSelected(true);
			popupCategories.showAsDropDown(v, 0, 1);
			break;
		}
	}

	@Override
	public void listItemClick(Map<String, Object> data, View view, int position) {
		// Uses the item's "id" entry; an item map without it would throw a NullPointerException
		// here.
		CouponService.get().toDetail(this, data.get("id").toString(), "现金券");
	}

	@Override
	protected SimpleAdapter getAdapter() {
		// The "bg" value is bound to llItem by the binder below; the other keys fill their
		// TextViews.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.item_coupon, new String[] { "amount", "name", "bg", "fullEnd" }, new int[] {
				R.id.tvAmount, R.id.tvName, R.id.llItem, R.id.tvEnd });
		adapter.setViewBinder(binder);
		return adapter;
	}

	private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			// Returning false lets SimpleAdapter bind every other view in its usual way.
			boolean b = false;
			switch (view.getId()) {
			case R.id.llItem:
				// stretch the coupon background to the screen width, keeping its 608x280 ratio
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = ComplexRes.context.win_size[0] - DensityUtil.dip2px(CouponListActivity.this, 20);
				// For example, a 1080px screen at density 3 gives 1080 - 60 = 1020px of width, and
				// 1020 * 280 / 608 = 469px of height after integer division.
				lp.height = lp.width * 280 / 608;
				view.setLayoutParams(lp);
				// The "bg" value is a drawable resource id that was stored as an object and is
				// parsed back to an int.
				view.setBackgroundResource(Integer.parseInt(data.toString()));
				b = true;
				break;
			}
			return b;
		}
	};

	@Override
	public void onDismiss() {
		// Dismissing either pop clears the highlight on both headers.
		llRegion.setSelected(false);
		llCategory.setSelected(false);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Responds to the keyboard's search action or to Enter; event is null for plain IME
		// actions, so it is checked first.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// A blank entry is still applied here, which clears the keyword filter.
			search = etSearch.getText().toString();
			reloadListAdapter();
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Returning true consumes the action, so the editor does not handle it again.
			return true;
		}
		return false;
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the delete icon while there is text and the microphone when the field is
			// empty.
			if (s.length() > 0) {
				ivMike.setVisibility(View.GONE);
				ivDelete.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.GONE);
				ivMike.setVisibility(View.VISIBLE);
			}
		}

	}

}
