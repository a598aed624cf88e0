/*
 * Shows one coupon fetched from the server by the "id" intent extra and handles its receive,
 * share, call, navigate, shop and favorite actions. onCreate binds views and click handlers once.
 * onStart runs initData each time the screen becomes visible: it hides both receive buttons,
 * requests the detail, and on success stores the JSON in couponDetails, works out the style and
 * whether receiving is allowed, fills the views, and has initStyle load the extras into
 * receiveIntent. onClick and goShop do nothing until couponDetails is set. The scroll callback
 * shows a compact amount bar once the coupon card has scrolled past.
 */
package com.dalrorex.gaea.activity.home.coupons;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.DateUtils;
import com.dalrorex.gaea.util.DialogUtil;
import com.dalrorex.gaea.view.MyScrollView;
import com.dalrorex.gaea.view.TimeTextView;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CouponDetailsActivity extends AbstractActivity implements
		MyScrollView.OnScrollListener {
	private TextView tvAmount;
	private Button btnReceive1;
	private Button btnReceive;
	private ImageView ivLogo;
	private TextView tvPhone;
	private TextView tvTel;
	private TextView tvAddress;
	private MyScrollView svCouponDetails;
	private LinearLayout llAmount;
	private LinearLayout llCoupon;
	/**
	 * Null until the first detail response arrives, which is why onClick and goShop check it
	 * first.
	 */
	private JSONObject couponDetails;
	private TimeTextView tvTime;
	/**
	 * Server style code, replaced by 9 when the coupon has ended; it picks the card background and
	 * colors.
	 */
	private int style;
	private String id;
	/**
	 * Recreated on every initData; initData and initStyle fill its extras, and onClick starts it
	 * for logged-in users.
	 */
	private Intent receiveIntent;
	/**
	 * Offset from DateUtils.getDif of the server date, passed to checkDate and the countdown so
	 * both use server time.
	 */
	private long dif;
	private ImageView ivCollect;
	/**
	 * Lets the global layout listener split the caption widths only on its first call.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_details);
		initView();
		setListener();
	}

	@Override
	protected void onStart() {
		// Reloading on each start refreshes counts and limits after returning from the receive or
		// login screens.
		super.onStart();
		initData();
	}

	private void setListener() {
		svCouponDetails.setOnScrollListener(this);
		tvAddress.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		tvTel.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		findView(R.id.tvShop).setOnClickListener(this);
		btnReceive.setOnClickListener(this);
		btnReceive1.setOnClickListener(this);
		findView(R.id.ivShare).setOnClickListener(this);
		ivCollect.setOnClickListener(this);
	}

	private void initData() {
		try {
			receiveIntent = new Intent(this, CouponReceiveActivity.class);
			id = getIntent().getStringExtra("id");
			// Both buttons stay hidden while the request runs; if parsing fails before they are
			// shown again, they stay hidden.
			btnReceive.setVisibility(View.GONE);
			btnReceive1.setVisibility(View.GONE);
			String param = web.getParams(new String[] { "id" },
					new Object[] { id });
			// The receive screen gets the requested id; initStyle later overwrites the id field
			// with the server's id.
			receiveIntent.putExtra("id", id);
			DialogUtil.showLoading(this);
			requestTck(getString(R.string.coupon_detail_url), param, null,
					new ResponseListener() {
						@Override
						public void onSuccess(final Json resultJson) {
							try {
								DialogUtil.closeLoading();
								couponDetails = (JSONObject) resultJson
										.getKeyData("result");
								// A missing key or unparseable date throws into the catch below,
								// leaving the remaining views unfilled.
								Date endDate = DateUtil.get()
										.formatDateTime()
										.parse(couponDetails
												.getString("endDate"));
								dif = DateUtils.getDif(couponDetails
										.getString("serverDate"));
								style = couponDetails.getInt("style");
								// An end date before the server-adjusted now forces style 9, which
								// initStyle treats as expired.
								if (endDate.before(DateUtils.checkDate(dif))) {
									style = 9;
								}
								initStyle(style);
								btnReceive.setVisibility(View.VISIBLE);
								btnReceive1.setVisibility(View.VISIBLE);

								int personLimit = couponDetails
										.getInt("personLimit");
								int receiveNum = couponDetails
										.getInt("receiveNum");
								// A total count of 0 means unlimited and becomes 1 so the check
								// below never fires; otherwise it is the remainder, e.g. 100 - 100
								// = 0 disables receiving.
								int count = couponDetails.getInt("count") == 0 ? 1
										: couponDetails.getInt("count")
												- couponDetails
														.getInt("haveGetCount");
								// The personal limit applies only to a logged-in member with a
								// nonzero limit, e.g. limit 2 and 2 received. Because this runs
								// after initStyle, its limit text replaces the expired text when
								// both hold.
								if ((Member.loginer != null && personLimit != 0 && receiveNum >= personLimit)
										|| count <= 0) {
									btnReceive.setEnabled(false);
									btnReceive.setText("已领取上限");
									btnReceive1.setText("已领取上限");
									btnReceive1.setEnabled(false);
								}
								TextView tvCouponTitle = findView(R.id.tvTitle);
								tvCouponTitle.setText(couponDetails
										.getString("title"));

								TextView tvCount = findView(R.id.tvCount);
								// Shows the unlimited text for a total of 0, else the remaining
								// count computed above.
								tvCount.setText(couponDetails.getInt("count") == 0 ? getString(R.string.unlimited)
										: getString(R.string.number_remaining,
												count));

								TextView tvViews = findView(R.id.tvViews);
								tvViews.setText(getString(R.string.views,
										couponDetails.getString("views")));

								TextView tvHaveGet = findView(R.id.tvGet);
								tvHaveGet
										.setText(getString(R.string.have_get,
												couponDetails
														.getString("haveGetCount")));

								TextView tvPersonLimit = findView(R.id.tvPersonLimit);
								tvPersonLimit
										.setText(personLimit == 0 ? getString(R.string.person_unlimit)
												: getString(
														R.string.person_limit,
														couponDetails
																.getString("personLimit")));
								// Requests the logo at 60dp in pixels, matching the 60-size
								// rounded placeholder.
								int logoSize = DensityUtil.dip2px(
										CouponDetailsActivity.this, 60);
								String logoUrl = DatabaseService.get()
										.getImgRoundedUrl(
												couponDetails
														.getString("logo"),
												logoSize);
								loadImage(logoUrl, ivLogo, CouponService.get()
										.getRoundedBitmap_60());
								TextView tvCouponName = findView(R.id.tvShopName);
								tvCouponName.setText(couponDetails
										.getString("shopName"));

								tvPhone.setText(getString(R.string.phone_num,
										couponDetails.getString("mobile")));
								tvTel.setText(getString(R.string.tel_num,
										couponDetails.getString("phone")));
								// Province, city, district and street are joined with no
								// separator; onClick builds the same string for navigation.
								String address = couponDetails
										.getString("provinceName")
										+ couponDetails.getString("cityName")
										+ couponDetails
												.getString("districtName")
										+ couponDetails.getString("address");
								tvAddress.setText(getString(R.string.address,
										address));

								TextView tvUseNotes = findView(R.id.tvUseNotes);
								// Converts the memo's break tags into line breaks for the
								// TextView.
								tvUseNotes.setText(couponDetails
										.getString("memo")
										.replaceAll("<br/>", "\n"));
								ivCollect
										.setSelected(couponDetails
												.getInt("favorite") > 0);
							} catch (Exception e) {
								DensityUtil
										.e("initData requestTck");
							}
						}
					}, true, true, 0);
		} catch (Exception e) {
			DensityUtil.e("CouponDetailsActivity initData");
		}
	}

	/**
	 * Requires couponDetails and dif to be set first. Sizes and paints the coupon card, fills the
	 * amount, name and end-date views, copies the same values into receiveIntent, and sets both
	 * buttons from the style.
	 */
	private void initStyle(int style) throws ParseException, JSONException {
		ViewGroup.LayoutParams lp = llCoupon.getLayoutParams();
		lp.width = ComplexRes.context.win_size[0] - DensityUtil.dip2px(this, 20);
		// Keeps a 608:280 card ratio; e.g. a width of 1040 px gives 1040 * 280 / 608 = 478 px
		// after integer division.
		lp.height = lp.width * 280 / 608;
		llCoupon.setLayoutParams(lp);
		llCoupon.setBackgroundResource(CouponService.get().getCouponBg(style));
		receiveIntent.putExtra("bg", CouponService.get().getCouponBg(style));
		// Replaces the requested id with the server's, which collect then sends.
		id = couponDetails.getString("id");
		tvAmount.setText(couponDetails.getString("amount"));
		receiveIntent.putExtra("amount", couponDetails.getString("amount"));
		((TextView) findView(R.id.tvAmount1)).setText(couponDetails
				.getString("amount"));
		((TextView) findView(R.id.tvAmount2)).setText(couponDetails
				.getString("amount"));
		((TextView) findView(R.id.tvName)).setText(couponDetails
				.getString("name"));

		receiveIntent.putExtra("name", couponDetails.getString("name"));

		((TextView) findView(R.id.tvEnd)).setText(getString(R.string.coupon_end,
				couponDetails.get("endDate").toString().split(" ")[0]));
		receiveIntent.putExtra(
				"endDate",
				getString(R.string.coupon_end, couponDetails.get("endDate")
						.toString().split(" ")[0]));
		receiveIntent.putExtra("color", CouponService.get().getCouponColor(style));
		receiveIntent.putExtra("textColor",CouponService.get().getCouponTextColor(style));
		// Counts down to the end date, using the same server offset as the expiry check.
		tvTime.setDate(
				DateUtil.get().formatDateTime()
						.parse(couponDetails.getString("endDate")), dif);
		// Non-expired styles re-enable the buttons explicitly, since a restart may follow an
		// earlier disabled state.
		if (9 == style) {
			btnReceive.setEnabled(false);
			btnReceive.setText("已过期");
			btnReceive1.setText("已过期");
			btnReceive1.setEnabled(false);
		} else {
			btnReceive.setEnabled(true);
			btnReceive.setText("免费领取");
			btnReceive1.setText("免费领取");
			btnReceive1.setEnabled(true);
		}
	}

	private void initView() {
		tvAmount = findView(R.id.tvAmount);
		btnReceive1 = findView(R.id.btnReceive1);
		btnReceive = findView(R.id.btnReceive);
		ivLogo = findView(R.id.ivLogo);
		tvPhone = findView(R.id.tvPhone);
		tvTel = findView(R.id.tvTel);
		tvAddress = findView(R.id.tvAddress);
		svCouponDetails = findView(R.id.svCouponDetails);
		llAmount = findView(R.id.llAmount);
		llCoupon = findView(R.id.llCoupon);
		tvTime = findView(R.id.tvTime);
		ivCollect = findView(R.id.ivCollect);

		((Button) findView(R.id.btnBack)).setText(toolUtil.isBlank(getIntent()
				.getStringExtra("from")) ? "返回" : getIntent().getStringExtra(
				"from"));
		final ImageView ivUserFlows = findView(R.id.ivUseFlows);
		final TextView tvUseFlows1 = findView(R.id.tvUseFlows1);
		final TextView tvUseFlows2 = findView(R.id.tvUseFlows2);
		isFirst = true;
		// split the flow image width evenly between the two captions, once
		ivUserFlows.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener stays registered, so the flag limits the work to the first
						// layout; e.g. a 700 px image gives each caption 350 px.
						if (isFirst) {
							int width = ivUserFlows.getWidth();
							ViewGroup.LayoutParams lp1 = tvUseFlows1
									.getLayoutParams();
							lp1.width = width / 2;
							tvUseFlows1.setLayoutParams(lp1);
							ViewGroup.LayoutParams lp2 = tvUseFlows2
									.getLayoutParams();
							lp2.width = width / 2;
							tvUseFlows2.setLayoutParams(lp2);
							isFirst = false;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		try {
			// Taps before the first detail response are ignored.
			if (couponDetails != null)
				switch (v.getId()) {
				case R.id.tvShop:
					goShop(v);
					break;
				case R.id.tvPhone:
					showCallPhone(couponDetails.getString("mobile"));
					break;
				case R.id.tvTel:
					showCallPhone(couponDetails.getString("phone"));
					break;
				case R.id.btnReceive1:
				case R.id.btnReceive:
					// Logged-in users get the prepared receiveIntent; others go to the
					// phone-verification screen with id, name and amount.
					if (isLogin()) {
						startActivity(receiveIntent);
					} else {
						Intent intent = new Intent(this,
								CouponFastReceiveActivity.class);
						intent.putExtra("id", couponDetails.getString("id"));
						intent.putExtra("name", couponDetails.getString("name"));
						intent.putExtra("amount",
								couponDetails.getString("amount"));
						startActivity(intent);
					}
					break;
				case R.id.tvAddress:
					String address = couponDetails.getString("provinceName")
							+ couponDetails.getString("cityName")
							+ couponDetails.getString("districtName")
							+ couponDetails.getString("address");
					showNav(address, getString(R.string.coupon_details));
					break;
				case R.id.ivShare: {
					// Share text combines the coupon name, amount and a detail link carrying the
					// coupon id; the card view is passed along with it.
					String title = "【好家居】" + couponDetails.getString("name");
					String url = "http://m.shop.example/coupon/detail.htm?id="
							+ couponDetails.getString("id");
					String content = "你的小伙伴刚刚获得"
							+ couponDetails.getString("amount")
							+ "元现金券，戳这里寻找真相帝…【好家居】" + url;
					share(title, content, url, llCoupon);
				}
					break;
				case R.id.ivCollect:
					collect();
					break;
				default:
					break;
				}
		} catch (JSONException e) {
			DensityUtil.e("onClick");
		}
	}

	/**
	 * Runs only once isLogin passes. The server's favorite value sets the icon and is returned as
	 * RESULT_OK data so the caller can update its list.
	 */
	private void collect() {
		if (isLogin(getString(R.string.coupon_details))) {
			String param = web.getParams(new String[] { "couponId" },
					new Object[] { id });
			requestTck(getString(R.string.couponMember_addFavorite_url), param,
					null, new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {
								int favorite = (Integer) resultJson
										.getKeyData("favorite");
								ivCollect.setSelected(favorite > 0);
								Intent data = new Intent();
								data.putExtra("favorite", favorite);
								setResult(RESULT_OK, data);
							} catch (Exception e) {
								DensityUtil.e("requestTck collect");
							}
						}
					}, false, true, 0);
		}
	}

	/**
	 * Opens the coupon's "url" field in the browser once details are loaded.
	 */
	public void goShop(View v) {
		if (couponDetails != null)
			try {
				showBrowser(couponDetails.getString("url"), false);
			} catch (JSONException e) {
				DensityUtil.e("goShop");
			}
	}

	@Override
	public void onScroll(int scrollY) {
		// The bar appears once scrollY reaches the card height plus 20dp, e.g. 478 + 60 = 538 px
		// at density 3.
		llAmount.setVisibility(scrollY >= llCoupon.getHeight()
				+ DensityUtil.dip2px(this, 20) ? View.VISIBLE : View.GONE);
	}
}
