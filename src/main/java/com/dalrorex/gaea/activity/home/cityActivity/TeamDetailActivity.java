/*
 * Shows the detail page of one group-buy event, built from the JSON string passed in the intent
 * extra "json". onCreate wires the views, fills fixed fields from that JSON, loads several
 * WebViews by URL and requests the sale/free category lists, while onStart refreshes the favourite
 * state each time the screen becomes visible. The same button bar exists twice, inline and as a
 * sticky copy shown once scrolled past lltLine: tapping a button scrolls to its section, and
 * onScroll picks the highlighted button back from the scroll position. btnIndex, the two category
 * ids and webview_w are shared by these paths.
 */
package com.dalrorex.gaea.activity.home.cityActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.sales.ApplyActivity;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.SaleService;
import com.dalrorex.gaea.view.MyScrollView;
import com.dalrorex.gaea.view.popup.CityActButtonsPop;
import com.dalrorex.gaea.view.popup.CitySaleCategoryPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综合团购图文详情
 */
@SuppressLint("NewApi")
public class TeamDetailActivity extends AbstractActivity implements MyScrollView.OnScrollListener {
	/** json 详情json对象 ; id 活动id */
	private JSONObject json;
	/**
	 * Read from the JSON "id" in onCreate and put into every request and page URL; stays 0 if
	 * parsing fails.
	 */
	private int id;

	/**
	 * Built in initPop; views tagged -1 show it from onClick.
	 */
	private CityActButtonsPop buttonsPop;
	private ImageView imgMore;
	private ImageView imgMore1;
	/**
	 * The inline bar and its sticky copy; both rows are restyled together so they always show the
	 * same selection.
	 */
	private LinearLayout lltOpeaButtons1, lltOpeaButtons;
	private LinearLayout lltButtons1, lltButtons;

