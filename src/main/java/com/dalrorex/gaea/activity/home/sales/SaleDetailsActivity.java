/*
 * Shows one sale activity by loading its detail page into a WebView and separately requesting its
 * detail JSON, which drives the like count, read count, favorite icon and apply button. onCreate
 * must run initView before initData, because initData and its callbacks write to the views that
 * initView looks up. Every successful response stores the current sale JSON in a fresh result
 * Intent and calls setResult(RESULT_OK), so the caller receives the latest copy with any like or
 * favorite changes. Like and favorite go through isLogin, and a successful login result runs
 * initData again.
 */
package com.dalrorex.gaea.activity.home.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.DateUtils;
import com.dalrorex.gaea.util.DialogUtil;

import java.util.Date;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.json.JSONObject;

public class SaleDetailsActivity extends AbstractActivity {
	private WebView wvSaleDeails;
	private TextView tvLike;
	private TextView tvRead;
	private Button btnApply;
	private Button btnBack;
	private ImageView ivCollect;
	/**
	 * Stays null until the detail request succeeds, so apply and share before then throw inside
	 * their try blocks and only log.
	 */
	private JSONObject saleDetails;
	/**
	 * Replaced on each update, so the last setResult call decides what the caller gets back.
	 */
	private Intent result;
	private int likeCount;
	private int love;
	private int favorite;
	private long dif;
	private String id;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_details);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		String from = getIntent().getStringExtra("from");
		id = getIntent().getStringExtra("id");
		// A missing id closes the screen; the else branch keeps anything from loading, since
		// finish does not return from this method.
		if (ToolUtil.get().isBlank(id)) {
			finish();
		} else {
			// A caller may pass its own label in the "from" extra; without one the back button
			// keeps the fixed default text.
			btnBack.setText(toolUtil.isBlank(from) ? "返回" : from);
			try {
				// The detail path resource is formatted with the id and then appended to the root
				// URL; goPc later reuses this value.
				url = SaleDetailsActivity.this.getString(R.string.root_url) + SaleDetailsActivity.this.getString(R.string.activityDetail_url, id);
				new BrowserUtil(wvSaleDeails, null, true, null, this).loadUrl(url);
				DialogUtil.showLoading(this);
				// The same activityId parameter is sent by the detail, like and favorite requests.
				String param = web.getParams(new String[] { "activityId" }, new Object[] { id });
				requestTck(SaleDetailsActivity.this.getString(R.string.bossActivity_detail_url), param, null, new ResponseListener() {
					@Override
					public void onSuccess(Json json) {
						try {
							DialogUtil.closeLoading();
							saleDetails = (JSONObject) json.getKeyData("result");
							dif = DateUtils.getDif(saleDetails.getString("serverDate"));
							Date endDate = DateUtil.get().formatDateTime().parse(saleDetails.getString("endDate"));
							// Applying is only possible before the end date
							btnApply.setEnabled(endDate.after(DateUtils.checkDate(dif)));
							result = new Intent();
							result.putExtra("sale", saleDetails.toString());
							// These three counters keep a copy of the server values so like and
							// collect can update the UI without parsing the JSON again.
							likeCount = saleDetails.getInt("likeCount");
							love = saleDetails.getInt("love");
							favorite = saleDetails.getInt("favorite");
							initLike();
							tvRead.setText(getString(R.string.pv, saleDetails.getInt("pv")));
							ivCollect.setSelected(saleDetails.getInt("favorite") > 0);
							setResult(RESULT_OK, result);
						} catch (Exception e) {
							DensityUtil.e("initData requestTck");
						}
					}
				}, true, true, 0);
			} catch (Exception e) {
				DensityUtil.e("initData");
			}

		}
	}

	/**
	 * Refreshes the like label from likeCount and marks it selected when love is positive, for
	 * example love 1 shows the liked state.
	 */
	private void initLike() {
		tvLike.setText(getString(R.string.like, likeCount));
		tvLike.setSelected(love > 0);
	}

	private void setListener() {
		btnApply.setOnClickListener(this);
		tvLike.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		findView(R.id.ivShare).setOnClickListener(this);
		findView(R.id.tvGoPc).setOnClickListener(this);
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		wvSaleDeails = findView(R.id.wvSalesDeails);
		tvLike = findView(R.id.tvLike);
		tvRead = findView(R.id.tvRead);
		btnApply = findView(R.id.btnApply);
		ivCollect = findView(R.id.ivCollect);
		btnBack = findView(R.id.btnBack);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wvSaleDeails.addJavascriptInterface(this, "android");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvGoPc:
			goPc();
			break;
		case R.id.btnApply:
			apply();
			break;
		case R.id.ivCollect:
			collect();
			break;
		case R.id.ivShare:
			share();
			break;
		case R.id.tvLike:
			like();
			break;

		default:
			break;
		}
	}

	private void goPc() {
		// Adds isZoom=true after an "&", which assumes the formatted detail URL already carries a
		// query string.
		showBrowser(url + "&isZoom=true", false);
	}

	private void apply() {
		try {
			Intent intent = new Intent(this, ApplyActivity.class);
			intent.putExtra("sale", saleDetails.toString());
			startActivity(intent);
		} catch (Exception e) {
			DensityUtil.e("SaleDetailsActivity apply");
		}
	}

	/**
	 * Builds the share text from the sale title and requests the sale picture at width w and
	 * height w/2, so a win_size[0] of 1080 asks for 1080×540. It then shares the local path that
	 * getImgMap returns.
	 */
	private void share() {
		try {
			String title = "【好物汇】" + saleDetails.getString("title");
			String url = "http://m.shop.example/activity/detail.htm?id=" + id;
			String content = "你的小伙伴刚刚报名参与了“" + saleDetails.getString("title") + "”活动，一起来参与吧！上好物汇，赢装修免单，还有现金券抵用再返现等着你。【好物汇】" + url;
			int w = ComplexRes.context.win_size[0];
			String imgCenterUrl = DatabaseService.get().getImgCenterUrl(saleDetails.getString("pic"), w, w / 2);
			String imagePath = JdbcUtil.get().getImgMap(imgCenterUrl).get("path").toString();
			share(title, content, url, imagePath);
		} catch (Exception e) {
			DensityUtil.e("SaleDetailsActivity share");
		}
	}

	private void like() {
		if (isLogin(getString(R.string.sales_details))) {
			String param = web.getParams(new String[] { "activityId" }, new Object[] { id });
			requestTck(SaleDetailsActivity.this.getString(R.string.bossActivity_addLove_url), param, null, new ResponseListener() {
				@Override
				public void onSuccess(Json json) {
					try {
						// The response values are cast to Integer; any other type throws, and the
						// catch leaves the displayed state unchanged.
						likeCount = (Integer) json.getKeyData("likeCount");
						love = (Integer) json.getKeyData("love");
						initLike();
						result = new Intent();
						// Writing the new counts back into saleDetails keeps the JSON returned to
						// the caller in step with the screen.
						saleDetails.put("likeCount", likeCount);
						saleDetails.put("love", love);
						result.putExtra("sale", saleDetails.toString());
						setResult(RESULT_OK, result);
					} catch (Exception e) {
						DensityUtil.e("requestTck like");
					}
				}
			}, false, true, 0);
		}
	}

	private void collect() {
		if (isLogin(getString(R.string.sales_details))) {
			String param = web.getParams(new String[] { "activityId" }, new Object[] { id });
			requestTck(SaleDetailsActivity.this.getString(R.string.bossActivity_addFavorite_url), param, null, new ResponseListener() {
				@Override
				public void onSuccess(Json json) {
					try {
						favorite = (Integer) json.getKeyData("favorite");
						ivCollect.setSelected(favorite > 0);
						result = new Intent();
						// As with like, the favorite value is written back into saleDetails before
						// it is sent as the result.
						saleDetails.put("favorite", favorite);
						result.putExtra("sale", saleDetails.toString());
						setResult(RESULT_OK, result);
					} catch (Exception e) {
						DensityUtil.e("requestTck collect");
					}
				}
			}, false, true, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, initData runs again and requests the page and the details once
		// more.
		if (LOGIN_REQUEST_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				initData();
			}
		}
	}
}