	/**
	 * Null until the category response arrives in initPop.
	 */
	private CitySaleCategoryPop saleCategoryPop, freeCategoryPop;
	/**
	 * 0 until the user picks a category; sent as categoryId by loadSale and loadFree.
	 */
	private int saleCategoryId, freeCategoryId;// 选中的分类id
	private MyScrollView msvTeam;
	/**
	 * Index i is the section that the button tagged i scrolls to, and the index onScroll selects.
	 */
	private View[] contentViews;// 内容view的集合
	/**
	 * Section tops minus the sticky bar height, rebuilt on every scroll.
	 */
	private List<Integer> viewTops = new ArrayList<Integer>();// 高度
	private int btnIndex;// 选中按钮下标
	/**
	 * Screen width in dp, passed as the width parameter to every page URL.
	 */
	private int webview_w;// 网页宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setListener runs before the JSON is parsed, so the views exist even if the JSON is bad.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_detail_act);
		setTopTitle("综合团购", true, null);
		setListener();
		// Any failure here, such as missing JSON or no "id", is only logged and skips every later
		// step, leaving buttonsPop and both category popups null.
		try {
			json = new JSONObject(getIntent().getStringExtra("json"));
			id = json.getInt("id");
			initData();
			loadOtherView();
			initPop();
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".onCreate");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 收藏状态重新加载
		requestTck("/bossActivity/detailRefresh.htm", "activityId=" + id, null, new ResponseListener() {
			@Override
			public void onSuccess(Json rsJson) {
				try {
					// A missing or non-integer value is swallowed and leaves the icon unchanged.
					int favorite = (Integer) rsJson.getKeyData("favorite");
					json.put("favorite", favorite);
					findView(R.id.imgCollect).setSelected(favorite > 0);
				} catch (Exception e) {
				}
			}
		}, true, true, 0L);
	}

	private void setListener() {
		msvTeam = findView(R.id.msvTeam);
		msvTeam.setOnScrollListener(this);
		findView(R.id.txtBackFee).setOnClickListener(this);
		findView(R.id.btnApply).setOnClickListener(this);
		findView(R.id.tvGoPc).setOnClickListener(this);
		lltOpeaButtons = findView(R.id.lltOpeaButtons);
		lltOpeaButtons1 = findView(R.id.lltOpeaButtons1);
		// The same layout is inflated twice, so each bar has its own rltMore, lltButtons and
		// imgMore.
		View view = View.inflate(this, R.layout.include_city_act_btns, null);
		View view1 = View.inflate(this, R.layout.include_city_act_btns, null);
		lltOpeaButtons.addView(view);
		lltOpeaButtons1.addView(view1);
		view.findViewById(R.id.rltMore).setOnClickListener(this);
		view1.findViewById(R.id.rltMore).setOnClickListener(this);

		lltButtons = (LinearLayout) view.findViewById(R.id.lltButtons);
		lltButtons1 = (LinearLayout) view1.findViewById(R.id.lltButtons);
		imgMore = (ImageView) view.findViewById(R.id.imgMore);
		imgMore1 = (ImageView) view1.findViewById(R.id.imgMore);

		// A quarter of the screen width minus 48dp; e.g. with a 1080 px screen and 144 px for
		// 48dp, each button is (1080 - 144) / 4 = 234 px.
		int width = (ComplexRes.context.win_size[0] - DensityUtil.dip2px(this, 48.0F)) / 4;
		// Both rows come from one layout, so counting lltButtons also covers lltButtons1; the tag
		// i is what onClick parses to pick the section.
		for (int i = 0; i < lltButtons.getChildCount(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			lltButtons.getChildAt(i).setLayoutParams(params);
			lltButtons.getChildAt(i).setOnClickListener(this);
			lltButtons.getChildAt(i).setTag(i);
			lltButtons1.getChildAt(i).setLayoutParams(params);
			lltButtons1.getChildAt(i).setOnClickListener(this);
			lltButtons1.getChildAt(i).setTag(i);
		}
		contentViews = new View[] { findView(R.id.lltDesc), findView(R.id.lltBrand), findView(R.id.lltSale),
				findView(R.id.lltFree), findView(R.id.lltMemo), findView(R.id.lltMap) };
	}

	private void initPop() throws Exception {
		// Dismissing resets both arrows that onClick turned up.
		buttonsPop = new CityActButtonsPop(this, this, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				imgMore.setImageResource(R.drawable.arrow_bottom);
				imgMore1.setImageResource(R.drawable.arrow_bottom);
			}
		});
		// The "sale"/"free" type strings given to the popups match the Map "type" values onClick
		// checks.
		requestTck("/bossSaleActivity/category.htm", "activityId=" + id, null, new ResponseListener() {
			@Override
			public void onSuccess(Json rsJson) {
				JSONArray sale = (JSONArray) rsJson.getKeyData("sale");
				saleCategoryPop = new CitySaleCategoryPop(TeamDetailActivity.this, TeamDetailActivity.this, sale, "sale");
				JSONArray free = (JSONArray) rsJson.getKeyData("free");
				freeCategoryPop = new CitySaleCategoryPop(TeamDetailActivity.this, TeamDetailActivity.this, free, "free");
			}
		}, true, true, 0L);
	}

	private void initData() {
		try {
			SaleService.get().setDetailData(json, this);
			// =============我要购买支持线下付款的钱包金额构造===================
			String memo = json.getString("payOnlineMemo");
			((TextView) findView(R.id.txtLineMemo)).setText(json.getString("payOnlineMemo"));
			// A blank memo hides its row and both separators.
			findView(R.id.llMemo).setVisibility(ToolUtil.get().isBlank(memo) ? View.GONE : View.VISIBLE);
			findView(R.id.view).setVisibility(ToolUtil.get().isBlank(memo) ? View.GONE : View.VISIBLE);
			findView(R.id.view1).setVisibility(ToolUtil.get().isBlank(memo) ? View.GONE : View.VISIBLE);

			String moneyStr = "门票：";
			String entranceFee = json.getString("entranceFee");
			// A non-numeric fee throws here, is caught below, and skips setApplyButton.
			findView(R.id.txtBackFee).setVisibility(Double.parseDouble(entranceFee) > 0 ? View.VISIBLE : View.GONE);
			SpannableStringBuilder sp = new SpannableStringBuilder(moneyStr + entranceFee + "元");
			// Colours only the fee characters: with a prefix of length 3 and fee "50", spans cover
			// 3..5, leaving the prefix and the unit uncoloured.
			for (int i = moneyStr.length(); i < moneyStr.length() + entranceFee.length(); i++)
				sp.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			((TextView) findView(R.id.txtEntranceFee)).setText(Double.parseDouble(entranceFee) > 0 ? sp : moneyStr
					+ "免费");
			SaleService.get().setApplyButton(json, this, "立即报名");
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".initData");
		}

	}

	/** 加载网页 */
	private void loadOtherView() throws Exception {
		// Converted from pixels so the pages get the width in dp.
		webview_w = DensityUtil.px2dip(this, ComplexRes.context.win_size[0]);
		// fields and viewIds pair by index: intro to mwvDesc, flow to mwvMemo, map to mwvMap.
		String[] fields = new String[] { "intro", "flow", "map" };
		int[] viewIds = new int[] { R.id.mwvDesc, R.id.mwvMemo, R.id.mwvMap };
		for (int i = 0; i < fields.length; i++) {
			String url = getString(R.string.root_url) + "/cityActivity/groupon.htm?activityId=" + id + "&field="
					+ fields[i] + "&width=" + webview_w;
			new BrowserUtil((WebView) findView(viewIds[i]), null, true, null, this).loadUrl(url);
		}

		String brandUrl = getString(R.string.root_url) + "/cityActivity/brands.htm?id=" + id + "&width=" + webview_w;
		new BrowserUtil((WebView) findView(R.id.mwvBrands), null, true, null, this).loadUrl(brandUrl);
		// First load uses category 0 for both lists.
		loadSale();
		loadFree();
	}

	/** 加载特惠信息 */
	private void loadSale() {
		// Called again on each sale category pick, reloading the same WebView with the new
		// categoryId.
		String url = getString(R.string.root_url) + "/cityActivity/sales.htm?id=" + id + "&width=" + webview_w + "&categoryId=" + saleCategoryId;
		new BrowserUtil((WebView) findView(R.id.mwvSales), null, true, null, this).loadUrl(url);
	}

	/** 加载免费信息 */
	private void loadFree() {
		String url = getString(R.string.root_url) + "/cityActivity/frees.htm?id=" + id + "&width=" + webview_w + "&categoryId=" + freeCategoryId;
		new BrowserUtil((WebView) findView(R.id.mwvFrees), null, true, null, this).loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		try {
			// Order matters: URL tags first, then numeric tags, then Map tags from the category
			// popups, then plain view ids.
			if (view.getTag() != null && web.isUrl(view.getTag().toString())) {
				showBrowser(view.getTag().toString(), false);
			} else if (view.getTag() != null && toolUtil.isDouble(view.getTag().toString())) {
				int num = Integer.parseInt(view.getTag().toString());
				if (num == -1) {
					imgMore.setImageResource(R.drawable.arrow_up);
					imgMore1.setImageResource(R.drawable.arrow_up);
					// The popup anchors to whichever bar is visible.
					buttonsPop.show(btnIndex, (lltOpeaButtons1.getVisibility() == View.GONE ? lltOpeaButtons
							: lltOpeaButtons1));
				} else {
					// scrollY subtracts the sticky bar height so the section lands just below it;
					// e.g. top 1200 and height 150 scrolls to 1050.
					lltOpeaButtons1.setVisibility(num == 0 ? View.GONE : View.VISIBLE);// 第一项始终隐藏，滑过的第一项和第一条之间的间距和height相等消除遮挡
					msvTeam.setScrollY(contentViews[num].getTop() - lltOpeaButtons1.getHeight());
					btnIndex = num;
					// true lets the sale and free buttons open their category popup.
					buttonsClick(true);
				}
			} else if (view.getTag() != null && view.getTag() instanceof Map) {// 弹出的子栏目选择
				Map<String, Object> map = (Map<String, Object>) view.getTag();
				if ("sale".equals(map.get("type"))) {
					saleCategoryId = Integer.parseInt(map.get("id").toString());
					loadSale();
				} else if ("free".equals(map.get("type"))) {
					freeCategoryId = Integer.parseInt(map.get("id").toString());
					loadFree();
				}
			} else {
				switch (view.getId()) {
				case R.id.btnApply:// 我要购买按钮
					// The whole detail JSON goes to ApplyActivity under the key "sale".
					jump(ApplyActivity.class, null, new String[] { "sale" }, new Object[] { json.toString() }, null);
					break;
				case R.id.tvGoPc:// PC版综合团购详情
					String url = getString(R.string.root_url) + "/cityActivity/teamDetail.htm?id=" + id;
					showBrowser(url + "&width=" + webview_w+"&isZoom=true", false);
					break;
				case R.id.txtBackFee:// 退票流程说明
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("退票流程说明");
					builder.setMessage(getString(R.string.city_act_back_message));
					builder.create().show();
					break;
				// No listener for this id or imgShare is set in setListener.
				case R.id.imgCollect:// 收藏
					SaleService.get().collect(this, json);
					break;
				case R.id.imgShare:// 分享
					SaleService.get().share(this, json);
					break;
				}
			}
		} catch (Exception e) {
			DensityUtil.e(getClass().getName() + ".onClick", e);
		}
	}

	/** 点击按钮对颜色图片处理 index 是否弹出分类pop */
	private void buttonsClick(boolean index) {
		// Child 0 of each button is its title and child 1 its underline; the selected one turns
		// red in both rows, others dark text with a white line.
		for (int i = 0; i < lltButtons.getChildCount(); i++) {
			TextView txtTitle = (TextView) ((LinearLayout) lltButtons.getChildAt(i)).getChildAt(0);
			txtTitle.setTextColor(Color.parseColor(i == btnIndex ? "#de3c3a" : "#323232"));
			View viewLine = ((LinearLayout) lltButtons.getChildAt(i)).getChildAt(1);
			viewLine.setBackgroundColor(Color.parseColor(i == btnIndex ? "#de3c3a" : "#ffffff"));
			TextView txtTitle1 = (TextView) ((LinearLayout) lltButtons1.getChildAt(i)).getChildAt(0);
			txtTitle1.setTextColor(Color.parseColor(i == btnIndex ? "#de3c3a" : "#323232"));
			viewLine = ((LinearLayout) lltButtons1.getChildAt(i)).getChildAt(1);
			viewLine.setBackgroundColor(Color.parseColor(i == btnIndex ? "#de3c3a" : "#ffffff"));
		}
		if (index) {
			LinearLayout lltOpeaButton = (lltOpeaButtons1.getVisibility() == View.GONE ? lltOpeaButtons : lltOpeaButtons1);
			// Indexes 2 and 3 are the sale and free sections in contentViews.
			if (btnIndex == 2)
				saleCategoryPop.show(saleCategoryId, lltOpeaButton);
			if (btnIndex == 3)
				freeCategoryPop.show(freeCategoryId, lltOpeaButton);
		}
	}

	@Override
	public void onScroll(int y) {
		// Recomputed on every call rather than cached, so the tops follow the current layout.
		viewTops.clear();
		for (int i = 0; i < contentViews.length; i++) {
			viewTops.add(contentViews[i].getTop() - lltOpeaButtons1.getHeight());
		}
		// The sticky bar appears once the scroll reaches the top of lltLine.
		lltOpeaButtons1.setVisibility(y >= findView(R.id.lltLine).getTop() ? View.VISIBLE : View.GONE);
		for (int i = 0; i < viewTops.size(); i++) {
			// Selects the section whose top lies below y and whose next top lies above it; e.g.
			// tops 0, 800, 1500 and y 1000 give index 1. Both comparisons are strict, so a y
			// exactly on a top changes nothing.
			if (y > viewTops.get(i) && (i == viewTops.size() - 1 || (i < viewTops.size() - 1 && y < viewTops.get(i + 1)))) {
				btnIndex = i;
				// false so scrolling only recolours and never opens a popup.
				buttonsClick(false);
			}
		}
	}
}
